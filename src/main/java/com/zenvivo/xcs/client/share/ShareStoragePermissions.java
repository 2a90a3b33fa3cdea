/*
 * Gates the QR-code save behind the read and write external storage permissions: it either saves
 * at once or asks the user and then saves from the result callback.
 */
package com.zenvivo.xcs.client.share;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ShareStoragePermissions {

    private final static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void checkAndSaveQrCode(ShareActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.saveQrCode();
        } else {
            // Request code 7 must match the check in onPermissionResult, or a grant will not start
            // the save.
            ActivityCompat.requestPermissions(activity, storagePermissions, 7);
        }
    }

    static void onPermissionResult(ShareActivity activity, int requestCode, int[] grantResults) {
        // verifyPermissions requires every requested permission to be granted; a denial or a
        // different request code does nothing further.
        if (requestCode == 7 && PermissionUtils.verifyPermissions(grantResults)) {
            activity.saveQrCode();
        }
    }
}
