/*
 * Shared default replies that seed each config's behavior subject, so readers get a value before
 * any server reply arrives.
 */
package com.zenvivo.xcs.client.configs

import com.zenvivo.xcs.client.sockets.message.config.FaceDetectionHintResp
import com.zenvivo.xcs.client.sockets.message.config.QuitFeedbackCfgResp

val quitFeedbackCfgResp = QuitFeedbackCfgResp()

val faceDetectionHintResp = FaceDetectionHintResp()
