/*
 * A singleton holding one shared ExtensionFactory, whose createPreview builds a CameraX Preview
 * and connects its output to a TextureView.
 */
package com.zenvivo.xcs.client.camera.extension

import android.view.TextureView
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig

/**
 * Builds the camera preview of CameraCaptureFragment.
 */
object CameraExtensions {

    val extensionFactory = ExtensionFactory()

    class ExtensionFactory {
        /**
         * A preview from the config whose camera output is shown on the given TextureView.
         */
        fun createPreview(config: PreviewConfig, surface: TextureView): Preview =
            Preview(config).apply {
                // Runs on every new preview output, so the view always shows the current
                // SurfaceTexture.
                setOnPreviewOutputUpdateListener { output -> surface.setSurfaceTexture(output.surfaceTexture) }
            }
    }
}
