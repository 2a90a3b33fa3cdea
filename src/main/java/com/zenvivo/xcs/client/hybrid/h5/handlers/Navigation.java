/*
 * Opens a native screen for a route URL given by the page, through ARouter, and sends no reply
 * back.
 */
package com.zenvivo.xcs.client.hybrid.h5.handlers;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.github.prirotia.commlib.Log.LogProxy;
import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.hybrid.h5.core.H5Message;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge;

public class Navigation extends JavaScriptInterfaceAdapter {
    public Navigation(NativeInterfaceBridge interfaceCallBack, String currentUrl) {
        super(interfaceCallBack, currentUrl);
    }

    @Override
    protected void onEventAction0(H5Message message) {
        LogProxy.d("Navigation", "Navigation param >>> " + message.getData());
        // The data must hold a "url" key; Gson maps it onto H5Data by field name.
        H5Data h5Data = GSON.fromJson(message.getData(), H5Data.class);
        Uri uri = Uri.parse(h5Data.getUrl());
        if (uri.getPath().equals("/index/index")) {
            ARouter.getInstance().build(uri).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(Utils.getApp());
        } else {
            ARouter.getInstance().build(uri)
                    .withTransition(R.anim.in_from_right, R.anim.stay)
                    .navigation(com.blankj.utilcode.util.ActivityUtils.getTopActivity());
        }
    }

    private static class H5Data implements ProguardFree {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
