/*
 * Drives the record-audio permission flow for MicroDetectAct. requestRecordAudioPermission has
 * three outcomes: it runs onRecordAction at once if access is held, hands a
 * MicroDetectPermissionRequest to the rationale callback, or asks the system with request code 6.
 * The activity must then route the system result into handlePermissionResult, which reacts only to
 * code 6.
 */
package com.zenvivo.xcs.client.aip08.pages.microdetect

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val REQUIRED_PERMISSIONS = arrayOf(
        Manifest.permission.RECORD_AUDIO
)

internal fun getRequiredPermissions(): Array<String> = REQUIRED_PERMISSIONS

internal fun MicroDetectAct.requestRecordAudioPermission() {
    if (PermissionUtils.hasSelfPermissions(this, *REQUIRED_PERMISSIONS)) {
        onRecordAction()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *REQUIRED_PERMISSIONS)) {
            onRecordActionShowRationale(MicroDetectPermissionRequest(this))
        } else {
            // 6 为录音权限的请求码
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, 6)
        }
    }
}


internal fun MicroDetectAct.handlePermissionResult(
    requestCode: Int, grantResults: IntArray
) {
    var permissionsAllGranted = true
    when (requestCode) {
        6 -> {
            // verifyPermissions is true only when every grant result is granted, so a single
            // denial takes the else branch.
            permissionsAllGranted = PermissionUtils.verifyPermissions(*grantResults)
            if (permissionsAllGranted) {
                onRecordAction()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *REQUIRED_PERMISSIONS)) {
                    onRecordActionShowPermissionDenied()
                } else {
                    onRecordActionNeverAskAgain()
                }
            }
        }
    }
}
