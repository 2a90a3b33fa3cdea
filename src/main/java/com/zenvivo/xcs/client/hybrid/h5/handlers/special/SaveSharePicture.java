/*
 * Saves a bundled share image into the external Pictures folder once storage permission is
 * granted. A page message only registers this object as the browser Activity's permission
 * callback. When the Activity reports success, the drawable is turned into a bitmap and written as
 * a PNG off the main thread. The success or failure toast is shown on the main thread.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers.special;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.PathUtils;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.aip08.pages.browser.CommonBrowserActivity;
import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;
import com.zenvivo.xcs.client.share.ShareUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SaveSharePicture extends JavaScriptInterfaceAdapter implements
        CommonBrowserActivity.StoragePermissionCallback {
    /**
     * Together these give the target <Pictures>/share/web_share.png.
     */
    public static final String APP_SAVE_QRCODE_DIR = "share";
    public static final String APP_SAVE_QRCODE_FILE_NAME = "web_share.png";
    public CommonBrowserActivity webActivity;


    public SaveSharePicture(NativeInterfaceBridge bridge, String currentUrl, CommonBrowserActivity webActivity) {
        super(bridge, currentUrl);
        this.webActivity = webActivity;
    }

    @Override
    protected void onEventAction0(H5Message h5Message) {
        // Nothing is saved here and the message data is not read; saving waits for the permission
        // callback.
        webActivity.setPermissionCallback(this);
    }

    @Override
    public void OnExternalStoragePermissionRequestSuccess() {
        saveSharePicture();
    }

    private void saveSharePicture() {
        // Observable.just takes an already-built value, so the drawable is loaded on the calling
        // thread. Only the two map steps run on the IO scheduler.
        Observable.just(Utils.getApp().getResources().getDrawable(R.drawable.web_share_pic))
                .map(ShareUtils::drawableToBitmap)
                .map(bitmap -> ShareUtils.saveBitmap(bitmap, getSavePath(), APP_SAVE_QRCODE_FILE_NAME, Bitmap.CompressFormat.PNG))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Observer is raw, so the emitted value is cast to String; it is the
                        // path returned by saveBitmap.
                        onSaved((String) o);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort("保存失败");
                    }

                    public void onSaved(String path) {
                        // A null or empty path counts as failure. notifySaved is called only with
                        // a real path.
                        if (TextUtils.isEmpty(path)) {
                            ToastUtils.showShort("保存失败");
                        } else {
                            ToastUtils.showShort("保存成功");
                            ShareUtils.notifySaved(path);
                        }
                    }
                });
    }

    /**
     * The path ends with a separator because the file name is passed separately.
     */
    private String getSavePath() {
        return PathUtils.getExternalPicturesPath() + File.separator + APP_SAVE_QRCODE_DIR + File.separator;
    }
}
