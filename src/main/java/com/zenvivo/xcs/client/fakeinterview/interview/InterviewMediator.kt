/*
 * Runs a staged spoken interview. It asks the server for each next step, keeps the returned steps
 * in two queues, drives an InterviewStage machine and pushes view states, and runs think and
 * answer countdowns on one shared timer. Every successful reply passes through routeResp,
 * changeState, handleJobStatus and handleFinish before the Interviewer gets it. Interviewer and
 * Interviewee call back through the InterviewListener methods to move the stage and start
 * countdowns. A finished countdown or a next press calls submitCheck, which sends the answer text
 * and feeds the reply back into the same path, while lifecycle events pause, resume or dispose the
 * timers.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import android.annotation.SuppressLint
import android.media.MediaPlayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2
import com.zenvivo.xcs.client.InterviewUploadManager
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.UploadResult
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.autointerview.RxInterviewArchivist
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive
import com.zenvivo.xcs.client.autointerview.archive.QuestionArchive
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewChecks.assertMainThread
import com.zenvivo.xcs.client.camera.view.CameraCaptureFragment
import com.zenvivo.xcs.client.core.MessageCallBack
import com.zenvivo.xcs.client.core.TunnelError
import com.zenvivo.xcs.client.http.retrofit.UploadType
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.ActionLogger
import com.zenvivo.xcs.client.sockets.message.interview.CorrectAnswerReq
import com.zenvivo.xcs.client.sockets.message.interview.CorrectAnswerResp
import com.zenvivo.xcs.client.sockets.message.interview.InterviewProcessorReq
import com.zenvivo.xcs.client.sockets.message.interview.InterviewProcessorResp
import com.zenvivo.xcs.client.sockets.message.interview.InterviewStep
import com.zenvivo.xcs.client.uploadFilePartial
import com.zenvivo.xcs.client.utils.disposeIfActive
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Registered on the owner's lifecycle in init, so its annotated lifecycle methods run alongside
 * the Interviewer's and Interviewee's.
 */
class InterviewMediator(
    val view: ViewStateListener,
    private val lifecycleOwner: LifecycleOwner,
    private val captureFragment: CameraCaptureFragment,
    private val configs: Map<String, Any>
) : LifecycleObserver, InterviewListener {

    val tag = "InterviewMediator"

    /**
     * Sentinel appended to both queues when the interview finishes; onError and onSpeechResult
     * compare against it to fall back to the last real question step.
     */
    private val emptyResp = InterviewProcessorResp()

    /**
     * The casts run at construction, so a missing or non-String value for any of these keys throws
     * before the mediator exists.
     */
    private val companyId = configs["company_id"] as String

    private val postId = configs["post_id"] as String

    /**
     * The value "formal" gates answer archiving and upload and the saving of the job id; the value
     * is also passed to switchVersion on every request.
     */
    private val interviewType = configs["interview_type"] as String

    /**
     * Collects each countdown subscription, and ON_DESTROY disposes them together; after that,
     * RxJava disposes anything newly added at once.
     */
    val disposables = CompositeDisposable()

    /**
     * The `!!` makes construction throw if create returns null; the sound is replayed from the
     * start whenever a countdown completes.
     */
    val player: MediaPlayer = MediaPlayer.create(Utils.getApp(), R.raw.start_end_answer)!!

    /**
     * Gets every successful reply in arrival order; submitCheck takes the job and problem ids from
     * its last entry.
     */
    private val processedSteps = LinkedList<InterviewProcessorResp>()

    /**
     * Gets only replies with status 1, 3, 6 or 7, plus the finish sentinel; its last entry
     * supplies the order number, think time and answer time shown and counted.
     */
    val questionSteps = LinkedList<InterviewProcessorResp>()

    private val eventReporter: InterviewActionRecorder = InterviewActionRecorderImpl()

    /**
     * Set only by initArchivist, which runs only on startInterview's success path; any read before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var reportId: String

    val interviewer = Interviewer(this, lifecycleOwner, configs)

    val interviewee = Interviewee(this, lifecycleOwner, captureFragment, configs)

    /**
     * Same rule as reportId: it is created by initArchivist, and saveArchive and showRecord use
     * it.
     */
    lateinit var interViewArchivist: RxInterviewArchivist

    /**
     * Changed by changeState, by the listener callbacks and by the two countdowns; onNextPressed
     * and the callbacks branch on it.
     */
    var state: InterviewStage = InterviewStage.NOT_START

    /**
     * -1 means no think countdown is running; otherwise it holds the last second ticked.
     * pauseTimers, resumeTimers and onPause test it with >= 0.
     */
    var thinkSeconds = -1L

    var answerSeconds = -1L

    /**
     * Snapshots taken in onPause and consumed and reset to -1 by onResume; only one of them is
     * used, think first.
     */
    private var pausedThinkSeconds = -1L

    private var pausedAnswerSeconds = -1L

    /**
     * Wall-clock time of the last ON_PAUSE; onResume turns the gap into whole seconds to continue
     * a countdown.
     */
    private var lastPauseTime = 0L

    /**
     * Only one countdown is live at a time: each start disposes the previous one first. The
     * initial value is already disposed, so the first disposeIfActive does nothing.
     */
    var timerDisposable: Disposable = Disposables.disposed()

    /**
     * Blocks a second submitCheck while a next-step request is in flight; both result callbacks
     * clear it.
     */
    var checkingStep: Boolean = false

    /**
     * Read by the onSilenceTimeout callback, whose request is not bound to the lifecycle.
     */
    var destroyed: Boolean = false

    private var paused = true

    /**
     * Set by onCallIn and consumed by the next onResume, which then restarts the countdown from
     * second 1 instead of adding the elapsed time.
     */
    private var callIncoming = false

    /**
     * Lifecycle events go to the mediator, the Interviewer and the Interviewee, all registered on
     * the same owner.
     */
    init {
        lifecycleOwner.lifecycle.addObserver(this)
        lifecycleOwner.lifecycle.addObserver(interviewer)
        lifecycleOwner.lifecycle.addObserver(interviewee)
    }

    /**
     * Fetches the first step of the flow. On success it also creates the archivist and report
     * configuration, which the later next-step paths do not redo.
     */
    fun startInterview() {
        val req = InterviewProcessorReq()
        req.company_id = companyId
        req.post_id = postId
        req.switchVersion(interviewType)
        AppLogger.logDebug(tag, "===获取面试流程===")
        req.userid = UserController.getUserState().userId
        // Sends back the job id that handleJobStatus stored for this company and post, if one
        // exists.
        req.jobid = InterviewStateStore.getState(companyId, postId)
        // Order matters. routeResp must append the step before the flows read questionSteps, and
        // initArchivist must set reportId before handleFinish and updateReport read it.
        NettyClient.requestMessage(req)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ resp ->
                if (resp.error_code == "0") {
                    AppLogger.logDebug(tag, "===获取面试流程 成功===")
                    routeResp(resp)
                    changeState(resp.ex_data)
                    handleJobStatus(resp.ex_data)
                    initArchivist(resp.ex_data)
                    handleFinish(resp.ex_data)
                    updateReport(resp.ex_data)
                    interviewer.onInterviewStep(resp.ex_data)
                } else {
                    AppLogger.logDebug(tag, "===获取面试流程 失败=== " + resp)
                    LogProxy.log(tag, "1001", "startInterview:" + resp)
                }
            }, { e ->
                AppLogger.logDebug(tag, "start onFail: ${e.message}")
                // ClientFailure is logged by its error field, and any other throwable is logged as
                // an exception.
                if (e is NettyClient.ClientFailure) {
                    LogProxy.log(tag, "1001", "startInterview ${e.error}")
                } else {
                    LogProxy.log(tag, "1001", "startInterview", e)
                }
            })
    }

    /**
     * Goes through the normal submission path with the pass type "restart", so it is ignored while
     * another check is pending.
     */
    fun restartInterview() {
        AppLogger.logDebug(tag, "restartInterview")
        submitCheck("restart")
    }

    /**
     * Recording is always paused, but the timer is disposed only when a countdown is active; the
     * second values are kept so resumeTimers can continue from them.
     */
    fun pauseTimers() {
        interviewee.pauseRecording()
        if (answerSeconds >= 0 || thinkSeconds >= 0) {
            timerDisposable.disposeIfActive()
        }
    }

    /**
     * The recording is resumed here because resumeAnswerCountdown itself neither resumes recording
     * nor calls beginAnswer.
     */
    fun resumeTimers() {
        interviewee.resumeRecording()
        if (answerSeconds >= 0 || thinkSeconds >= 0) {
            resumeAnswerCountdown()
        }
    }

    /**
     * Setting both counters to -1 makes a later pauseTimers, resumeTimers or onPause snapshot
     * treat no countdown as running.
     */
    fun resetTimers() {
        interviewee.stopRecording()
        answerSeconds = -1L
        thinkSeconds = -1L
        timerDisposable.disposeIfActive()
    }

    /**
     * The interview is over or left: timers and recording stop, the last answer is archived (no
     * next question archives it) and the beep player is let go.
     */
    fun release() {
        resetTimers()
        interviewee.saveArchive()
        player.release()
    }

    /**
     * While a greeting, question or conjunction is being read, the press only shows a toast.
     * During thinking it skips to the answer countdown. During the greeting answer it submits
     * "greet". During a question answer it submits "true" once at least 5 seconds have ticked.
     */
    fun onNextPressed() {
        when (state) {
            InterviewStage.START_HELLO_ASK,
            InterviewStage.PAUSE_HELLO_ASK,
            InterviewStage.HELLO_ASKING -> {
                ToastUtils.showShort("请认真听题!")
            }
            InterviewStage.PAUSE_ASK_QESTION,
            InterviewStage.START_ASK_QUESTION,
            InterviewStage.ASKING -> {
                // 面试问题阅读过程中不允许用户操作
                ToastUtils.showShort("请认真听题!")
            }
            InterviewStage.PAUSE_READ_CONJ,
            InterviewStage.START_READ_CONJ,
            InterviewStage.READING_CONJ -> {
                ToastUtils.showShort("请稍后继续下一题!")
            }
            InterviewStage.HELLO_THINKING,
            InterviewStage.ANSWER_THINKING -> {
                ActionLogger.reportPageShow(ActionCatalog.skipThinkingTime)
                timerDisposable.disposeIfActive()
                thinkSeconds = -1L
                // With the default arguments the answer countdown starts at answerSeconds + 1,
                // which is 0 after finishAskQuestion, and its first tick calls beginAnswer.
                startAnswerCountdown()
            }
            InterviewStage.HELLO_ANSWERING -> {
                ActionLogger.reportPageShow(ActionCatalog.skipGreetingPhase)
                timerDisposable.disposeIfActive()
                answerSeconds = -1L
                submitCheck("greet")
            }
            InterviewStage.ANSWERING -> {
                ActionLogger.reportPageShow(ActionCatalog.endAnswerEarly)
                // Example: answerSeconds 3 shows the toast and keeps the countdown running. Values
                // of 5 or more, or -1 when no countdown ticked, submit at once.
                if (answerSeconds < 5 && answerSeconds >= 0) {
                    ToastUtils.showLong("回答不能少于5秒")
                } else {
                    timerDisposable.disposeIfActive()
                    answerSeconds = -1L
                    submitCheck("true")
                }
            }
            else -> {
            }
        }
    }

    @SuppressLint("CheckResult")
    override fun saveArchive(answerArchive: AnswerArchive) {
        // The answer belongs to the step before the last one, because the last entry is already
        // the following step or the finish sentinel; with fewer than two steps nothing is saved.
        if (questionSteps.size < 2) return
        val resp = questionSteps[questionSteps.size - 2]
        answerArchive.order = resp.ex_data.orderNo.toInt()
        answerArchive.problemId = resp.ex_data.problemId.toLong()
        AppLogger.logDebug("${tag}_archive", "$answerArchive")
        // Only formal interviews keep answers. Problem id "-3" is archived locally without the
        // text commit and audio upload, and other interview types save nothing.
        if (interviewType == "formal" && "-3" != answerArchive.problemId.toString()) {
            // 提交文本，并且上传音频文件
            commitAndUploadVoice(answerArchive, resp)
        } else if (interviewType == "formal" && "-3" == answerArchive.problemId.toString()) {
            interViewArchivist.save(answerArchive)
                .subscribe()
        }
    }

    /**
     * Sends the answer text to the server and does not wait for the result. It then archives the
     * answer, uploads its audio in parts on an IO thread, and removes the archive entry once the
     * upload ends as done.
     */
    @SuppressLint("CheckResult")
    private fun commitAndUploadVoice(
        answer: AnswerArchive,
        resp: InterviewProcessorResp
    ) {
        AppLogger.logDebug(tag, "commitAndUploadVoice")
        val req = CorrectAnswerReq()
        req.answer = answer.answerContents
        req.jobid = resp.ex_data.jobid
        req.report_id = reportId
        req.problem_id = resp.ex_data.problemId
        NettyClient.requestMessage(req)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ r: CorrectAnswerResp ->
                AppLogger.logDebug(
                    tag, String.format("uploadLastQueAnswer success:%s", "$r")
                )
            }, { throwable: Throwable ->
                AppLogger.logDebug(
                    tag,
                    String.format("uploadLastQueAnswer fail:%s", throwable.message)
                )
            })
        AppLogger.logDebug(
            "${tag}_archive", String.format(
                "archiveAnswers:%s \nlastQuestion:%s ", answer, resp
            )
        )
        // Runs on Schedulers.io, so the blockingGet calls and the repeated uploads never block the
        // main thread.
        Observable.create<UploadResult> { emitter ->
            val archiveSuccess =
                interViewArchivist.save(answer).blockingGet()
            if (archiveSuccess) {
                AppLogger.logDebug(tag, String.format("archive success:%s", "$archiveSuccess"))
            } else {
                AppLogger.logWarn(tag, "archive fail:")
            }
            // AutoDispose disposes this at ON_DESTROY, and these checks then stop the work between
            // steps instead of in the middle of one.
            if (emitter.isDisposed) {
                return@create
            }
            // Each call returns a status string; "206" means repeat the call, and every repeat is
            // followed by writing the answer back to the archive.
            var uploadStatus = uploadFilePartial(answer, reportId, UploadType.AUDIO)
            interViewArchivist.update(answer).blockingGet()
            // The loop has no attempt limit; only another status or disposal of the subscription
            // ends it.
            while (uploadStatus == "206") {
                if (emitter.isDisposed) {
                    return@create
                }
                uploadStatus = uploadFilePartial(answer, reportId, UploadType.AUDIO)
                if (uploadStatus == "206") {
                    interViewArchivist.update(answer).blockingGet()
                }
            }
            // Example: "500" leads here, but "200" and "401" both count as finished and take the
            // else branch.
            if (uploadStatus != "200" && uploadStatus != "401") {
                if (!emitter.isDisposed) {
                    emitter.onNext(
                        UploadResult(
                            2147483645,
                            "upload_fail"
                        )
                    )
                    // The failure result is emitted before the error, so the subscriber logs both
                    // the result and the throwable.
                    emitter.onError(InterviewUploadManager.uploadError)
                }
            } else {
                // The answer is flagged as uploaded before its archive entry is deleted.
                answer.isUploaded = true
                interViewArchivist.delete(answer).blockingGet()
                if (!emitter.isDisposed) {
                    emitter.onNext(
                        UploadResult(
                            2147483646,
                            "partial_success"
                        )
                    )
                }
            }
        }.subscribeOn(Schedulers.io())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ l: UploadResult? ->
                LogProxy.d(
                    tag,
                    "UploadResult $l"
                )
            }) { t: Throwable ->
                LogProxy.d(
                    tag,
                    "commitAndUploadVoice ${t.javaClass.simpleName}",
                    t
                )
            }
    }

    /**
     * Stops any countdown, moves a START_ stage to its matching ASKING stage, pushes the question
     * text without progress, clears the answer display and stops recording. The flow helpers post
     * to the main looper, so their START_ view state reaches the view after the states dispatched
     * in this method.
     */
    override fun onRecordStart() {
        assertMainThread()
        timerDisposable.disposeIfActive()
        when (state) {
            InterviewStage.START_HELLO_ASK,
            InterviewStage.HELLO_ASKING -> {
                helloAskFlow()
                state = InterviewStage.HELLO_ASKING
            }
            InterviewStage.START_ASK_QUESTION,
            InterviewStage.ASKING -> {
                askQuestionFlow()
                state = InterviewStage.ASKING
            }
            else -> {
            }
        }
        // The order number comes from the last question step and the text from the Interviewer's
        // last asked question; both must exist here.
        val exData = questionSteps.peekLast().ex_data
        val lastQuestion = interviewer.askedQuestions.last()
        view.dispatchState(
            QuestionViewState(
                exData.orderNo.toInt(),
                lastQuestion.questionResp.ex_data.problem,
                -1,
                -1
            )
        )
        view.dispatchState(
            ProcessViewState(
                exData.orderNo.toInt(),
                state,
                -1L,
                -1L
            )
        )
        view.dispatchState(AnswerState("", 0F))
        interviewee.stopRecording()
    }

    /**
     * Moves an ASKING stage to its FINISH stage, which startThinkCountdown then turns into the
     * matching THINKING stage.
     */
    override fun finishAskQuestion() {
        assertMainThread()
        when (state) {
            InterviewStage.HELLO_ASKING -> {
                state = InterviewStage.FINISH_HELLO_ASK
            }
            InterviewStage.ASKING -> {
                state = InterviewStage.FINISH_ASK_QUESTION
            }
            else -> {
            }
        }
        val exData = questionSteps.peekLast().ex_data
        val lastQuestion = interviewer.askedQuestions.last()
        view.dispatchState(
            QuestionViewState(
                exData.orderNo.toInt(),
                lastQuestion.questionResp.ex_data.problem,
                -1,
                -1
            )
        )

        // Both counters are reset so the think countdown starts at second 0 and a stale answer
        // value cannot be resumed.
        thinkSeconds = -1L
        answerSeconds = -1L
        startThinkCountdown()
    }

    /**
     * Pauses the Interviewee's recording; finishReadConj resumes it.
     */
    override fun onRecordResume() {
        interviewee.pauseRecording()
    }

    override fun finishReadConj() {
        interviewee.resumeRecording()
    }

    /**
     * The queues are read on the calling thread, but the dispatch to the view is posted to the
     * main thread; position and duration become the progress and total shown.
     */
    override fun updateProgress(duration: Int, position: Int) {
        val exData = questionSteps.peekLast().ex_data
        val lastQuestion = interviewer.askedQuestions.last()
        AndroidSchedulers.mainThread().scheduleDirect {
            view.dispatchState(
                QuestionViewState(
                    exData.orderNo.toInt(),
                    lastQuestion.questionResp.ex_data.problem,
                    position.toLong(),
                    duration.toLong()
                )
            )
        }
    }

    /**
     * Stamps the question archive with the current step's order and problem id before saving; the
     * outcome is only logged.
     */
    @SuppressLint("CheckResult")
    override fun showRecord(questionArchive: QuestionArchive) {
        val exData = questionSteps.peekLast().ex_data
        questionArchive.order = exData.orderNo.toInt()
        questionArchive.problemId = exData.problemId.toLong()
        AppLogger.logDebug(
            "${tag}_archive",
            "QuestionArchive:%s$questionArchive"
        )
        interViewArchivist.save(questionArchive)
            .subscribe({ success ->
                AppLogger.logDebug(
                    tag,
                    "archive success:%s$success"
                )
            }, { throwable ->
                AppLogger.logWarn(
                    tag,
                    "archive fail:",
                    throwable
                )
            })
    }

    /**
     * 非第0题时继续录音；第0题时提交回答文本并获取下一步指令
     */
    override fun onSilenceTimeout() {
        AppLogger.logDebug(tag, "answerBreak")
        // The safe call turns an empty queue into null, which takes the resume-recording branch
        // like any order number other than "0".
        val exData = questionSteps.peekLast()?.ex_data
        if (exData == null || exData.orderNo.toString() != "0") {
            interviewee.resumeRecording()
            return
        }
        // This request uses a callback and sendMessage instead of the lifecycle-bound stream. The
        // reply therefore checks destroyed and moves to the main thread itself, and checkingStep
        // is neither set nor cleared.
        val req = InterviewProcessorReq(object : MessageCallBack<InterviewProcessorResp> {
            override fun onSuccess(processResp: InterviewProcessorResp) {
                AppLogger.logDebug(tag, "===获取面试流程 下一步指令===")
                if (destroyed) return
                AndroidSchedulers.mainThread().scheduleDirect {
                    if (processResp.error_code == "0") {
                        AppLogger.logDebug(tag, "===获取面试流程 下一步指令 成功===")
                        routeResp(processResp)
                        changeState(processResp.ex_data)
                        handleJobStatus(processResp.ex_data)
                        handleFinish(processResp.ex_data)
                        interviewer.onInterviewStep(processResp.ex_data)
                    } else {
                        AppLogger.logDebug(tag, "===获取面试流程 下一步指令 失败===")
                    }
                }
            }

            override fun onFailure(error: TunnelError) {
                AppLogger.logDebug(tag, "===获取面试流程 下一步指令 失败===")
            }
        })
        req.company_id = companyId
        req.post_id = postId
        req.jobid = exData.jobid
        req.problem_id = exData.problemId
        req.answer = interviewee.fullText
        req.switchVersion(interviewType)
        AppLogger.logDebug(tag, "===获取面试流程 下一步指令===")
        AppLogger.logDebug(tag, "面试语音识别提交:" + interviewee.fullText)
        req.userid = UserController.getUserState().userId
        NettyClient.sendMessage(req)
    }

    /**
     * Every reply goes to processedSteps, but only statuses 1, 3, 6 and 7 extend questionSteps.
     * Example: a status "8" reply changes processedSteps only, so the displayed question stays the
     * same.
     */
    private fun routeResp(resp: InterviewProcessorResp) {
        when (resp.ex_data.status.trim()) {
            "1", "6", "7" -> {
                questionSteps.addLast(resp)
            }
            "3" -> { // 出题
                questionSteps.addLast(resp)
            }
        }
        processedSteps.addLast(resp)
    }

    /**
     * Passes the post and report ids to the action recorder that reportEvent sends through; it
     * runs only once, after initArchivist has set reportId.
     */
    private fun updateReport(step: InterviewStep) {
        val map: MutableMap<String, Any> = HashMap()
        map["post_id"] = postId
        map["report_id"] = reportId
        eventReporter.setConfigs(map)
    }

    /**
     * The report id comes from the first step, and the archivist is keyed by company and report.
     */
    private fun initArchivist(step: InterviewStep) {
        reportId = step.reportId
        val map: MutableMap<String, Any> = HashMap()
        map["companyId"] = companyId
        map["reportId"] = reportId
        interViewArchivist = RxInterviewArchivist(map)
    }

    /**
     * Status "2" ends the interview: the stored job id is cleared, the timer stops and the final
     * view state carries the report id.
     */
    private fun handleFinish(step: InterviewStep) {
        if (step.status == "2") {
            InterviewStateStore.clearState(companyId, postId)
            timerDisposable.disposeIfActive()
            // exData is read before the sentinel is appended, so the finish view shows the last
            // real question's order number, or the finish step's own when none was asked.
            val exData = questionSteps.peekLast()?.ex_data ?: step
            // The sentinel keeps saveArchive's second-to-last lookup pointing at the last real
            // question when release archives the final answer.
            processedSteps.addLast(emptyResp)
            questionSteps.addLast(emptyResp)
            view.dispatchState(
                ProcessViewState(
                    exData.orderNo.toInt(),
                    state,
                    reportId
                )
            )
        }
    }

    fun prepareInterviewee() {
        interviewee.onPrepared()
    }

    /**
     * Maps a step status to the starting stage and posts the matching view state. Statuses 1, 3, 4
     * and 7 start a question, 6 starts the greeting and 2 finishes, while any other status leaves
     * the stage unchanged. Status "4" is not added to questionSteps, so its posted state uses the
     * previous question step.
     */
    private fun changeState(step: InterviewStep) {
        when (step.status.trim()) {
            "1" -> {
                state = InterviewStage.START_ASK_QUESTION
                askQuestionFlow()
            }
            "2" -> { // 结束
                state = InterviewStage.FINISH_INTERVIEW
            }
            "3" -> { // 普通提问
                state = InterviewStage.START_ASK_QUESTION
                askQuestionFlow()
            }
            "4" -> {
                state = InterviewStage.START_ASK_QUESTION
                askQuestionFlow()
            }
            "6" -> { // 打招呼
                state = InterviewStage.START_HELLO_ASK
                helloAskFlow()
            }
            "7" -> {
                state = InterviewStage.START_ASK_QUESTION
                askQuestionFlow()
            }
        }
    }

    /**
     * Posted to the main thread, so the last step is read when the runnable runs, after the reply
     * handling that appended it.
     */
    private fun askQuestionFlow() {
        AndroidSchedulers.mainThread().scheduleDirect {
            val exData = questionSteps.peekLast().ex_data
            view.dispatchState(
                ProcessViewState(
                    exData.orderNo.toInt(),
                    InterviewStage.START_ASK_QUESTION,
                    reportId
                )
            )
        }
    }

    private fun helloAskFlow() {
        AndroidSchedulers.mainThread().scheduleDirect {
            val exData = questionSteps.peekLast().ex_data
            view.dispatchState(
                ProcessViewState(
                    exData.orderNo.toInt(),
                    InterviewStage.START_HELLO_ASK,
                    reportId
                )
            )
        }
    }

    /**
     * Formal interviews with status 6, 1 or 7 store the job id, which a later startInterview for
     * the same company and post sends back.
     */
    private fun handleJobStatus(step: InterviewStep) {
        if ((step.status == "6" || step.status == "1" || step.status == "7") && interviewType == "formal") {
            InterviewStateStore.saveState(companyId, postId, step.jobid)
        }

        // Status "8" stops the timers and recording and opens a "three_pass" dialog state built
        // from the last processed step.
        if (step.status == "8") {
            resetTimers()
            val resp = processedSteps.peekLast()
            val exData = resp.ex_data
            view.dispatchState(DlgState("three_pass", exData))
        }
    }

    /**
     * Called only when one counter is non-negative, and think takes priority: the think countdown
     * restarts from thinkSeconds + 1. An answer countdown resumes from its current second with no
     * initial delay. Example: time 60 and answerSeconds 20 give ticks 20 through 60, which is 41
     * emissions. Being at the end already, or having no answer countdown, submits "overtime".
     */
    private fun resumeAnswerCountdown() {
        if (thinkSeconds >= 0) {
            startThinkCountdown()
            return
        }
        timerDisposable.disposeIfActive()
        val answerTime = questionSteps.peekLast().ex_data.answerTime
        if (answerTime.isNullOrEmpty()) {
            submitCheck("overtime")
            return
        }
        val time = answerTime.trim().toInt()
        if (time == 0) {
            submitCheck("overtime")
            return
        }
        if (answerSeconds >= 0 && answerSeconds.toInt() != time) {
            timerDisposable.disposeIfActive()
            timerDisposable = Observable.intervalRange(
                answerSeconds, time + 1L - answerSeconds, 0, 1000, TimeUnit.MILLISECONDS
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { l: Long ->
                    answerSeconds = l
                    val exData = questionSteps.peekLast().ex_data
                    view.dispatchState(
                        ProcessViewState(
                            exData.orderNo.toInt(),
                            state,
                            answerSeconds,
                            time.toLong()
                        )
                    )
                }, onError = { t: Throwable ->
                    AppLogger.logWarn(tag, t)
                }, onComplete = {
                    answerSeconds = -1L
                    submitCheck("overtime")
                    player.seekTo(0)
                    player.setOnCompletionListener { }
                    player.start()
                })
            disposables.add(timerDisposable)
        } else {
            submitCheck("overtime")
        }
    }

    /**
     * Called on the first tick of an answer countdown. A THINKING stage becomes the START_ answer
     * stage and is dispatched, the answer_start event is sent, and the Interviewee switches to
     * this step's problem id. The stage then becomes the ANSWERING one. Other stages skip the
     * stage changes but still report and switch.
     */
    private fun beginAnswer(restart: Boolean) {
        assertMainThread()
        val exData = questionSteps.peekLast().ex_data
        AppLogger.logDebug(tag, "realStartAnswer:$state")
        when (state) {
            InterviewStage.HELLO_THINKING -> {
                state = InterviewStage.START_HELLO_ANSWER
                AppLogger.logDebug(tag, "realStartAnswer:$state")
                view.dispatchState(
                    ProcessViewState(
                        exData.orderNo.toInt(),
                        state,
                        reportId
                    )
                )
            }
            InterviewStage.ANSWER_THINKING -> {
                state = InterviewStage.START_ANSWER
                AppLogger.logDebug(tag, "realStartAnswer:$state")
                view.dispatchState(
                    ProcessViewState(
                        exData.orderNo.toInt(),
                        state,
                        reportId
                    )
                )
            }
            else -> {
            }
        }
        reportEvent("answer_start")
        interviewee.switchQuestion(restart, exData.problemId)
        when (state) {
            InterviewStage.START_HELLO_ANSWER -> {
                state = InterviewStage.HELLO_ANSWERING
            }
            InterviewStage.START_ANSWER -> {
                state = InterviewStage.ANSWERING
            }
            else -> {
            }
        }
    }

    /**
     * @param restart 是否从第1秒重新开始计时
     * @param record 为true时在首个计时点恢复录音，否则在首个计时点开始作答
     * @param delta 从"上一个时间"到现在，一共过了多少秒
     */
    private fun startAnswerCountdown(
        restart: Boolean = false,
        record: Boolean = false,
        delta: Long = -1L
    ) {
        // Clearing thinkSeconds makes pause and resume treat this as the answer phase.
        thinkSeconds = -1L
        timerDisposable.disposeIfActive()
        val answerTime = questionSteps.peekLast().ex_data.answerTime
        // A missing, empty or zero answer time ends the answer immediately with "overtime".
        if (answerTime.isNullOrEmpty()) {
            submitCheck("overtime")
            return
        }
        val time = answerTime.trim().toInt()
        if (time == 0) {
            submitCheck("overtime")
            return
        }
        // Example: time 60 and delta 75 mean the time ran out while away, so the answer is
        // submitted as overtime. A delta of exactly 60 still starts the countdown, which emits
        // once and completes.
        if (delta > time) {
            answerSeconds = -1L
            submitCheck("overtime")
            return
        }
        timerDisposable.disposeIfActive()
        // Starting second: a positive delta is used as given, otherwise answerSeconds + 1 is used,
        // and restart forces 1. Example: paused at 10 and away 5 seconds gives delta 15, so ticks
        // run from 15.
        var answerStartSeconds = delta
        if (delta <= 0) {
            answerStartSeconds = answerSeconds + 1
        }
        if (restart) {
            answerStartSeconds = 1L
        }
        // The first tick comes after 200 ms and then one per second, with time + 1 - start values
        // so the last one equals time. Example: start 0 and time 60 emit 0 through 60 before
        // completing. On completion the answer is submitted as "overtime" and the beep replays
        // with an empty completion listener.
        timerDisposable = Observable.intervalRange(
            answerStartSeconds,
            time + 1L - answerStartSeconds,
            200,
            1000,
            TimeUnit.MILLISECONDS
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = { l: Long ->
                if (l == answerStartSeconds && !record) {
                    // A fresh or restarted countdown begins the answer on its first tick, while a
                    // continuation after a pause only resumes recording because the stage is
                    // already answering.
                    beginAnswer(restart)
                } else if (l == answerStartSeconds && record) {
                    interviewee.resumeRecording()
                }
                answerSeconds = l
                val exData = questionSteps.peekLast().ex_data
                view.dispatchState(
                    ProcessViewState(
                        exData.orderNo.toInt(),
                        state,
                        answerSeconds,
                        time.toLong()
                    )
                )
            }, onError = { t: Throwable ->
                AppLogger.logWarn(tag, t)
            }, onComplete = {
                answerSeconds = -1L
                submitCheck("overtime")
                player.seekTo(0)
                player.setOnCompletionListener { }
                player.start()
            })
        disposables.add(timerDisposable)
    }

    /**
     * Turns a FINISH stage into its THINKING stage and counts the think time, then hands over to
     * the answer countdown. A missing or zero think time hands over at once.
     */
    private fun startThinkCountdown(restart: Boolean = false, delta: Long = -1L) {
        timerDisposable.disposeIfActive()

        val thinkTime = questionSteps.peekLast().ex_data.thinkTime
        when (state) {
            InterviewStage.FINISH_HELLO_ASK -> {
                state = InterviewStage.HELLO_THINKING
            }
            InterviewStage.FINISH_ASK_QUESTION -> {
                state = InterviewStage.ANSWER_THINKING
            }
            else -> {
            }
        }
        if (thinkTime.isNullOrEmpty()) {
            startAnswerCountdown()
            return
        }
        val time = thinkTime.trim().toInt()
        if (time == 0) {
            startAnswerCountdown()
            return
        }
        // Time spent away beyond the think time carries into the answer. Example: think time 30
        // and delta 45 call startAnswerCountdown with delta 15, whose first tick at 15 also runs
        // beginAnswer.
        if (delta > time && !restart) {
            startAnswerCountdown(false, false, delta - time)
            return
        }
        // The default delta of -1 continues from thinkSeconds + 1, which is 0 after finishAskQuestion
        // reset it.
        var start = if (delta == -1L) {
            // no record
            thinkSeconds + 1
        } else {
            delta
        }
        // Restart ignores the elapsed delta and counts again from second 1.
        if (restart) start = 1L
        // Unlike the answer countdown, the first tick has no delay, and the Observer form lets
        // onSubscribe store the disposable before any tick.
        Observable.intervalRange(start, time + 1L - start, 0, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // The answer countdown starts only when the beep finishes playing, through the
                // completion listener, not when the count ends.
                override fun onComplete() {
                    thinkSeconds = -1L
                    player.seekTo(0)
                    player.setOnCompletionListener {
                        startAnswerCountdown()
                    }
                    player.start()
                }

                // thinkSeconds becomes 0 at subscription so the think phase counts as active for
                // pause and resume before the first tick sets the real second.
                override fun onSubscribe(d: Disposable) {
                    timerDisposable = d
                    disposables.add(d)
                    thinkSeconds = 0L
                }

                override fun onNext(t: Long) {
                    thinkSeconds = t
                    val exData = questionSteps.peekLast().ex_data
                    view.dispatchState(
                        ProcessViewState(
                            exData.orderNo.toInt(),
                            state,
                            thinkSeconds,
                            time.toLong()
                        )
                    )
                }

                override fun onError(e: Throwable) {
                    AppLogger.logWarn(tag, e)
                }
            })
    }

    /**
     * Asks the server for the next step after an answer ends. The type seen here is "restart",
     * "greet", "true" or "overtime". Job and problem ids come from the last processed step, and
     * the answer is the Interviewee's full recognized text.
     */
    private fun submitCheck(type: String) {
        reportEvent("answer_end")
        // answer_end is reported before this guard, so an ignored submission is still reported.
        if (checkingStep) {
            AppLogger.logDebug(tag, "isCheckingStep:$checkingStep")
            return
        }
        checkingStep = true
        interviewee.stopRecording()
        val currentProcess = processedSteps.peekLast()
        val exData = currentProcess.ex_data
        val req = InterviewProcessorReq()
        req.pass = type
        req.company_id = companyId
        req.post_id = postId
        req.jobid = exData.jobid
        req.problem_id = exData.problemId
        req.answer = interviewee.fullText
        req.switchVersion(interviewType)
        AppLogger.logDebug(tag, "===获取面试流程 下一步指令===")
        AppLogger.logDebug(tag, "面试语音识别提交:" + interviewee.fullText)
        // On success the reply goes through the same chain as in startInterview, except that the
        // archivist and report setup are not repeated.
        NettyClient.requestMessage(req).observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe({ resp: InterviewProcessorResp ->
                checkingStep = false
                if (resp.error_code == "0") {
                    AppLogger.logDebug(tag, "===获取面试流程 下一步指令 成功===")
                    routeResp(resp)
                    changeState(resp.ex_data)
                    handleJobStatus(resp.ex_data)
                    handleFinish(resp.ex_data)
                    interviewer.onInterviewStep(resp.ex_data)
                } else {
                    AppLogger.logDebug(tag, "===获取面试流程 下一步指令 失败===")
                    LogProxy.log(tag, "1001", "manualCheckNext:" + resp + " type:" + type)
                }
            }, { e: Throwable ->
                AppLogger.logDebug(tag, "===获取面试流程 下一步指令 失败===")
                checkingStep = false
                if (e is NettyClient.ClientFailure) {
                    LogProxy.log(tag, "1001", "manualCheckNext ${e.error} type:$type")
                } else {
                    LogProxy.log(tag, "1001", "manualCheckNext type:$type", e)
                }
            })
    }

    /**
     * Stops recording, waits 200 ms, then restarts the answer countdown from second 1. That first
     * tick calls beginAnswer with restart true, which switches the Interviewee's question again
     * without changing an ANSWERING stage.
     */
    fun restartAnswer() {
        assertMainThread()
        interviewee.stopRecording()
        Observable.just("restart")
            .delay(200, TimeUnit.MILLISECONDS, false)
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
            .subscribe({
                AppLogger.logDebug(tag, "重新开始回答")
                startAnswerCountdown(true)
            })
    }

    /**
     * Pauses the Interviewer and stops recording, but does not touch the timers; onPause takes the
     * snapshot, and the flag makes the next onResume restart instead of continuing.
     */
    fun onCallIn() {
        callIncoming = true
        AppLogger.logDebug(tag, "callIn")
        reportEvent("ring_start")
        interviewee.onPrepared()
        interviewer.onPause()
        interviewee.stopRecording()
    }

    /**
     * Undoes onCallIn's pause of the Interviewer; the countdown restart is left to onResume.
     */
    fun onCallEnd() {
        AppLogger.logDebug(tag, "callEnd")
        reportEvent("ring_end")
        interviewee.onFinished()
        interviewer.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }

    /**
     * After a call, the think countdown restarts from second 1, and the answer countdown does the
     * same after a toast. Otherwise the time away is added. Example: paused at answer second 20
     * and back 7 seconds later gives delta 27, and recording resumes from tick 27. With no
     * snapshot nothing starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (callIncoming) {
            callIncoming = false
            if (pausedThinkSeconds >= 0) {
                startThinkCountdown(true, pausedThinkSeconds)
            } else if (pausedAnswerSeconds >= 0) {
                ToastUtils.showLong("重新开始回答")
                startAnswerCountdown(true)
            }
        } else {
            val delta = (System.currentTimeMillis() - lastPauseTime) / 1000
            if (pausedThinkSeconds >= 0) {
                startThinkCountdown(false, pausedThinkSeconds + delta)
            } else if (pausedAnswerSeconds >= 0) {
                startAnswerCountdown(false, true, pausedAnswerSeconds + delta)
            }
        }
        paused = false
        reportEvent("ctrl_start")
        pausedThinkSeconds = -1L
        pausedAnswerSeconds = -1L
    }

    /**
     * The counters are copied, not reset, so resumeTimers and onResume can still read them.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        paused = true
        timerDisposable.disposeIfActive()
        pausedAnswerSeconds = answerSeconds
        pausedThinkSeconds = thinkSeconds
        lastPauseTime = System.currentTimeMillis()
        interviewee.pauseRecording()
        reportEvent("ctrl_end")
    }

    /**
     * After this, AutoDispose has ended the bound requests and the composite disposes any newly
     * added timer at once; destroyed covers the unbound silence-timeout request.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.dispose()
        destroyed = true
        reportEvent("abort")
    }

    /**
     * Reports a recognition error against the last real question; when the sentinel is last, the
     * entry before it is used.
     */
    override fun onError(error: String) {
        var last = questionSteps.last()
        if (last == emptyResp) {
            last = questionSteps[questionSteps.size - 2]
        }
        val map = mapOf(
            "error" to error,
            "reportId" to reportId,
            "orderNo" to last.ex_data.orderNo,
            "questionId" to last.ex_data.problemId
        )
        ActionLogger.reportPageShowWithExtra(ActionCatalog.speechRecognitionError, map)
    }

    /**
     * Same question lookup as onError, for recognition results reported under the
     * speech-recognition-empty action.
     */
    override fun onSpeechResult(recognizeResult: RecognizeResult2) {
        var last = questionSteps.last()
        if (last == emptyResp) {
            last = questionSteps[questionSteps.size - 2]
        }
        val map = mapOf(
            "empty" to recognizeResult.toString(),
            "reportId" to reportId,
            "orderNo" to last.ex_data.orderNo,
            "questionId" to last.ex_data.problemId
        )
        ActionLogger.reportPageShowWithExtra(ActionCatalog.speechRecognitionEmpty, map)
    }

    /**
     * Sends an event tagged with the Interviewer's last asked problem id and the last question
     * step's order number. Nothing is sent before a question has been asked and a step exists, and
     * the result is not observed.
     */
    private fun reportEvent(interviewEvent: String) {
        val questions = interviewer.askedQuestions
        if (questions.isNotEmpty() && questionSteps.isNotEmpty()) {
            eventReporter.sendActionRecord(
                (questions.last().questionResp?.ex_data?.problemId ?: ""),
                questionSteps.last().ex_data?.orderNo?.toString() ?: "",
                interviewEvent
            ).subscribe()
        }
    }
}
