/*
 * Runs one interview screen. ARouter fills the route extras, and the screen then builds an
 * InterviewMediator from the camera fragment and the company, post and type parameters. Because
 * the activity is a ViewStateListener, state updates come back through dispatchState, and its
 * visitor overloads redraw the question, the timers and the answer button, or open dialogs. Phone
 * calls, dialogs and back presses steer the mediator's timers and restarts. At FINISH_INTERVIEW,
 * practice sessions simply close. Other types upload the stored photo, release the mediator, and
 * go on to an MBTI test page or an uploading page, depending on the MBTI result requested in
 * onCreate.
 */
package com.zenvivo.xcs.client.fakeinterview

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.FileUtils
import com.github.prirotia.commlib.Log.LogProxy
import com.github.prirotia.commview.widget.CircleProgressImageView
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.aip08.ModelGroup.ModelSection.ModelItem.ModelRecord
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.camera.view.CameraCaptureFragment
import com.zenvivo.xcs.client.core.MessageCallBack
import com.zenvivo.xcs.client.core.TunnelError
import com.zenvivo.xcs.client.dialog.DialogConfig
import com.zenvivo.xcs.client.dialog.DialogController
import com.zenvivo.xcs.client.fakeinterview.interview.AnswerState
import com.zenvivo.xcs.client.fakeinterview.interview.DlgState
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewMediator
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewStage
import com.zenvivo.xcs.client.fakeinterview.interview.ProcessViewState
import com.zenvivo.xcs.client.fakeinterview.interview.QuestionViewState
import com.zenvivo.xcs.client.fakeinterview.interview.ViewState
import com.zenvivo.xcs.client.fakeinterview.interview.ViewStateListener
import com.zenvivo.xcs.client.fakeinterview.interview.ViewStateVisitor
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.ActionLogger
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber
import com.zenvivo.xcs.client.sockets.message.interview.InterviewStep
import com.zenvivo.xcs.client.sockets.message.interview.UploadRightPicReq
import com.zenvivo.xcs.client.sockets.message.personality.GetMbtiReq
import com.zenvivo.xcs.client.sockets.message.personality.GetMbtiResp
import com.zenvivo.xcs.client.utils.DisposableUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * 面试交互界面，处理逻辑与界面显示。
 **/
@Route(path = "/interview/fakeinterview")
class FakeInterviewActN : BaseActivity(), ViewStateListener, ViewStateVisitor {
    /**
     * Required route extras; ARouter.inject in onCreate assigns them, and any read before that
     * throws UninitializedPropertyAccessException.
     */
    @Autowired(name = "companyId", required = true)
    lateinit var companyId: String
    @Autowired(name = "jobId", required = true)
    lateinit var jobId: String
    @Autowired(name = "interviewType", required = true)
    lateinit var interviewType: String
    /**
     * Its value is treated as the local path of the photo uploaded at the end of the interview.
     */
    @Autowired(name = "extra_obj")
    lateinit var extraObj: ModelRecord
    /**
     * The total number of questions as text, used by calculateProgress; when it is empty, 9 is
     * assumed.
     */
    @Autowired(name = "questionAmount")
    lateinit var questionAmount: String
    /**
     * Set on every onPause, whatever caused it, and cleared by the next onResume after that resume
     * shows the warning.
     */
    private var pausedOutsideApp = false

    private val logTag = "FakeInterviewActN"
    private val disposables = CompositeDisposable()
    /**
     * Created eagerly so that the same fragment instance can go to the mediator and, with
     * permission, to the layout.
     */
    private val cameraView: CameraCaptureFragment = CameraCaptureFragment.FACTORY.create()

    /**
     * Stays null until onCreate, so every callback reaches it through a safe call.
     */
    var interviewMediator: InterviewMediator? = null
    private var reportDialog: DialogController? = null
    /**
     * Stays null until the MBTI request answers; finishInterview reads it to choose the next page.
     */
    var mbtiType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.fake_interview_act)
        // Injection comes before the params map is built, because the map reads the lateinit route
        // fields.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        val params = HashMap<String, String>().apply {
            put("company_id", companyId)
            put("post_id", jobId)
            put("interview_type", interviewType)
        }
        // Passing this activity as the listener makes the mediator's view states arrive in
        // dispatchState.
        interviewMediator = InterviewMediator(this, this, cameraView, params)
        reportDialog = DialogController(this)
        interviewMediator?.startInterview()
        // The round state button is the only control that moves the interview forward.
        findViewById<CircleProgressImageView>(R.id.stateIndicatorImg).setOnClickListener {
            interviewMediator?.onNextPressed()
        }
        findViewById<LinearLayout>(R.id.leftIconll).onClick { onBackPressed() }
        checkCameraPermission()
        PageRecordSubscriber.subscribe(this, ActionCatalog.pageInterview)
        // Call listening starts only after the mediator exists, so call callbacks find it
        // non-null.
        startCallStateListening()
        requestMbtiResult()
    }
    override fun onResume() {
        LogProxy.e(logTag, "onResume")
        super.onResume()
        // The first resume after onCreate shows nothing, because the flag only becomes true at a
        // later pause.
        if (pausedOutsideApp) {
            pausedOutsideApp = false
            MaterialDialog.Builder(this@FakeInterviewActN).title("警告")
                    .titleColor(Color.RED)
                    .titleGravity(GravityEnum.CENTER)
                    .content("检测到面试过程中切出应用前台，并记录了相关数据，请注意。（影响面试结果）")
                    .positiveText("确定")
                    .buttonsGravity(GravityEnum.CENTER)
                    .onPositive(DismissClickListener)
                    .cancelable(false)
                    .show()
        }
    }
    /**
     * OFFHOOK (a call in progress) is reported as onCallIn and IDLE as onCallEnd; RINGING is only
     * logged, so a call that is never answered leaves the mediator untouched.
     */
    private var phoneStateListener: PhoneStateListener =
            object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                    super.onCallStateChanged(state, phoneNumber)
                    when (state) {
                        TelephonyManager.CALL_STATE_IDLE -> {
                            interviewMediator?.onCallEnd()
                            LogProxy.e(logTag, "CALL_STATE_IDLE")
                        }
                        TelephonyManager.CALL_STATE_RINGING -> {
                            LogProxy.e(logTag, "CALL_STATE_RINGING")
                        }
                        TelephonyManager.CALL_STATE_OFFHOOK -> {
                            interviewMediator?.onCallIn()
                            LogProxy.e(logTag, "CALL_STATE_OFFHOOK")
                        }
                    }
                }
            }

    fun startCallStateListening() {
        val telephonyManager: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * Re-registering the same listener with LISTEN_NONE stops the callbacks; onDestroy calls this.
     */
    fun stopCallStateListening() {
        val telephonyManager: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    override fun onPause() {
        super.onPause()
        LogProxy.e(logTag, "onPause")
        // Any pause, including one caused by a dialog activity or a call, raises the warning on
        // the next resume.
        pausedOutsideApp = true
    }

    override fun onDestroy() {
        super.onDestroy()
        DisposableUtils.disposeIfActive(disposables)
        stopCallStateListening()
        // Sends the current user id and device key through LogProxy.send when the screen is
        // destroyed.
        with(UserController.getUserState()) {
            LogProxy.send(this.userId, UserController.getDeviceKey())
        }
    }

    /**
     * super is not called, so the back key never closes the screen directly; leaving always goes
     * through the quit dialog.
     */
    override fun onBackPressed() {
        showQuitDialog()
    }

    override fun dispatchState(viewState: ViewState) {
        LogProxy.d(logTag, "updateViewState $viewState")
        // Double dispatch: each ViewState subclass calls back the visit overload that matches its
        // own type.
        viewState.accept(this)
    }

    override fun visit(questionViewState: QuestionViewState) {
        findViewById<TextView>(R.id.questionContentTv).text = questionViewState.question
        // The order is turned into text and parsed back inside calculateProgress; a result of -1
        // leaves the bar unchanged.
        val progress = calculateProgress(questionViewState.questionOrder.toString())
        if (progress >= 0) {
            findViewById<ProgressBar>(R.id.progressIndicatorPb).progress = progress
        }
        // A negative time on either field hides the per-question timer row.
        if (questionViewState.currentTime >= 0 && questionViewState.totalTime >= 0) {
            findViewById<ProgressBar>(R.id.questionIndicatorPb).visibility = View.VISIBLE
            findViewById<TextView>(R.id.questionTimeTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.questionTotalTimeTv).visibility = View.VISIBLE

            // Times appear to be in milliseconds (they are divided by 1000 for display); for
            // example, 15000 of 60000 gives a bar at 25.
            val timeProgress = (questionViewState.currentTime.toFloat() / questionViewState.totalTime * 100).toInt()
            findViewById<ProgressBar>(R.id.questionIndicatorPb).progress = timeProgress
            findViewById<TextView>(R.id.questionTimeTv)
                    .text = formatDuration(questionViewState.currentTime / 1000)
            findViewById<TextView>(R.id.questionTotalTimeTv)
                    .text = "/" + formatDuration(questionViewState.totalTime / 1000)
        } else {
            findViewById<ProgressBar>(R.id.questionIndicatorPb).visibility = View.GONE
            findViewById<TextView>(R.id.questionTimeTv).visibility = View.GONE
            findViewById<TextView>(R.id.questionTotalTimeTv).visibility = View.GONE
        }
    }

    override fun visit(processState: ProcessViewState) {
        when (processState.state) {
            InterviewStage.HELLO_THINKING, InterviewStage.ANSWER_THINKING -> {
                findViewById<CircleProgressImageView>(R.id.stateIndicatorImg)
                        .setImageResource(R.drawable.fake_interview_start_answer)
                // The ring shows the share of time left, for example 3000 of 10000 ms gives 70, so
                // it empties as the countdown runs.
                findViewById<CircleProgressImageView>(R.id.stateIndicatorImg)
                        .setProgress((100 - processState.currentTime.toFloat() / processState.totalTime * 100)
                                .toInt())
                findViewById<TextView>(R.id.nextTv).text = "倒计时结束后开始作答或点击按钮立即作答"
            }
            // The START_* stages only log here; the ring and label keep their previous look until
            // a later stage arrives.
            InterviewStage.START_HELLO_ANSWER, InterviewStage.START_ANSWER -> {
                LogProxy.d(logTag, "start anwser")
            }
            InterviewStage.START_ASK_QUESTION, InterviewStage.START_HELLO_ASK -> {
                LogProxy.d(logTag, "start ask")
            }
            InterviewStage.HELLO_ANSWERING, InterviewStage.ANSWERING -> {
                findViewById<CircleProgressImageView>(R.id.stateIndicatorImg)
                        .setImageResource(R.drawable.fake_interview_stop_answer)
                findViewById<CircleProgressImageView>(R.id.stateIndicatorImg)
                        .setProgress((100 - (processState.currentTime.toFloat() / processState.totalTime * 100))
                                .toInt())
                findViewById<TextView>(R.id.nextTv).text = "点击结束作答"
            }
            InterviewStage.HELLO_ASKING, InterviewStage.ASKING -> {
                findViewById<CircleProgressImageView>(R.id.stateIndicatorImg)
                        .setImageResource(R.drawable.fake_interview_ask_question_img)
                findViewById<CircleProgressImageView>(R.id.stateIndicatorImg).setProgress(0)
                findViewById<TextView>(R.id.nextTv).text = "请认真听题"
            }
            // The report id carried by the finishing state decides the upload and the next page.
            InterviewStage.FINISH_INTERVIEW -> {
                finishInterview(processState.reportId)
            }
            else -> {
            }
        }
    }

    override fun visit(dlgState: DlgState) {
        LogProxy.d(logTag, "DlgState : $dlgState")
        when (dlgState.type) {
            "three_pass" -> {
                // The interrupt dialog gets a config from the page's company and job ids together
                // with the step's report id, job id and status message. Confirming asks once more
                // before leaving, and cancelling restarts the interview.
                val interviewStep: InterviewStep = dlgState.interviewStep
                reportDialog?.showInterruptDialog(DialogConfig(
                        companyId, interviewStep.reportId, jobId,
                        interviewStep.jobid, interviewStep.statusMsg),
                        object : DialogController.DialogCallback {
                            override fun onConfirm() {
                                showExitConfirmDialog()
                            }

                            override fun onCancel() {
                                interviewMediator?.restartInterview()
                            }
                        })
            }
            "low_voice_level" -> {
                // The timers are paused while this dialog is showing. Confirming asks the mediator
                // to restart the current answer, and cancelling resumes the timers; both choices
                // are logged first. Dialog types other than the two handled here are ignored.
                MaterialDialog.Builder(this)
                        .theme(Theme.LIGHT)
                        .cancelable(false)
                        .content("""我们收录的您的回答不是很清晰，是否重新回答本题？



PS：请勿遮挡麦克风或将设备放在固定位置
                        """.trimIndent())
                        .positiveText("确定")
                        .negativeText("取消")
                        .canceledOnTouchOutside(false)
                        .onPositive { _, _ ->
                            ActionLogger.reportPageShow(ActionCatalog.volumeRetryConfirm)
                            interviewMediator?.restartAnswer()
                        }
                        .onNegative { _, _ ->
                            ActionLogger.reportPageShow(ActionCatalog.volumeRetryCancel)
                            interviewMediator?.resumeTimers()
                        }
                        .showListener(DialogInterface.OnShowListener {
                            interviewMediator?.pauseTimers()
                        })
                        .show()
            }
        }
    }

    /**
     * Answer states cause no change to the view.
     */
    override fun visit(answerState: AnswerState) {
    }

    /**
     * Practice sessions release the mediator and close right away, with no photo upload and no
     * follow-up page. Other types start the upload, whose result string is not used here, and then
     * drive a 50 ms tick stream that stops on ON_DESTROY.
     */
    @SuppressLint("AutoDispose")
    fun finishInterview(reportId: String) {
        if (interviewType == "practice") {
            interviewMediator?.release()
            finish()
            return
        }
        uploadRightPic(reportId).subscribe()
        // interval emits 0, 1, 2, 3 and so on, the first after 50 ms; tick 2 (about 150 ms)
        // releases the mediator and tick 3 (about 200 ms) navigates, and later ticks do nothing.
        Observable.interval(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycle, Lifecycle.Event.ON_DESTROY)))
                .subscribe({
                    when (it) {
                        2L -> {
                            LogProxy.d(logTag, "realFinishInterView")
                            interviewMediator?.release()
                        }
                        3L -> {
                            // An MBTI reply that has not yet arrived leaves the field null, so the
                            // test page opens. "unknow", the value set on a failure or a missing
                            // ex_data, is not empty and leads to uploading. Types other than
                            // formal never request a result, so they always reach the test page.
                            if (TextUtils.isEmpty(mbtiType)) {
                                openMbtiTest(reportId)
                            } else {
                                openUploading(reportId)
                            }
                        }
                    }
                }, ErrorLogger, EmptyAction)
    }

    /* 上传照片；文件不存在时返回 "empty pic" */
    fun uploadRightPic(reportId: String): Observable<String> {
        // With no file at the path, "empty pic" is emitted at once. Otherwise the upload runs on
        // the io scheduler with the report id attached as the request's Extra. A success deletes
        // the local file and emits "pic success". Any error becomes "pic fail" through
        // PicFailMapper, which keeps the file.
        return if (FileUtils.isFileExists(extraObj.value)) {
            val picturePath = extraObj.value
            val fileName = FileUtils.getFileName(extraObj.value)
            val uploadRightPicReq = UploadRightPicReq(picturePath, fileName)
            val uploadRightPicExtra = UploadRightPicReq.Extra().apply {
                this.reportId = reportId
            }
            uploadRightPicReq.professionalMap = uploadRightPicExtra
            NettyClient.uploadFile(uploadRightPicReq)
                    .map {
                        FileUtils.delete(extraObj.value)    //delete file only if upload success
                        "pic success"
                    }
                    .onErrorReturn(PicFailMapper)
                    .subscribeOn(Schedulers.io())
        } else {
            Observable.just("empty pic")
        }
    }

    /**
     * Returns 0 for an empty order and -1 when parsing fails; otherwise it returns the share of
     * questions reached, minus 5 and capped at 95.
     */
    private fun calculateProgress(questionOrder: String): Int {
        var progress = 0
        if (!TextUtils.isEmpty(questionOrder)) {
            try {
                val currentQuestion = questionOrder.toLong()
                val questionAmountFloat = if (questionAmount.isNullOrEmpty()) 9f else questionAmount
                        .toFloat()
                // For example, question 3 of 10 gives 30 - 5 = 25, question 1 of the default 9
                // gives 11.1 - 5 → 6, and question 12 of 10 is capped at 95.
                progress = min((currentQuestion / questionAmountFloat * 100) - 5, 95f).toInt()
            } catch (ex: Exception) {
                progress = -1
            }
        }
        return progress
    }

    // 00:00 35:24 01:17
    private fun formatDuration(seconds: Long): String {
        // Zero or negative input shows "00:00". Minutes are not wrapped into hours, so 6000 s
        // gives "100:00" and 77 s gives "01:17".
        if (seconds <= 0) {
            return "00:00"
        }
        var result = ""
        val minute = seconds / 60
        result += if (minute == 0L) {
            "" + "00"
        } else if (minute < 10) {
            "0$minute"
        } else {
            "" + minute
        }

        val partSeconds = seconds % 60
        result += ":"
        result += if (partSeconds == 0L) {
            "00"
        } else if (partSeconds < 10) {
            "0$partSeconds"
        } else {
            "" + partSeconds
        }
        return result
    }

    /**
     * Only checks the permissions and never requests them. The camera fragment is added only when
     * both CAMERA and RECORD_AUDIO are granted; otherwise the denied notice is shown.
     */
    private fun checkCameraPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val hasPermission = permissions.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }

        if (hasPermission) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, cameraView)
                    .commit()
            findViewById<TextView>(R.id.tvCameraDenied).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvCameraDenied).visibility = View.VISIBLE
        }
    }

    /**
     * The message is empty for interview types other than practice or formal, and those types log
     * no action on either button.
     */
    private fun showQuitDialog() {
        val content = if (interviewType == "practice") {
            "练习机会宝贵，请慎重考虑"
        } else if (interviewType == "formal") {
            "面试机会宝贵，请慎重考虑"
        } else ""

        // Timers pause as the dialog shows. Cancelling resumes them. Confirming closes the
        // activity and resets the timers.
        MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .title("是否要退出当前面试")
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive { dialog, _ ->
                    when {
                        interviewType == "practice" ->
                            ActionLogger.reportPageShow(ActionCatalog.interviewDialogConfirmExit)
                        interviewType == "formal" ->
                            ActionLogger.reportPageShow(ActionCatalog.abandonInterviewConfirm)
                    }
                    dialog.dismiss()
                    finish()
                    interviewMediator?.resetTimers()
                }.onNegative { _, _ ->
                    interviewMediator?.resumeTimers()
                    when {
                        interviewType == "practice" ->
                            ActionLogger.reportPageShow(ActionCatalog.interviewDialogCancelExit)
                        interviewType == "formal" ->
                            ActionLogger.reportPageShow(ActionCatalog.abandonInterviewCancel)
                    }
                }
                .showListener(DialogInterface.OnShowListener {
                    interviewMediator?.pauseTimers()
                })
                .show()

    }

    /**
     * Reached from the interrupt dialog's confirm button. The timers are not paused here;
     * cancelling restarts the interview, and confirming closes the screen and resets the timers.
     */
    private fun showExitConfirmDialog() {
        MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .title("是否要退出当前面试")
                .content("下次进入后将继续当前面试")
                .positiveText("确定")
                .negativeText("取消")
                .canceledOnTouchOutside(false)
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    finish()
                    interviewMediator?.resetTimers()
                    ActionLogger.reportPageShow(ActionCatalog.skipStreakInterruptConfirm)
                }
                .onNegative { _, _ ->
                    interviewMediator?.restartInterview()
                    ActionLogger.reportPageShow(ActionCatalog.skipStreakInterruptCancel)
                }
                .show()
    }

    /**
     * Only formal interviews ask for the MBTI type; for the others mbtiType stays null.
     */
    private fun requestMbtiResult() {
        if (interviewType == "formal") {
            NettyClient.sendMessage(GetMbtiReq(object : MessageCallBack<GetMbtiResp> {
                override fun onSuccess(resp: GetMbtiResp?) {
                    // A reply with no ex_data stores "unknow", the same value as a failure, so
                    // finishInterview goes to uploading rather than to the test.
                    mbtiType = if (resp?.ex_data != null) resp.ex_data.mbti else "unknow"
                }

                override fun onFailure(error: TunnelError) {
                    mbtiType = "unknow"
                }
            }))
        }
    }

    /**
     * Opens the MBTI test page with the report id, and once navigation arrives calls
     * BaseActivity's delayFinish with 100.
     */
    private fun openMbtiTest(reportId: String) {
        ARouter.getInstance()
                .build("/browser/mbti_test")
                .withString("report_id", reportId)
                .navigation(this, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        delayFinish(100)
                    }
                })
    }

    /**
     * Opens the uploading page with the report id using a slide-in transition, and calls
     * delayFinish(100) once the new page is reached.
     */
    private fun openUploading(reportId: String) {
        ARouter.getInstance()
                .build("/interview/uploading")
                .withString("report_id", reportId)
                .withTransition(R.anim.in_from_right, R.anim.stay)
                .navigation(this, object : NavCallback() {
                    override fun onArrival(postcard: Postcard?) {
                        delayFinish(100)
                    }
                })
    }

}
