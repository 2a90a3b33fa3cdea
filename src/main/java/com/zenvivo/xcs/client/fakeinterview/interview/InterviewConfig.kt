/*
 * Holds shared interview settings: a question cache directory path that ends in a separator, and a
 * single speech synthesis parameter object that every caller receives as the same instance.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import com.zenvivo.synthesize.library.bean.SpeechParams
import java.io.File

object InterviewConfig {
  val questionDir: String = com.blankj.utilcode.util.PathUtils.getExternalAppCachePath() + File.separator + "interview_q_v" + File.separator

  val ttsParams = SpeechParams().apply {
    pitch = 0
    volume = 50
    speed = 100
    mode = 0
    style = 0
  }
}
