package com.zenvivo.xcs.client.aip08.pages.facecheck

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class FaceCheckPermissionRequest(
        target: FaceCheckPrepareActivity
) : PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a finished activity alive; if the
         * activity is gone, proceed() does nothing.
         */
        private val targetRef = WeakReference(target)
        override fun proceed() {
                val target = targetRef.get() ?: return
                ActivityCompat.requestPermissions(target, getCameraPermissions(), REQUEST_CAMERA)
        }

        override fun cancel() {
        }
}
