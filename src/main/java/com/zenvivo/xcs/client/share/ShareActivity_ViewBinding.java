/*
 * Connects a ShareActivity to its layout. It assigns the QR image view to iv_share_QRCode and
 * routes clicks on the save button and the WeChat and QQ icons to the activity's onClick through
 * debouncing listeners. unbind, which may run only once, clears the image field on the activity
 * and detaches and forgets the three clickable views.
 */
package com.zenvivo.xcs.client.share;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvivo.xcs.client.aip08.R;

public class ShareActivity_ViewBinding implements Unbinder {
    private ShareActivity target;

    private View viewSavePicToLocal;

    private View viewShareWx;

    private View viewShareQq;

    public ShareActivity_ViewBinding(final ShareActivity target, View source) {
        this.target = target;

        View view;
        // Throws when the view is missing or is not an ImageView, so a binding that completes
        // always leaves the field set.
        target.iv_share_QRCode = Utils.findRequiredViewAsType(source, R.id.iv_share_qrcode, "field 'iv_share_QRCode'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_save_pic_to_local, "method 'onClick'");
        viewSavePicToLocal = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_wx, "method 'onClick'");
        viewShareWx = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_qq, "method 'onClick'");
        viewShareQq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied into a local before this.target is set to null, so the image field can still be
        // cleared on the activity.
        ShareActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_share_QRCode = null;

        viewSavePicToLocal.setOnClickListener(null);
        viewSavePicToLocal = null;
        viewShareWx.setOnClickListener(null);
        viewShareWx = null;
        viewShareQq.setOnClickListener(null);
        viewShareQq = null;
    }
}
