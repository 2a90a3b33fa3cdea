/*
 * Keeps a camera controller and the application, plus a Handler on the main looper so that
 * anything it posts runs on the UI thread.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.zenvivo.xcs.client.camera.CameraController

/**
 * 抓拍和人脸检查策略
 */
internal class FaceCheckHelper(private val camera: CameraController, private val application: Application) {
    private val handler = Handler(Looper.getMainLooper())

}
