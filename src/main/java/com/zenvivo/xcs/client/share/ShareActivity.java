/*
 * Runs the share screen that is reached through the /profile/share route. Taps on the WeChat and
 * QQ icons log an action and show a toast. The save button logs an action and hands off to
 * ShareStoragePermissions, which calls saveQrCode once storage access is held or granted.
 * saveQrCode turns the bundled QR drawable into a bitmap and writes it as a PNG under the external
 * pictures folder on an IO thread. Back on the main thread it reports the outcome and passes the
 * saved path to ShareUtils.shareImage. Subscriptions go into one CompositeDisposable, which is
 * created in onCreate and disposed in onDestroy.
 */
package com.zenvivo.xcs.client.share;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenvivo.xcs.client.BaseActivity;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog;
import com.zenvivo.xcs.client.log.action.elk.ActionLogger;
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber;
import com.zenvivo.xcs.client.utils.DisposableUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

@Route(path = "/profile/share")
public class ShareActivity extends BaseActivity {

    @BindView(R.id.iv_share_qrcode)
    ImageView iv_share_QRCode;

    /**
     * Created in onCreate; saveQrCode adds its subscription here.
     */
    CompositeDisposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Binding must follow setContentView so the QR image view and the click targets exist in
        // the inflated layout.
        ButterKnife.bind(this);
        disposable = new CompositeDisposable();
        PageRecordSubscriber.subscribe(this, ActionCatalog.pageShare);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtils.disposeIfActive(disposable);
    }

    /**
     * One handler serves the three views wired in ShareActivity_ViewBinding; it dispatches on the
     * view id, and other ids do nothing.
     */
    @OnClick
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_share_wx) {
            ActionLogger.reportPageShow(ActionCatalog.shareWechat);
            shareToWechat();
        } else if (id == R.id.iv_share_qq) {
            ActionLogger.reportPageShow(ActionCatalog.shareQq);
            shareToQq();
        } else if (id == R.id.tv_save_pic_to_local) {
            ActionLogger.reportPageShow(ActionCatalog.shareSaveImage);
            ShareStoragePermissions.checkAndSaveQrCode(this);
        }

    }

    /**
     * Returns the pictures directory followed by share and a trailing separator, so a file name
     * can be appended directly.
     */
    private String getSharePath() {
        return PathUtils.getExternalPicturesPath() + File.separator + "share" + File.separator;
    }

    void saveQrCode() {
        // Observable.just reads the drawable on the calling thread. subscribeOn moves the two map
        // steps to the IO scheduler, and observeOn delivers results on the main thread, where
        // toasts are shown.
        Observable.just(getResources().getDrawable(R.drawable.share_qr_code))
                .map(ShareUtils::drawableToBitmap)
                .map(this::saveBitmap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onNext(Object path) {
                        showSaveResult((String) path);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDestroy cancel a save that has not
                        // finished.
                        disposable.add(d);
                    }

                    void showSaveResult(String path) {
                        // A null or empty path counts as failure, so nothing is shared.
                        if (TextUtils.isEmpty(path)) {
                            ToastUtils.showShort("保存失败");
                        } else {
                            ToastUtils.showShort("保存成功");
                            ShareUtils.shareImage(path);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception from bitmap conversion or file writing ends here and gets
                        // the same message as the empty-path case.
                        ToastUtils.showShort("保存失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the fixed name share.png in the share folder; a thrown exception travels down the
     * stream to onError.
     */
    private String saveBitmap(Bitmap bitmap) throws Exception {
        return ShareUtils.saveBitmap(bitmap, getSharePath(), "share.png", Bitmap.CompressFormat.PNG);
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets ShareStoragePermissions start the save when the storage
        // request it issued is granted.
        ShareStoragePermissions.onPermissionResult(this, requestCode, grantResults);
    }

    private void shareToWechat() {
        ToastUtils.showShort("分享到微信");
    }

    private void shareToQq() {
        ToastUtils.showShort("分享到QQ");
    }
}
