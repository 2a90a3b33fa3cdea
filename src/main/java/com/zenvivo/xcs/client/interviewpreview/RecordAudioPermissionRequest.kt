/*
 * Lets the microphone rationale dialog continue. proceed asks the system again with code 5, which
 * handlePermissionResult routes, unless the activity has already been collected. cancel does
 * nothing.
 */
package com.zenvivo.xcs.client.interviewpreview

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class RecordAudioPermissionRequest(target: InterviewPreviewActivity) :
    PermissionRequest {
    private val targetRef: WeakReference<InterviewPreviewActivity>

    init {
        targetRef = WeakReference(target)
    }

    override fun proceed() {
        val target: InterviewPreviewActivity = targetRef.get() ?: return
        ActivityCompat.requestPermissions(
            target,
            getRecordAudioPermissions(),
            5
        )
    }

    override fun cancel() {
    }
}
