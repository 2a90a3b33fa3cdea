/*
 * Checks for and requests external storage read and write permission for CommonBrowserActivity. A
 * grant is reported through onStoragePermissionGranted, either at once or after the system dialog
 * returns with request code 0.
 */
package com.zenvivo.xcs.client.aip08.pages.browser;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class CommonBrowserPermissions {

    private final static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestStoragePermission(CommonBrowserActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
            target.onStoragePermissionGranted();
        } else {
            // The result comes back through the activity's onRequestPermissionsResult, which
            // forwards it to onPermissionResult.
            ActivityCompat.requestPermissions(target, storagePermissions, 0);
        }
    }

    static void onPermissionResult(CommonBrowserActivity target, int requestCode, int[] grantResults) {
        // Only request code 0 is handled, and every grant result must be a grant; a denial leaves
        // the callback uncalled.
        if (requestCode == 0
                && PermissionUtils.verifyPermissions(grantResults)) {
            target.onStoragePermissionGranted();
        }
    }
}
