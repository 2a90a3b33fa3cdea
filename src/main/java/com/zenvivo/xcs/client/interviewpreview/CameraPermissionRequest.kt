/*
 * Lets the camera rationale dialog continue. proceed repeats the system request with code 4 if the
 * activity still exists, and cancel does nothing.
 */
package com.zenvivo.xcs.client.interviewpreview

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class CameraPermissionRequest(target: InterviewPreviewActivity) : PermissionRequest {
    /**
     * The weak reference keeps a pending request from holding the activity in memory.
     */
    private val targetRef: WeakReference<InterviewPreviewActivity>

    init {
        targetRef = WeakReference(target)
    }

    override fun proceed() {
        val target: InterviewPreviewActivity = targetRef.get() ?: return
        ActivityCompat.requestPermissions(target, getCameraPermissions(), 4)
    }

    override fun cancel() {
    }
}
