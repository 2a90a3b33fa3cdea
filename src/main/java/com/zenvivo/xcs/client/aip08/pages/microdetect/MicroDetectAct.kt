/*
 * Entry screen of an interview's microphone check. It receives the job, company and interview
 * details as route arguments and requests the record-audio permission when the button is tapped.
 * Once the permission is held, it forwards the same arguments to the voice check screen.
 * PermissionsDispatcher's @RuntimePermissions ties requestRecordAudioPermission and
 * handlePermissionResult to the annotated grant, rationale, denied and never-ask-again methods
 * below. Grant and denial are each logged only the first time, as tracked by stored SPUtils flags.
 */
package com.zenvivo.xcs.client.aip08.pages.microdetect

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.ActionLogger
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * @see requestRecordAudioPermission
 */
@RuntimePermissions
@Route(path = "/interview/micro_detect")
class MicroDetectAct : BaseActivity() {
    /**
     * These lateinit arguments are set by inject in onCreate and read only in goMicroVoice, which
     * runs after a tap.
     */
    @Autowired(name = "companyId")
    lateinit var companyId: String

    @Autowired(name = "jobId")
    lateinit var jobId: String

    @Autowired(name = "questionAmount")
    lateinit var questionAmount: String

    @Autowired(name = "interviewType")
    lateinit var interviewType: String

    @JvmField
    @Autowired(name = "postName")
    var postName: String = ""

    @JvmField
    @Autowired(name = "surplusTimes")
    var surplusTimes: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.micro_detect_act)
        // Runs after the layout is set but before any click, so the fields are filled before
        // goMicroVoice can read them.
        ARouter.getInstance().inject(this)
        findViewById<Button>(R.id.microPerBt).setOnClickListener {
            // Logged on every tap, before the permission outcome is known.
            ActionLogger.reportPageShowWithExtra(
                ActionCatalog.startDebug,
                mapOf("type" to "audio")
            )
            // 麦克风录音权限
            requestRecordAudioPermission()
        }
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The result is passed to handlePermissionResult, which uses the request code to pick the
        // matching annotated handler.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        handlePermissionResult(
            requestCode,
            grantResults
        )
    }

    private fun goMicroVoice() {
        // The flag defaults to true, so only the first grant is logged. It is set to false before
        // logging so that later grants skip the report.
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_AUDIO_ACCESS_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_AUDIO_ACCESS_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.microphonePermissionGranted)
        }
        // Forwards all six arguments under the same keys and slides the next screen in from the
        // right. Every callback is empty, so a lost or interrupted route fails silently.
        ARouter.getInstance().build("/interview/micro_detect_voice")
            .withString("jobId", jobId)
            .withString("companyId", companyId)
            .withString("questionAmount", questionAmount)
            .withString("interviewType", interviewType)
            .withString("postName", postName)
            .withString("surplusTimes", surplusTimes)
            .withTransition(R.anim.in_from_right, R.anim.stay)
            .navigation(this, object : NavigationCallback {
                override fun onArrival(postcard: Postcard?) {
                }

                override fun onFound(postcard: Postcard?) {
                }

                override fun onInterrupt(postcard: Postcard?) {
                }

                override fun onLost(postcard: Postcard?) {
                }
            })
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    fun onRecordAction() {
        goMicroVoice()
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    fun onRecordActionShowRationale(request: PermissionRequest) {
        // The same denial flag is shared by the rationale, denied and never-ask-again handlers.
        // Only the first denial through any of them is logged.
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.microphonePermissionDenied)
        }
        // The message tells the user that recording is vital to the interview and asks them to
        // allow it.
        showPermissionDialog(request, "录音权限对于面试流程非常重要，请允许此权限！")
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    fun onRecordActionNeverAskAgain() {
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.microphonePermissionDenied)
        }
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    fun onRecordActionShowPermissionDenied() {
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_AUDIO_REJECT_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.microphonePermissionDenied)
        }
        // The message asks the user to allow recording in the system settings page.
        showGoToSettingsDialog("录音权限对于面试流程非常重要，请前往设置页面允许此权限！")
    }

    private fun showPermissionDialog(request: PermissionRequest, message: String) {
        // The dialog cannot be cancelled and has only the OK button, so the only way out is
        // proceed, which asks the system again.
        MaterialDialog.Builder(this)
            .theme(Theme.LIGHT)
            .title("提示")
            .content(message)
            .positiveText(android.R.string.ok)
            .onPositive(MaterialDialog.SingleButtonCallback { dialog, _ ->
                dialog.dismiss()
                request.proceed()
            })
            .canceledOnTouchOutside(false)
            .cancelable(false)
            .show()
    }

    private fun showGoToSettingsDialog(message: String) {
        // Opens this app's detail page in the system settings, where the user must grant the
        // permission by hand.
        MaterialDialog.Builder(this)
            .theme(Theme.LIGHT)
            .title("提示")
            .content(message)
            .positiveText(android.R.string.ok)
            .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The "package" scheme with this app's own package name points the settings screen
                // at this app.
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                // If the settings screen cannot be opened, the error is only printed and the user
                // stays here.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            .canceledOnTouchOutside(false)
            .cancelable(false)
            .show()
    }
}
