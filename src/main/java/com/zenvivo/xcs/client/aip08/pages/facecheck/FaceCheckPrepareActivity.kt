/*
 * Shows the screen that leads into the interview face check, asking for the camera permission
 * first. A button click logs an event and calls requestCameraPermission. The system's answer comes
 * back through onRequestPermissionsResult and is passed on, and the grant, rationale, retry and
 * denied handlers below decide what follows. A grant always opens the face-check route; the denial
 * handlers log once per install and then show a dialog or, for practice interviews only, open face
 * check anyway.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.ActionLogger
import permissions.dispatcher.PermissionRequest

@Route(path = "/interview/face_check_prepare")
class FaceCheckPrepareActivity : BaseActivity() {
    /**
     * Defaults to true but is overwritten in onCreate from interviewType; only
     * navigatePracticeFaceCheck reads it.
     */
    private var isPractice = true

    /**
     * Filled from the launching extras by ARouter's inject in onCreate; reading a lateinit field
     * here before that call throws.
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

    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        // Ties both face-check launches to onActivityResult, which ignores results under any other
        // code.
        private const val REQUEST_CODE_FACE_CHECK = 10001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before isPractice is computed below, since that line reads the injected
        // interviewType.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_face_check_preepare)
        findViewById<Button>(R.id.btnStartCheck).setOnClickListener {
            ActionLogger.reportPageShowWithExtra(ActionCatalog.startDebug, mapOf("type" to "video"))
            requestCameraPermission()
        }
        // Only the exact value "practice" enables the practice path; any other value, including
        // different casing, leaves it false.
        isPractice = interviewType == "practice"
    }

    /**
     * Reached from onCameraPermissionRetry; for non-practice interviews it does nothing, so the
     * user stays here. Unlike navigateToFaceCheck it also sends videoPath and checkResult extras.
     */
    private fun navigatePracticeFaceCheck() {
        if (isPractice) {
            ARouter.getInstance()
                    .build("/interview/face_check")
                    .withString("jobId", jobId)
                    .withString("companyId", companyId)
                    .withString("questionAmount", questionAmount)
                    .withString("interviewType", interviewType)
                    .withString("postName", postName)
                    .withString("surplusTimes", surplusTimes)
                    .withString("videoPath", "")
                    .withInt("checkResult", 0)
                    .withTransition(R.anim.in_from_right, R.anim.stay)
                    .navigation(this, REQUEST_CODE_FACE_CHECK)
        }
    }

    /**
     * Forwards the injected values unchanged and waits for a result under REQUEST_CODE_FACE_CHECK.
     */
    private fun navigateToFaceCheck() {
        ARouter.getInstance()
            .build("/interview/face_check")
            .withString("jobId", jobId)
            .withString("companyId", companyId)
            .withString("questionAmount", questionAmount)
            .withString("interviewType", interviewType)
            .withString("postName", postName)
            .withString("surplusTimes", surplusTimes)
            .withTransition(R.anim.in_from_right, R.anim.stay)
            .navigation(this, REQUEST_CODE_FACE_CHECK)
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the request code and grant results on so the permission outcome reaches the
        // handlers below.
        onCameraPermissionResult(
            requestCode,
            grantResults
        )
    }

    fun onCameraPermissionGranted() {
        // The granted event is only reported once per installation
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_CAMERA_ACCESS_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_CAMERA_ACCESS_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.cameraPermissionGranted)
        }
        // Runs on every grant, whether or not the event was logged this time.
        navigateToFaceCheck()
    }

    fun showCameraRationale(request: PermissionRequest) {
        // This flag is shared with onCameraPermissionRetry and onCameraPermissionDenied, so the
        // denial event is logged at most once across all three paths; the default true marks the
        // first time.
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_CAMERA_REJECT_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_CAMERA_REJECT_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.cameraPermissionDenied)
        }
        // The dialog cannot be closed by tapping outside or by back, so OK is the only way out,
        // and it repeats the permission request.
        showRationaleDialog(request, "相机权限对于面试流程非常重要，请允许此权限！")
    }

    fun onCameraPermissionRetry() {
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_CAMERA_REJECT_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_CAMERA_REJECT_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.cameraPermissionDenied)
        }
        navigatePracticeFaceCheck()
    }

    fun onCameraPermissionDenied() {
        if (SPUtils.getInstance().getBoolean("IS_FIRST_SEND_CAMERA_REJECT_PERMISSION_RECORD", true)) {
            SPUtils.getInstance().put("IS_FIRST_SEND_CAMERA_REJECT_PERMISSION_RECORD", false)
            ActionLogger.reportPageShow(ActionCatalog.cameraPermissionDenied)
        }
        // Instead of asking again, points the user to the system settings page.
        showSettingsDialog("相机权限对于面试流程非常重要，请前往设置页面允许此权限！")
    }

    private fun showRationaleDialog(request: PermissionRequest, message: String) {
        MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title("提示")
                .content(message)
                .positiveText(android.R.string.ok)
                .onPositive(RationaleConfirmListener(request))
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show()
    }

    private fun showSettingsDialog(message: String) {
        MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title("提示")
                .content(message)
                .positiveText(android.R.string.ok)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Opens this app's system settings page so the permission can be granted there
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        // The package scheme with this app's own name targets its details page.
                        val uri = Uri.fromParts("package", this@FaceCheckPrepareActivity.packageName, null)
                        intent.data = uri
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and non-OK results are ignored, so leaving face check with back
        // keeps this screen open.
        if (requestCode == REQUEST_CODE_FACE_CHECK && resultCode == RESULT_OK) {
            val extras = data!!.extras!!
            // A RESULT_OK reply must carry extras or the assertions above throw; a missing
            // isFinishSelf key reads as false, so this screen stays unless face check asks it to
            // close.
            if (extras.getBoolean("isFinishSelf")) {
                finish()
            }
        }
    }
}
