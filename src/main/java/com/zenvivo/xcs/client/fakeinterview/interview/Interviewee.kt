/*
 * Records the interviewee's answer to each question and turns speech recognition callbacks into
 * answer text and archives, which it reports through IntervieweeBiz. switchQuestion saves the
 * previous answer unless told to discard it. It then starts camera video for question type "-3",
 * or the speech recognizer for any other type, and only when interview_type is "formal".
 * pauseRecording and stopRecording branch the same way; resumeRecording resumes only the
 * recognizer. The inner SpeechListener fills the text buffers and audio path, and cameraCallback
 * fills the video path; saveArchive and switchQuestion copy these into an AnswerArchive. The
 * recording methods assert the main thread.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.Utils
import com.github.prirotia.commlib.Log.LogProxy
import com.google.gson.Gson
import com.zenvivo.recognize.library.longSpeech.LongSpeechClient
import com.zenvivo.recognize.library.longSpeech.RecognizeListener
import com.zenvivo.recognize.library.longSpeech.SpeechConfig
import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive
import com.zenvivo.xcs.client.autointerview.bean.RecognizeResult
import com.zenvivo.xcs.client.camera.callback.CameraCaptureCallback
import com.zenvivo.xcs.client.camera.view.CameraCaptureFragment
import java.io.File

/**
 * 面试者，负责回答的录音和录像
 * 录音支持人声检测，前置/后置超时
 */
class Interviewee constructor(val iIntervieweeBiz: IntervieweeBiz,
                              private val lifecycleOwner: LifecycleOwner,
                              private val captureFragment: CameraCaptureFragment,
                              private val configs: Map<String, Any>) : LifecycleObserver {

  private val logTag = "Interviewee"
  /**
   * Each of these config keys must map to a String; a missing or non-string value makes
   * construction throw.
   */
  private val companyId = configs["company_id"] as String
  private val postId = configs["post_id"] as String
  private val interviewType = configs["interview_type"] as String

  /**
   * Obtained once at construction. init attaches this instance's SpeechListener to it before any
   * recording starts.
   */
  private var speechRecognizer = LongSpeechClient.getInstance(Utils.getApp())

  private var audioDir: String

  /**
   * Configures recognition in the constructor, so the settings are in place before switchQuestion
   * first starts the recognizer: voice activity detection on, zh_cn language, auto-stop and
   * continuous mode off.
   */
  init {
    speechRecognizer.setListener(SpeechListener())
    val config = SpeechConfig.getInstance()
    config.setParam("vad_bos", 5)
    config.setParam("vad_eos", 3)
    config.setLanguage("zh_cn")
    config.setVadEnabled(true)
    config.setAutoStop(false)
    config.setContinuous(false)
    // Ends with a separator so onRecordStart can append a bare file name.
    audioDir = config.getAsrPath(Utils.getApp()) + File.separator
  }

  private val cameraCallback: CameraCaptureCallback = object : CameraCaptureCallback {
    // The video path is kept in answerVideoPath until the next archive save.
    override fun onSuccess(file: File?) {
      AppLogger.logDebug(logTag, "cameraCaptureCallback onSuccess : ${file?.absolutePath}")
      answerVideoPath = file?.absolutePath
    }

    // Errors are only logged; answerVideoPath keeps whatever value it had before.
    override fun onError(message: String?, cause: Throwable?) {
      AppLogger.logWarn(logTag, "cameraCaptureCallback onError $message :", cause)
    }
  }

  val gson = Gson()

  /**
   * Final recognized text since the last onRecordStart; a silence timeout clears it again.
   */
  private var finalText = StringBuilder()
  /**
   * Receives the same final text as finalText but is not cleared on silence timeout, so it is what
   * archives store.
   */
  private var partialText = StringBuilder()
  /**
   * Latest interim result. Each onCurrentResult with data replaces it, and every onResult empties
   * it.
   */
  private var currentText = StringBuilder()
  private var paused = true
  private var questionType: String = ""
  private var answerAudioPath: String? = null
  private var answerVideoPath: String? = null
  /**
   * Committed text followed by interim text with no separator. For example, finalText "hello" plus
   * currentText "wor" gives "hellowor".
   */
  val fullText: String
    get() = finalText.toString() + currentText.toString()

  private var destroyed = false

  /**
   * Set true by switchQuestion even when no capture starts; set false by stopRecording and
   * onPause.
   */
  private var recording = false

  fun switchQuestion(discard: Boolean, questionType: String) {

    InterviewChecks.assertMainThread()

    // The archive copies the current paths and partialText. Only the two paths are reset;
    // partialText stays until the recognizer's next onRecordStart.
    if (!discard) {
      val archive = AnswerArchive()
      archive.answerContentsPath = answerAudioPath
      archive.answerContents = partialText.toString()
      archive.answerVideoPath = answerVideoPath
      archive.videoUploadFlag = ""
      answerAudioPath = ""
      answerVideoPath = ""
      iIntervieweeBiz.saveArchive(archive)
    }

    this.questionType = questionType

    // Example: question type "-3" in a formal interview records video, and any other type records
    // audio. A non-formal interview starts neither, yet recording still becomes true.
    if ("-3" == this.questionType && interviewType == "formal") {
      AppLogger.logDebug(logTag, "===开始录制视频===")
      captureFragment.startRecording(cameraCallback)
    } else if (interviewType == "formal") {
      AppLogger.logDebug(logTag, "===开始收音===")
      speechRecognizer.start()
    }
    recording = true
  }

  /**
   * Saves the same fields as switchQuestion but leaves the paths in place, so a second call stores
   * the same paths again.
   */
  fun saveArchive() {
    InterviewChecks.assertMainThread()
    val archive = AnswerArchive()
    archive.answerContentsPath = answerAudioPath
    archive.answerContents = partialText.toString()
    archive.answerVideoPath = answerVideoPath
    archive.videoUploadFlag = ""
    iIntervieweeBiz.saveArchive(archive)
  }

  /**
   * Video questions stop the capture if it is in video mode; audio questions pause the recognizer.
   * onMuteState also calls this on a timeout.
   */
  fun pauseRecording() {
    InterviewChecks.assertMainThread()
    if ("-3" == questionType && interviewType == "formal") {
      AppLogger.logDebug(logTag, "===暂停录制视频===")
      captureFragment.stopRecordingIfVideoMode()
    } else if (interviewType == "formal") {
      AppLogger.logDebug(logTag, "===暂停收音===")
      speechRecognizer.pause()
    }
  }

  /**
   * Only the audio branch resumes anything; for video questions this only logs.
   */
  fun resumeRecording() {
    InterviewChecks.assertMainThread()
    if ("-3" == questionType && interviewType == "formal") {
      AppLogger.logDebug(logTag, "===恢复录制视频===")
    } else if (interviewType == "formal") {
      AppLogger.logDebug(logTag, "===恢复收音===")
      speechRecognizer.resume()
    }
  }

  /**
   * Stops whichever capture pauseRecording would pause, then clears recording for every interview
   * type.
   */
  fun stopRecording() {
    InterviewChecks.assertMainThread()
    if ("-3" == questionType && interviewType == "formal") {
      AppLogger.logDebug(logTag, "===停止录制视频===")
      captureFragment.stopRecording()
    } else if (interviewType == "formal") {
      AppLogger.logDebug(logTag, "===停止收音===")
      speechRecognizer.stop()
    }
    recording = false
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  fun onResume() {
    paused = false
  }

  /**
   * Cancels the recognizer only in formal interviews, the only case where it was started; camera
   * capture is not touched here.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun onDestroy() {
    destroyed = true
    if (interviewType == "formal") {
      speechRecognizer.cancel()
    }
  }

  /**
   * Marks the interviewee as paused and not recording, without stopping the recognizer or the
   * camera.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  fun onPause() {
    paused = true
    recording = false
  }

  fun onPrepared() {

  }

  fun onFinished() {

  }

  inner class SpeechListener : RecognizeListener {
    override fun onRecordEnd(status: Int) {
      AppLogger.logDebug(logTag, ":onEndOfSpeech:$status")
    }

    /**
     * fileName is taken as a file name inside audioDir; the text buffers are reset so a new answer
     * starts empty.
     */
    override fun onRecordStart(fileName: String) {
      AppLogger.logDebug(logTag, ":onStartOfSpeech:$fileName")
      answerAudioPath = audioDir + fileName
      partialText = StringBuilder()
      finalText = StringBuilder()
    }

    /**
     * Parses the interim JSON. If it has data, currentText becomes all the texts joined; otherwise
     * the previous interim text is kept.
     */
    override fun onCurrentResult(s: String) {
      AppLogger.logDebug(logTag, ":onCurrentResult:$s")
      val result = gson.fromJson(s, RecognizeResult::class.java)
      if (result != null && result.data != null && result.data.size != 0) {
        currentText = StringBuilder()
        for (bean in result.data) {
          currentText.append(bean.text)
        }
      }
    }

    /**
     * Finalizes a segment. currentText is emptied first, then the joined text, with null or empty
     * pieces counted as "", is appended to both finalText and partialText. onSpeechResult fires
     * only when nothing was recognized: a null result, empty data, or pieces such as ["", null]
     * joining to "". A result like ["hi"] is appended without the callback.
     */
    override fun onResult(recognizeResult: RecognizeResult2) {
      AppLogger.logDebug(logTag, "onResult:${recognizeResult.result}")
      val result = gson.fromJson(recognizeResult.result, RecognizeResult::class.java)
      currentText = StringBuilder()
      if (result != null && result.data != null && result.data.size != 0) {
        val text = StringBuilder()
        for (bean in result.data) {
          text.append(if (bean.text.isNullOrEmpty()) "" else bean.text)
        }
        if (text.isEmpty()) {
          iIntervieweeBiz.onSpeechResult(recognizeResult)
        }
        finalText.append(text)
        partialText.append(text)
      } else {
        iIntervieweeBiz.onSpeechResult(recognizeResult)
      }
    }

    /**
     * Codes 20, 21 and 22 are logged as voice detected, leading timeout and trailing timeout. On
     * either timeout the recognizer is paused before IntervieweeBiz is told, and finalText is
     * cleared only afterwards, so fullText still holds the old text during onSilenceTimeout.
     * partialText is kept for the archive. pauseRecording asserts the main thread, so this
     * callback must arrive on it.
     */
    override fun onMuteState(progress: Int) {
      AppLogger.logDebug(logTag, "onVadStateChanged:$progress")
      when (progress) {
        20 -> AppLogger.logDebug(logTag, "===检测到人声===")
        21 -> AppLogger.logDebug(logTag, "===检测到前置超时===")
        22 -> AppLogger.logDebug(logTag, "===检测到后置超时===")
      }
      if (progress == 21 ||
          progress == 22) {
        pauseRecording()
        iIntervieweeBiz.onSilenceTimeout()
        finalText = StringBuilder()
      }
    }

    /**
     * Reports the error to IntervieweeBiz in the form "onError code:10msg:busy", with no separator
     * before msg, and also logs it under "1002".
     */
    override fun onError(code: Int, msg: String) {
      val text = "onError code:" + code + "msg:" + msg
      AppLogger.logDebug(logTag, text)
      iIntervieweeBiz.onError(text)
      LogProxy.log(logTag, "1002", "onError code: $code Message: $msg")
    }

    override fun onAudioData(bytes: ByteArray) {

    }
  }
}
