/*
 * Runs the camera permission flow for FaceCheckPrepareActivity. If the permission is already held,
 * requestCameraPermission calls the granted callback. If the system suggests a rationale, it shows
 * one whose proceed() requests again under REQUEST_CAMERA. Otherwise it asks directly, and
 * onCameraPermissionResult must then receive the result.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_CAMERA = 1

private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

internal fun getCameraPermissions(): Array<String> = CAMERA_PERMISSIONS

internal fun FaceCheckPrepareActivity.requestCameraPermission() {
        when {
                PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS) -> onCameraPermissionGranted()
                PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS) -> {
                        showCameraRationale(FaceCheckPermissionRequest(this))
                }
                else -> ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, REQUEST_CAMERA)
        }
}

internal fun FaceCheckPrepareActivity.onCameraPermissionResult(
        requestCode: Int,
        grantResults: IntArray
) {
        when (requestCode) {
                REQUEST_CAMERA -> when {
                        PermissionUtils.verifyPermissions(*grantResults) -> onCameraPermissionGranted()
                        // A refusal with no rationale suggested leads to retry; a refusal that
                        // still allows a rationale counts as denied.
                        !PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS) -> {
                                onCameraPermissionRetry()
                        }
                        else -> onCameraPermissionDenied()
                }
        }
}
