/*
 * Continues the record-audio request after a rationale prompt: proceed asks for the permissions
 * with code 6, which handlePermissionResult checks, and cancel does nothing.
 */
package com.zenvivo.xcs.client.aip08.pages.microdetect

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class MicroDetectPermissionRequest(target: MicroDetectAct) :

        PermissionRequest {
    /**
     * Weak, so the prompt does not keep the activity alive; proceed is skipped once it is
     * collected.
     */
    private val weakTarget: WeakReference<MicroDetectAct> = WeakReference<MicroDetectAct>(target)
    override fun proceed() {
        weakTarget.get()?.let {
            ActivityCompat.requestPermissions(it, getRequiredPermissions(), 6)
        }
    }

    override fun cancel() {
    }
}
