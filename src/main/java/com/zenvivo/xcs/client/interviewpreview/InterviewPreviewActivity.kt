/*
 * Shows a summary screen before a mock interview, then takes the user through camera and
 * microphone permission prompts to a ringing invitation dialog. ARouter fills the annotated fields
 * from the launch extras in onCreate. setupViews turns the question count into the displayed
 * count, time and traffic estimates. One MediaPlayer is shared by the activity and the inner
 * InviteDlg: it starts just before the dialog shows, stops when the activity pauses or the dialog
 * stops, and is released in onDestroy. Accepting the invitation and resuming a saved interview
 * both end in navigateToFakeInterview, which passes the same extras on.
 */
package com.zenvivo.xcs.client.interviewpreview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.aip08.ModelGroup
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.core.MessageCallBack
import com.zenvivo.xcs.client.core.TunnelError
import com.zenvivo.xcs.client.dialog.AnimDialog
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewStateStore
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.ActionLogger
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber
import com.zenvivo.xcs.client.sockets.message.interview.CountPracticeNumReq
import com.zenvivo.xcs.client.sockets.message.interview.CountPracticeNumResp
import kotlinx.android.synthetic.main.activity_interview_preview.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

@Route(path = "/interview/preview")
@RuntimePermissions
class InterviewPreviewActivity : BaseActivity() {
    /**
     * These are route extras filled by ARouter.inject. As lateinit values they are read directly
     * by setupViews and by the navigation, so the caller is expected to supply them.
     */
    @Autowired(name = "questionAmount")
    lateinit var questionAmount: String

    @Autowired(name = "companyId")
    lateinit var companyId: String
    @Autowired(name = "jobId")
    lateinit var jobId: String

    @Autowired(name = "interviewType")
    lateinit var interviewType: String

    @JvmField
    @Autowired(name = "checkResult")
    var checkResult: Int = 0

    /**
     * This fallback is used when questionAmount is empty or not all digits.
     */
    private val defaultQuestionAmount = 10

    @JvmField
    @Autowired(name = "videoPath")
    var videoPath: String? = ""

    @JvmField
    @Autowired(name = "picturePath")
    var picturePath: String? = ""

    @JvmField
    @Autowired(name = "postName")
    var postName: String? = ""

    @JvmField
    @Autowired(name = "surplusTimes")
    var surplusTimes: String? = ""

    /**
     * Plays the invitation ringtone once per start, with no looping. It exists only between
     * onCreate and onDestroy.
     */
    private lateinit var inviteMediaPlayer:MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interview_preview)
        // Injection must come before setupViews, which reads questionAmount, postName,
        // surplusTimes and interviewType. setContentView runs first so the synthetic view
        // references resolve.
        ARouter.getInstance().inject(this)
        setupViews()
        PageRecordSubscriber.subscribe(this, ActionCatalog.pageInterviewTip)
        inviteMediaPlayer = MediaPlayer.create(this,R.raw.invite_interview)
        inviteMediaPlayer.isLooping = false
    }

    private fun setupViews() {
        // The dialog is built once here and reused each time startInterviewFlow shows the
        // invitation.
        inviteDlg = InviteDlg(this)
        btnStartInterview.setOnClickListener {
            ActionLogger.reportPageShow(ActionCatalog.interviewPreviewStart)
            requestCameraPermissionWithCheck()
        }

        // The isNotEmpty check is needed because TextUtils.isDigitsOnly returns true for an empty
        // string. For example, "8" gives 8, while "" or "ten" gives 10.
        val amount =
            if (questionAmount.isNotEmpty() && TextUtils.isDigitsOnly(questionAmount)) questionAmount.toInt() else defaultQuestionAmount

        setQuestionAmountText(amount)

        setWlanTipText(amount)

        // The estimate is two to three minutes per question: 10 questions gives "20-30".
        // setWlanTipText shows 100M of traffic for the same amount.
        setTimeCostText("${amount * 2}-${amount * 3}")

        // 设置是否显示job
        if (postName.isNullOrEmpty()) {
            tvJobName.visibility = View.GONE
        } else {
            tvJobName.visibility = View.VISIBLE
            tvJobName.text = "本次面试的岗位是$postName"
        }

        // 是否显示面试次数
        if (surplusTimes.isNullOrEmpty()) {
            tvInterviewTimes.visibility = View.GONE
        } else {
            tvInterviewTimes.visibility = View.VISIBLE
            tvInterviewTimes.text = "当前剩余面试次数 $surplusTimes 次"
        }

        // 是否显示预计耗时，流量数等信息
        if ("practice" == interviewType) {
            tvTip.visibility = View.GONE
            tvWlanTip.visibility = View.GONE
        }
    }

    /**
     * Leaving the screen silences the ringtone even if the invitation dialog is still showing.
     */
    override fun onPause() {
        super.onPause()
        stopInviteSound()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After release the player can't be used, so nothing may start or stop it later.
        inviteMediaPlayer.release()
    }

    /**
     * Called from onPause and from InviteDlg.onStop. It does nothing when the ringtone isn't
     * playing, and any error from stop or prepare is only printed.
     */
    fun stopInviteSound() {
        try {
            if (inviteMediaPlayer.isPlaying) {
                inviteMediaPlayer.stop()
                // a stopped player starts again only once prepared (the next invitation)
                inviteMediaPlayer.prepare()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 10001 with RESULT_OK is handled. The screen closes when the returned
        // extras carry isFinishSelf set to true.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            if (data!!.extras!!.getBoolean("isFinishSelf")) {
                finish()
            }
        }
    }

    private fun setQuestionAmountText(amount: Int) {
        tvQuestionAmount.text = amount.toString()
    }

    private fun setWlanTipText(amount: Int) {
        tvWlanTip.text = "预计使用${amount * 10}M流量"
    }

    private fun setTimeCostText(timeString: String) {
        tvInterviewTimeCost.text = "预计耗时${timeString}分钟"
    }

    /**
     * InviteDlg is an inner class, so its handlers can reach the activity's ringtone player, IDs
     * and navigation. It fills the whole window and can't be closed by tapping outside.
     */
    inner class InviteDlg(context: Context, themeResId: Int = 0) : AnimDialog(context, themeResId) {
        private val tag = "InviteDlg"

        init {
            setLayoutRes(R.layout.jobselect_invite_dlg)
            setCanceledOnTouchOutside(false)
            setAnimation(AnimDialog.AnimDirection.BOTTOM)
            setWindowLayout(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setGravityPosition(Gravity.BOTTOM)
            // Returning false leaves the back key unconsumed, so the dialog's normal back handling
            // still runs. The rejection is logged only on ACTION_UP, once per press.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    if (event.action == KeyEvent.ACTION_UP){
                        ActionLogger.reportPageShow(ActionCatalog.interviewPreviewDialogReject)
                    }
                }
                false
            }

            // The volume check runs each time the dialog appears, just after the ringtone has been
            // started.
            setOnShowListener {
                checkVolume()
            }
        }

        /**
         * Reject, accept, a background tap and the back key all close the dialog and pass through
         * here, so the ringtone always stops.
         */
        override fun onStop() {
            super.onStop()
            stopInviteSound()
        }

        override fun onStart() {
            super.onStart()
            // Binding in onStart attaches the click listeners for the four views named on
            // onViewClicked each time the dialog starts.
            ButterKnife.bind(this)
        }

        @OnClick(R.id.rejectImg, R.id.acceptImg, R.id.backGroundCl, R.id.contentCl)
        fun onViewClicked(view: View) {
            // contentCl has no branch, so taps on it are taken and do nothing.
            when (view.id) {
                R.id.backGroundCl -> {
                    ActionLogger.reportPageShow(ActionCatalog.interviewPreviewDialogReject)
                    dismiss()
                }
                R.id.rejectImg -> {
                    dismiss()
                    ActionLogger.reportPageShow(ActionCatalog.interviewPreviewDialogReject)
                }
                R.id.acceptImg -> {
                    // 停止铃声
                    dismiss()
                    // 发送面试次数
                    val countPracticeNumReq = CountPracticeNumReq(object : MessageCallBack<CountPracticeNumResp> {
                        override fun onFailure(error: TunnelError) {}

                        override fun onSuccess(resp: CountPracticeNumResp) {}
                    })
                    countPracticeNumReq.post_id = jobId
                    countPracticeNumReq.company_id = companyId
                    // The practice-count request is fire-and-forget: both callbacks are empty, and
                    // navigation goes ahead whatever the server answers.
                    NettyClient.sendMessage(countPracticeNumReq)
                    ActionLogger.reportPageShow(ActionCatalog.interviewPreviewDialogAccept)
                    navigateToFakeInterview()
                }
            }
        }

        fun checkVolume() {
            val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
            // The level is compared as a truncated percentage of the maximum. With a maximum of
            // 15, volume 3 gives 20 and shows the low-volume toast, while volume 4 gives 26 and
            // shows nothing. toFloat keeps the division from truncating to 0.
            if (currentVolume <= 0) {
                ToastUtils.showLong("设备为静音状态")
            } else if ((currentVolume.toFloat() / maxVolume * 100).toInt() <= 20) {
                ToastUtils.showLong("设备为低音量状态")
            }
            LogProxy.d(tag, "max: $maxVolume current: $currentVolume")
        }
    }

    /**
     * Assigned in setupViews during onCreate, before any click can reach startInterviewFlow.
     */
    private lateinit var inviteDlg: InviteDlg

    /**
     * Used by the accept button and by the continue-last dialog. The extras repeat this screen's
     * inputs and bundle videoPath, picturePath and checkResult into one object under extra_obj.
     */
    fun navigateToFakeInterview() {
        ARouter.getInstance()
            .build("/interview/fakeinterview")
            .withString("jobId", jobId)
            .withString("companyId", companyId)
            .withString("questionAmount", questionAmount)
            .withString("interviewType", interviewType)
            .withObject("extra_obj", ModelGroup.ModelSection.ModelItem.ModelRecord(videoPath, picturePath, checkResult))
            .withTransition(R.anim.in_from_right, R.anim.stay)
            .navigation(this@InterviewPreviewActivity, object : NavigationCallback {
                override fun onArrival(postcard: Postcard) {
                    // delayFinish runs only once the target has been reached. If navigation is
                    // lost or interrupted, this screen stays open.
                    delayFinish()
                }
                override fun onFound(postcard: Postcard) {}
                override fun onInterrupt(postcard: Postcard) {}
                override fun onLost(postcard: Postcard) {}
            })
    }

    /**
     * This is the PermissionsDispatcher callback gated on CAMERA, and it chains the camera step
     * into the microphone request.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun requestRecordAudioPermission() {
        requestRecordAudioPermissionWithCheck()
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    fun startInterviewFlow() {
        // The flag is stored as false after the first pass, so the microphone-granted event is
        // logged only once unless app data is cleared.
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_AUDIO_ACCESS_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_AUDIO_ACCESS_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.microphonePermissionGranted)
        }
        // A saved interview for this company and job makes the user choose between resuming it and
        // starting over.
        val needShowContinueDialog = InterviewStateStore.hasState(companyId, jobId)
        if (needShowContinueDialog) {
            // With autoDismiss(false), each button must dismiss the dialog itself.
            // cancelable(false) forces one of the two choices.
            MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .autoDismiss(false)
                .cancelable(false)
                .content("是否继续上次未完成的面试?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    ActionLogger.reportPageShow(ActionCatalog.interviewDialogContinueLast)
                    navigateToFakeInterview()
                }.onNegative { dialog, _ ->
                    dialog.dismiss()
                    ActionLogger.reportPageShow(ActionCatalog.interviewDialogCancelLast)
                    // Dropping the saved state before the invitation means the next run starts
                    // fresh instead of asking again.
                    InterviewStateStore.clearState(companyId, jobId)
                    inviteMediaPlayer.start()
                    inviteDlg.show()
                }.build().show()
            } else {
            inviteMediaPlayer.start()
            inviteDlg.show()
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handlePermissionResult(requestCode, grantResults)
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    fun showRationaleForCamera(request: PermissionRequest) {
        showRationaleDialog(request, "相机权限对于面试流程非常重要，请允许此权限！")
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    fun showRationaleForRecordAudio(request: PermissionRequest) {
        // The rationale, denied and never-ask-again handlers share one reject flag. Whichever
        // fires first logs the microphone denial, and the others stay silent.
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.microphonePermissionDenied)
        }
        showRationaleDialog(request, "录音权限对于面试流程非常重要，请允许此权限！")
    }

    /**
     * request.proceed asks for the pending permission again. The dialog can't be cancelled, so OK
     * is the only way out.
     */
    private fun showRationaleDialog(request: PermissionRequest, message: String) {
        MaterialDialog.Builder(this)
            .theme(Theme.LIGHT)
            .title("提示")
            .content(message)
            .positiveText(android.R.string.ok)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                request.proceed()
            }
            .cancelable(false)
            .autoDismiss(false)
            .build()
            .show()
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraDenied() {}

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    fun onRecordAudioDenied() {
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.microphonePermissionDenied)
        }
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun showCameraDeniedDialog() {
        showGoToSettingsDialog("相机权限对于面试流程非常重要，请前往设置页面允许此权限！")
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    fun showRecordAudioDeniedDialog() {
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.microphonePermissionDenied)
        }
        showGoToSettingsDialog("录音权限对于面试流程非常重要，请前往设置页面允许此权限！")
    }

    /**
     * Opens this app's details page in system settings, where the permission can be switched on by
     * hand.
     */
    private fun showGoToSettingsDialog(message: String) {
        MaterialDialog.Builder(this)
            .theme(Theme.LIGHT)
            .title("提示")
            .content(message)
            .positiveText(android.R.string.ok)
            .onPositive { dialog, _ ->
                dialog.dismiss()
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                // The catch stops a missing settings screen from crashing the app. In that case
                // the dialog just closes.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .cancelable(false)
            .autoDismiss(false)
            .build()
            .show()
    }
}
