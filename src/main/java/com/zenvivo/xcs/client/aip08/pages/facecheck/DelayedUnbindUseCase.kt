/*
 * Subclasses CameraX's VideoCapture so that a clear requested mid-recording waits. recording and
 * clearPending track the state. The save listener passed to super wraps the caller's listener and
 * calls finished after it. finished then performs any clear that was put off.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import android.annotation.SuppressLint
import androidx.camera.core.VideoCapture
import androidx.camera.core.VideoCaptureConfig
import java.io.File

/**
 * The video use case of CameraCaptureFragment. Unbinding clears a VideoCapture at once, which loses
 * a recording that stopRecording has not finished writing; this one keeps the clear until the
 * recording is saved or has failed.
 */
@SuppressLint("RestrictedApi")
class DelayedUnbindUseCase(config: VideoCaptureConfig) : VideoCapture(config) {

    private var recording = false
    private var clearPending = false

    override fun startRecording(saveLocation: File, listener: OnVideoSavedListener) {
        recording = true
        super.startRecording(saveLocation, object : OnVideoSavedListener {
            override fun onVideoSaved(file: File) {
                listener.onVideoSaved(file)
                finished()
            }

            override fun onError(error: VideoCaptureError, message: String, cause: Throwable?) {
                listener.onError(error, message, cause)
                finished()
            }
        })
    }

    override fun clear() {
        // A second clear during the same recording only sets the same flag again, so the deferred
        // super.clear runs once.
        if (recording) clearPending = true else super.clear()
    }

    /**
     * Runs after the caller's listener has the file or the error, so the caller is told before the
     * use case is cleared. With no clear pending it only resets recording.
     */
    private fun finished() {
        recording = false
        if (clearPending) {
            clearPending = false
            super.clear()
        }
    }
}
