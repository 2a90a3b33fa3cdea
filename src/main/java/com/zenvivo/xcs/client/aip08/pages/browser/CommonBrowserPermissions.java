package com.zenvivo.xcs.client.aip08.pages.browser;

import android.Manifest;
import android.content.Context;

import androidx.core.app.a;

import permissions.dispatcher.b;

final class CommonBrowserPermissions {

    private final static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestStoragePermission(CommonBrowserActivity target) {
        if (b.a((Context) target, storagePermissions)) {
            target.onStoragePermissionGranted();
        } else {
            a.a(target, storagePermissions, 0);
        }
    }

    static void onPermissionResult(CommonBrowserActivity target, int requestCode, int[] grantResults) {
        if (requestCode == 0
                && b.a(grantResults)) {
            target.onStoragePermissionGranted();
        }
    }
}
