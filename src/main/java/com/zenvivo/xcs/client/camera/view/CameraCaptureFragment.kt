/*
 * Shows a CameraX preview on a TextureView and binds either still capture (mode 1) or video
 * capture (mode 2) to the fragment lifecycle, the mode being fixed by the factory that created the
 * fragment. onCreate reads the mode and an optional preview size. onViewCreated then sizes the
 * surface, registers a display listener and, once the surface is laid out, calls
 * bindCameraUseCases. Callers then use capturePicture in mode 1, or startRecording and
 * stopRecording in mode 2, and receive results through CameraCaptureCallback. releaseCamera stops
 * any recording and unbinds every use case.
 */
package com.zenvivo.xcs.client.camera.view

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.DisplayMetrics
import android.util.Rational
import android.util.Size
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageAnalysisConfig
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureConfig
import androidx.camera.core.Preview
import androidx.camera.core.PreviewConfig
import androidx.camera.core.VideoCapture
import androidx.camera.core.VideoCaptureConfig
import androidx.fragment.app.Fragment
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.pages.facecheck.DelayedUnbindUseCase
import com.zenvivo.xcs.client.camera.CameraController
import com.zenvivo.xcs.client.camera.extension.CameraExtensions
import com.zenvivo.xcs.client.camera.extension.LuminosityAnalyzer
import java.io.File

/**
 * A CameraX based fragment for taking pictures or recording video
 */

class CameraCaptureFragment : Fragment(), CameraController {

    /**
     * Both factories differ only in the "mode" integer they store. Neither puts "width" or
     * "height", so previewSize ends up 0 x 0 and bindCameraUseCases falls back to the display's
     * real metrics.
     */
    companion object FACTORY {
        /**
         * 实例化拍照Fragment
         */
        fun newPictureInstance(): CameraCaptureFragment {
            // apply returns the fragment itself with its arguments already attached, so onCreate
            // can read them.
            return CameraCaptureFragment().apply {
                setArguments(Bundle().apply {
                    putInt("mode", 1)
                })
            }
        }

        /**
         * 实例化录像Fragment
         */
        fun newVideoInstance(): CameraCaptureFragment {
            return CameraCaptureFragment().apply {
                setArguments(Bundle().apply {
                    putInt("mode", 2)
                })
            }
        }

        // The names the face check (photo) and the interview (video) call.
        fun newInstance() = newPictureInstance()
        fun create() = newVideoInstance()
    }

    private lateinit var surface: TextureView
    private lateinit var outputDirectory: File
    private lateinit var displayManager: DisplayManager

    private var preview: Preview? = null
    /**
     * After onCreate this holds 1 (photo) or 2 (video), and each capture method checks it and
     * throws on the other mode.
     */
    private var mode: Int? = -1
    /**
     * True from the moment the posted start runs until stopRecording or releaseCamera clears it;
     * both of those call stopRecording only while it is true.
     */
    private var recording = false
    /**
     * Set by the first startRecording call and never cleared, so every later call in the same
     * fragment instance returns at once.
     */
    private var videoStarted = false
    private var displayId = -1
    private var videoCapture: VideoCapture? = null
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Every use case config built in bindCameraUseCases reads this value.
     */
    private var lensFacing: CameraX.LensFacing = CameraX.LensFacing.FRONT
    private lateinit var previewSize: Size

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Reacts only to the display recorded in onViewCreated. Once getView() is null the ?:
        // branch returns Unit, so nothing runs after the view is gone.
        override fun onDisplayChanged(displayId: Int) = getView()?.let { view ->
            if (displayId == this@CameraCaptureFragment.displayId) {
                // These three calls cover the preview, still capture and analysis use cases;
                // videoCapture keeps the rotation it was built with.
                preview?.setTargetRotation(view.display.rotation)
                imageCapture?.setTargetRotation(view.display.rotation)
                imageAnalysis?.setTargetRotation(view.display.rotation)
            }
        } ?: Unit
    }

    // 读取拍摄模式和预览尺寸
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it the mode and use case fields, across configuration
        // changes.
        setRetainInstance(true)
        getArguments()?.let {
            mode = it.getInt("mode")
            // The empty branch lets modes 1 and 2 through, and any other value fails fast here,
            // before any camera setup.
            if (mode == 2 || mode == 1) {
            } else throw RuntimeException("Unknow mode.")
            // Missing keys give 0, and a 0 x 0 size means "size to the screen" in the code below.
            previewSize = Size(it.getInt("width", 0), it.getInt("height", 0))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_camera_capture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        surface = view.findViewById(R.id.surface_view)

        // 如果指定了宽高 适配
        if (previewSize.width != 0 && previewSize.height != 0) {
            // Both dimensions must be nonzero; otherwise the TextureView keeps its inflated layout
            // size.
            surface.layoutParams = surface.layoutParams.apply {
                width = previewSize.width
                height = previewSize.height
            }
        }
        // Logs the laid-out surface size after five seconds, when layout has surely finished.
        surface.postDelayed({
            AppLogger.logDebug("InternalCamera", "surface.width >>> ${surface.width} , surface.height >>> ${surface.height}")
        }, 5000L)

        displayManager = surface.context
            .getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // With a null handler the callbacks run on the calling thread's looper, here the main
        // thread.
        displayManager.registerDisplayListener(displayListener, null)

        outputDirectory = resolveOutputDirectory(requireContext())

        // Posting defers this until the surface is attached, because surface.display is read here
        // and throughout bindCameraUseCases.
        surface.post {
            displayId = surface.display.displayId
            bindCameraUseCases()
        }
    }

    // 注销屏幕监听
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so the listener never outlives the view.
        displayManager.unregisterDisplayListener(displayListener)
    }

    /**
     * 获取文件输出目录，外部媒体目录不可用时使用应用内部目录
     */
    private fun resolveOutputDirectory(context: Context): File {
        val appContext = context.applicationContext
        // Uses the first external media directory plus a subfolder named after app_name, creating
        // it if needed.
        val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
            File(it, appContext.resources.getString(R.string.app_name)).apply { mkdirs() }
        }
        // If no external media directory exists, or mkdirs could not create the folder, files go
        // to internal filesDir instead.
        if (mediaDir == null || !mediaDir.exists()) {
            return appContext.filesDir
        } else {
            return mediaDir
        }
    }

    @SuppressLint("RestrictedApi")
    private fun bindCameraUseCases() {
        // Clears any earlier binding so that a repeated call, or a call after releaseCamera,
        // starts from nothing.
        CameraX.unbindAll()
        // Get screen metrics used to setup camera for full screen resolution
        var screenAspectRatio: Rational
        var previewScreenSize: Size

        // Example: with no size given on a 1080 x 1920 display, the target resolution is 1080 x
        // 1920 and the aspect ratio is 1080/1920. A given size of 720 x 960 is used as it stands.
        if (previewSize.height == 0 && previewSize.width == 0) {
            val metrics = DisplayMetrics().also { surface.display.getRealMetrics(it) }
            previewScreenSize = Size(metrics.widthPixels, metrics.heightPixels)
            screenAspectRatio = Rational(metrics.widthPixels, metrics.heightPixels)
        } else {
            previewScreenSize = previewSize
            screenAspectRatio = Rational(previewSize.width, previewSize.height)
        }
        // Prints previewSize, not previewScreenSize, so it shows 0 x 0 whenever display metrics
        // were used.
        AppLogger.logDebug("InternalCamera", "[Config Preview] Metrics: ${previewSize.width} x ${previewSize.height}")

        preview = PreviewConfig.Builder().apply {
            setLensFacing(lensFacing)
            setTargetAspectRatio(screenAspectRatio)
            setTargetRotation(surface.display.rotation)
            setTargetResolution(previewScreenSize)
        }.build()
            .let { CameraExtensions.extensionFactory.createPreview(it, surface) }

        imageCapture = ImageCaptureConfig.Builder().apply {
            setLensFacing(lensFacing)
            // MIN_LATENCY favours shutter speed over image quality.
            setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY)
            setTargetAspectRatio(screenAspectRatio)
            // Set initial target rotation, we will have to call this again if rotation changes
            // during the lifecycle of this use case
            setTargetRotation(surface.display.rotation)
            setTargetResolution(previewScreenSize)
        }.build()
            .let { ImageCapture(it) }

        // Create configuration object for the video use case
        videoCapture = VideoCaptureConfig.Builder().apply {
            // Records at 24 frames per second and 1,250,000 bits per second.
            setVideoFrameRate(24)

            setBitRate(1_250_000)

            setLensFacing(lensFacing)
            setTargetAspectRatio(screenAspectRatio)
            setTargetRotation(surface.display.rotation)
            setTargetResolution(previewScreenSize)
        }.build()
            .let { DelayedUnbindUseCase(it) }

        // Setup image analysis pipeline
        val analyzerConfig = ImageAnalysisConfig.Builder().apply {
            setLensFacing(lensFacing)
            // Use a worker thread for image analysis to prevent preview glitches
            val analyzerThread = HandlerThread("LuminosityAnalysis").apply { start() }
            // The analyzer callback handler runs on its own started HandlerThread rather than the
            // main thread.
            setCallbackHandler(Handler(analyzerThread.looper))
            // In our analysis, we care more about the latest image than analyzing *every* image
            setImageReaderMode(ImageAnalysis.ImageReaderMode.ACQUIRE_LATEST_IMAGE)
            setTargetRotation(surface.display.rotation)
        }.build()

        imageAnalysis = ImageAnalysis(analyzerConfig).apply {
            setAnalyzer(LuminosityAnalyzer().apply { onFrameAnalyzed { } })
        }

        // Mode 1 binds the preview with still capture and mode 2 binds it with video capture; the
        // fragment's lifecycle then starts and stops the camera.
        when (mode) {
            1 -> CameraX.bindToLifecycle(this@CameraCaptureFragment, preview, imageCapture)
            2 -> CameraX.bindToLifecycle(this@CameraCaptureFragment, preview, videoCapture)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 开始录像
     */
    fun startRecording(callback: CameraController.CameraCaptureCallback?) {
        // Throws outside video mode. In video mode a second call is ignored because videoStarted
        // is already set.
        if (mode == 2) {
            if (videoStarted) return
            videoStarted = true
            if (!recording) {
                // The start runs on the surface's thread. Each file name carries the current time
                // in milliseconds, so recordings do not overwrite one another.
                surface.post {
                    recording = true
                    videoCapture?.startRecording(
                        File(outputDirectory, "aip_user_video_${System.currentTimeMillis()}.mp4"),
                        object : VideoCapture.OnVideoSavedListener {
                            override fun onVideoSaved(file: File?) {
                                AppLogger.logError("InternalCamera", "onVideoSaved file is >>> $file")
                                // Both the callback and the file may be null and are passed
                                // through as received.
                                callback?.onSuccess(file)
                            }

                            override fun onError(
                                videoCaptureError: VideoCapture.VideoCaptureError?,
                                message: String?, cause: Throwable?
                            ) {
                                AppLogger.logError("InternalCamera", "video on error  >>> $message ", cause)
                                callback?.onError(message, cause)
                            }
                        }
                    )
                }
            }
        } else throw RuntimeException("Can not capture video on mode > $mode")
    }

    /**
     * 停止录像
     */
    fun stopRecording() {
        // Does nothing when no recording is running. It throws in photo mode, which is why
        // stopRecordingIfVideoMode exists for callers that do not know the mode.
        if (mode == 2) {
            if (recording) {
                recording = false
                videoCapture?.stopRecording()
            }
        } else throw RuntimeException("Can not capture video on mode > $mode")
    }

    /**
     * 录像模式下停止录像
     */
    fun stopRecordingIfVideoMode() {
        // Lets shared teardown code stop video without triggering the photo-mode exception.
        if (mode == 2) stopRecording()
    }

    /**
     * 释放相机资源
     */
    fun releaseCamera() {
        // Works in either mode. Recording is stopped before the unbind so the video capture
        // receives its stop request while still bound.
        if (recording) {
            recording = false
            videoCapture?.stopRecording()
        }
        CameraX.unbindAll()
    }

    /**
     * 拍摄照片
     */
    override fun capturePicture(callback: CameraController.CameraCaptureCallback?) {
        // Every picture goes to the same file name in outputDirectory, so each capture overwrites
        // the previous one.
        if (mode == 1) {
            imageCapture?.takePicture(
                File(outputDirectory, "aip_user_pic.jpg"),
                object : ImageCapture.OnImageSavedListener {
                    override fun onImageSaved(file: File) {
                        AppLogger.logError("InternalCamera", "onImageSaved file >>> $file")
                        callback?.onSuccess(file)
                    }

                    override fun onError(
                        useCaseError: ImageCapture.ImageCaptureError,
                        message: String, cause: Throwable?
                    ) {
                        // The log text is fixed, while the callback still receives CameraX's own
                        // message and cause.
                        AppLogger.logError("InternalCamera", "onImageSaved file is null")
                        callback?.onError(message, cause)
                    }
                }
            )
        } else throw RuntimeException("Can not capture picture on mode > $mode")
    }


}
