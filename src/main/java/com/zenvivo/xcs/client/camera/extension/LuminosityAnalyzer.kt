/*
 * CameraX calls analyze for each frame. All listeners registered through onFrameAnalyzed receive
 * the same value, in the order they were added.
 */
package com.zenvivo.xcs.client.camera.extension

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * Works out the mean luminance (0 to 255) of each analysed frame from its Y plane and hands it to
 * the listeners given to onFrameAnalyzed.
 */
class LuminosityAnalyzer : ImageAnalysis.Analyzer {

    private val listeners = ArrayList<(luma: Double) -> Unit>()

    fun onFrameAnalyzed(listener: (luma: Double) -> Unit) {
        listeners.add(listener)
    }

    override fun analyze(image: ImageProxy, rotationDegrees: Int) {
        // With no listener, the frame's bytes are not copied at all.
        if (listeners.isEmpty()) return
        val buffer = image.planes[0].buffer
        val data = ByteArray(buffer.remaining()).also { buffer.get(it) }
        // Kotlin bytes are signed, so and 0xFF maps -1 to 255; pixels 0 and 255 average 127.5. An
        // empty plane gives NaN.
        val luma = data.map { it.toInt() and 0xFF }.average()
        listeners.forEach { it(luma) }
    }
}
