/*
 * Runs the camera-then-microphone permission chain for InterviewPreviewActivity. If the camera
 * permission is already granted, the chain moves on to requestRecordAudioPermission. If the
 * rationale should be shown, it shows one with a CameraPermissionRequest. Otherwise it asks the
 * system with code 4. The audio step works the same way with code 5 and ends in
 * startInterviewFlow. handlePermissionResult routes the answers by those codes, so they must match
 * the codes used in the request classes.
 */
package com.zenvivo.xcs.client.interviewpreview

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val CAMERA_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA
)

private val RECORD_AUDIO_PERMISSIONS = arrayOf(
    Manifest.permission.RECORD_AUDIO
)

fun getCameraPermissions(): Array<String> {
    return CAMERA_PERMISSIONS
}

fun getRecordAudioPermissions(): Array<String> {
    return RECORD_AUDIO_PERMISSIONS
}

fun InterviewPreviewActivity.requestCameraPermissionWithCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *CAMERA_PERMISSIONS)) {
        requestRecordAudioPermission()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS)) {
        showRationaleForCamera(CameraPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, 4)
    }
}

fun InterviewPreviewActivity.requestRecordAudioPermissionWithCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *RECORD_AUDIO_PERMISSIONS)) {
        startInterviewFlow()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *RECORD_AUDIO_PERMISSIONS)) {
        showRationaleForRecordAudio(RecordAudioPermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, RECORD_AUDIO_PERMISSIONS, 5)
    }
}

/**
 * Codes other than 4 and 5 are ignored. When a denial comes with no rationale to show, as after a
 * "don't ask again" choice, the denied dialog is shown. Otherwise the matching onDenied method
 * runs.
 */
fun InterviewPreviewActivity.handlePermissionResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        4 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                requestRecordAudioPermission()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *CAMERA_PERMISSIONS)) {
                    showCameraDeniedDialog()
                } else {
                    onCameraDenied()
                }
            }
        }
        5 -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startInterviewFlow()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *RECORD_AUDIO_PERMISSIONS)) {
                    showRecordAudioDeniedDialog()
                } else {
                    onRecordAudioDenied()
                }
            }
        }
    }
}
