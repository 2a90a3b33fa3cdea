/*
 * A one-method contract. capturePicture takes a callback that may be null; the result arrives
 * later, through onSuccess with the file or onError with a message and cause.
 */
package com.zenvivo.xcs.client.camera

import java.io.File

/**
 * A camera that takes a picture on request; CameraCaptureFragment in photo mode is the one.
 */
interface CameraController {

    fun capturePicture(callback: CameraCaptureCallback?)

    /**
     * Hands back the picture or video file, or why there is none. Also named
     * camera.callback.CameraCaptureCallback.
     */
    interface CameraCaptureCallback {
        fun onSuccess(file: File?)
        fun onError(message: String?, cause: Throwable?)
    }
}
