/*
 * Callback interface through which Interviewee reports to its owner: empty speech results, silence
 * timeouts, archives to save, and recognizer errors.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive

interface IntervieweeBiz {

  /**
   * 语音识别结果
   */
  fun onSpeechResult(recognizeResult: RecognizeResult2)

  /**
   * 没有说话超时
   */
  fun onSilenceTimeout()

  /**
   * 保存answer archive
   */
  fun saveArchive(answerArchive: AnswerArchive)

  fun onError(message: String)
}
