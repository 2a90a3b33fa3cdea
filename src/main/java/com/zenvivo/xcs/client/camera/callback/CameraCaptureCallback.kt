package com.zenvivo.xcs.client.camera.callback

import com.zenvivo.xcs.client.camera.CameraController

/**
 * The one capture callback type, under the name the interview uses.
 */
typealias CameraCaptureCallback = CameraController.CameraCaptureCallback
