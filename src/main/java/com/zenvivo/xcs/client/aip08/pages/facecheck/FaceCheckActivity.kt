/*
 * Runs a timed face check before an interview. onCreate injects route arguments and confirms
 * camera and audio permissions. It then adds a CameraCaptureFragment, and 3000 ms later starts
 * FaceCheckManager. When an image is ready, the check stops, the picture path is kept, hint
 * downloads start, and success is scheduled 6000 ms later. Success shows a toast, then after 2000
 * ms routes to the preview screen with all arguments and paths. Failure releases the camera and
 * finishes. All result handling is posted to a main-looper Handler, and the destroyed flag turns
 * late posted work into a no-op.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.camera.view.CameraCaptureFragment
import java.io.File

@Route(path = "/interview/face_check")
class FaceCheckActivity : BaseActivity() {

    @Autowired(name = "companyId")
    lateinit var companyId: String

    @Autowired(name = "jobId")
    lateinit var jobId: String

    @Autowired(name = "questionAmount")
    lateinit var questionAmount: String

    @Autowired(name = "interviewType")
    lateinit var interviewType: String

    /**
     * These are non-lateinit nullable fields, so ARouter's injector writes them directly. They
     * become null when the launcher omits the extra.
     */
    @JvmField
    @Autowired(name = "postName")
    var postName: String? = ""

    @JvmField
    @Autowired(name = "surplusTimes")
    var surplusTimes: String? = ""
    
    private lateinit var cameraFragment: CameraCaptureFragment
    /**
     * Set in onDestroy and checked by heartbeatTask and showResult's posted block. Delayed work
     * that fires after destruction therefore does nothing.
     */
    private var destroyed = false

    private val mainHandler = Handler(Looper.getMainLooper())

    private var cameraReady = false

    @SuppressLint("AutoDispose")
    private var heartbeatTask = Runnable {
        if (destroyed) return@Runnable
        downloadTurnHeadHint(companyId, jobId).subscribe()
    }

    /**
     * Both helpers wrap the same cameraFragment instance. Both are created in initCamera.
     */
    private lateinit var mCapturePicture: FaceCheckManager
    private lateinit var videoRecorder: FaceCheckHelper
    private var picturePath: String = ""
    private var videoPath: String = ""
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_face_check)
        // Must run before any read of companyId, jobId, questionAmount or interviewType, which are
        // lateinit and filled by the injector.
        ARouter.getInstance().inject(this)
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )

        // This only checks permissions and never requests them. If either one is denied, the check
        // fails at once.
        val permissionsGranted = permissions.all {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }

        // Capture starts only if camera and audio permissions are both already held. Without
        // them no check can run, so the failure shows and the screen closes.
        if (permissionsGranted) {
            initCamera()
            startCapture()
        } else {
            showResult(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, 200 ms after the container is laid out. Fullscreen and hidden
        // navigation flags get cleared when the user reveals the system bars.
        findViewById<ConstraintLayout>(R.id.container).postDelayed({
            findViewById<ConstraintLayout>(R.id.container).systemUiVisibility = (
            //保持布局状态
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    //布局延伸到导航栏区域
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    //弱化系统栏图标
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    // 隐藏导航栏
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        }, 200)
    }

    // 初始化 Camera
    private fun initCamera() {
        val previewSize = Size(0, 0)
        cameraFragment = CameraCaptureFragment.FACTORY.newInstance()

        // commit() is asynchronous, so the fragment is not yet attached when the two helpers are
        // built on the next lines.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, cameraFragment)
            .commit()
        mCapturePicture = FaceCheckManager(cameraFragment, application)
        videoRecorder = FaceCheckHelper(cameraFragment,application)
    }
    
    private fun startCapture() {
        // The check starts 3000 ms after onCreate. Suggestion tips are shown as short toasts.
        mainHandler.postDelayed({
            mCapturePicture.startCheck(5, object : FaceCheckManager.FaceCheckCallback {
                override fun onSuggest(tip: String) {
                    ToastUtils.showShort(tip)
                }

                override fun onImageReady(file: File) {
                    // Stopping first keeps further images from arriving. Either branch then stores
                    // the path, starts hints, and schedules success 6000 ms later.
                    mCapturePicture.stopCheck()
                    if (cameraReady) {
                        picturePath = file.absolutePath
                        startHeartbeat()
                        mainHandler.postDelayed(finishTask, 6000)
                    } else {
                        picturePath = file.absolutePath
                        startHeartbeat()
                        mainHandler.postDelayed(finishTask, 6000)
                    }
                }

                // Any error from the check ends the screen through the failure path.
                override fun onError(message: String) {
                    showResult(false)
                }
            })
        }, 3000)
    }

    @SuppressLint("AutoDispose")
    private fun startHeartbeat() {
        // The look-at-screen hint downloads now. The turn-head hint follows 3000 ms later through
        // heartbeatTask.
        downloadLookScreenHint(companyId, jobId).subscribe()
        mainHandler.postDelayed(heartbeatTask, 3000)
    }
    override fun onPause() {
        super.onPause()
        // Only heartbeatTask is removed on pause. finishTask remains scheduled and can still fire
        // unless the activity is destroyed.
        release()
        mainHandler.removeCallbacks(heartbeatTask)
    }

    private fun showFailure() {
        // Does nothing unless cameraReady is true.
        if (cameraReady) showResult(false)
    }

    /**
     * Kept as a field so the same value is both scheduled in onImageReady and passed to
     * removeCallbacks in onDestroy.
     */
    private val finishTask = { showResult(true) }

    private fun showResult(success: Boolean) {
        // 在主线程更新 UI、关闭相机等
        mainHandler.post {
            if (destroyed) return@post
            if (success) {
                val toast = Toast.makeText(this, "检测成功！", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                // Waits 2000 ms after the toast, then routes to preview with checkResult 1.
                mainHandler.postDelayed({
                    ARouter.getInstance().build("/interview/preview")
                        .withString("jobId", jobId)
                        .withString("companyId", companyId)
                        .withString("questionAmount", questionAmount)
                        .withString("interviewType", interviewType)
                        .withString("videoPath", videoPath)
                        .withString("picturePath", picturePath)
                        .withString("postName", postName)
                        .withString("surplusTimes", surplusTimes)
                        .withInt("checkResult", 1)
                        .withTransition(R.anim.in_from_right,R.anim.stay)
                        .navigation(this, object : NavigationCallback {
                            // Runs only once the preview route is reached. It tells the caller,
                            // through isFinishSelf, to finish this screen, then releases the
                            // camera. The other callbacks are empty, so a lost or interrupted
                            // route leaves this screen open.
                            override fun onArrival(postcard: Postcard?) {
                                val intent = Intent()
                                intent.putExtra("isFinishSelf", true)
                                setResult(Activity.RESULT_OK, intent)
                                cameraFragment.releaseCamera()
                                delayFinish()
                            }

                            override fun onFound(postcard: Postcard?) {}

                            override fun onInterrupt(postcard: Postcard?) {}

                            override fun onLost(postcard: Postcard?) {}
                        })
                }, 2000)
            } else {
                val toast = Toast.makeText(this, "检测失败！", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                // The guard covers failures from onCreate's permission branch, which runs before
                // initCamera creates the fragment.
                if (::cameraFragment.isInitialized) cameraFragment.releaseCamera()
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
        mainHandler.removeCallbacks(finishTask)
    }

}
