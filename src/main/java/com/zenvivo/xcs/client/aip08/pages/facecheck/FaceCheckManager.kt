/*
 * Takes photos in a loop and uploads each one to a server that checks the face position, repeating
 * until the server accepts one or the capture limit is reached. startCheck sets the shared state
 * under lock and posts one CaptureAndCheckRunnable to a main-looper Handler. CaptureTask asks the
 * camera for a picture, CameraCaptureListener compresses files over 3 MB or rotates smaller ones,
 * and sendImageToServer uploads the result. The upload callback either hands the file to
 * onImageReady, or reports a suggestion and posts the next capture. stopCheck and camera or
 * compression errors clear checking and drop a queued capture.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.camera.CameraController
import com.zenvivo.xcs.client.core.FileUploadCallBack
import com.zenvivo.xcs.client.core.TunnelError
import com.zenvivo.xcs.client.sockets.message.interview.FaceCheckReq
import com.zenvivo.xcs.client.sockets.message.interview.FaceCheckResponse
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.io.IOException

internal class FaceCheckManager(private val camera: CameraController, val application: Application) {
    private val cacheDir: String = application.filesDir.absolutePath + File.separator + "faceCheckCache"
    /**
     * Log tag; the timing logs use it with a "_time" suffix.
     */
    private val tag = "CameraComponent"
    /**
     * Capture limit for the current run; startCheck replaces this default with its positive
     * argument.
     */
    private var maxCount: Int = 5
    /**
     * Monitor for all shared state below. synchronized is reentrant, so runLocked and startCapture
     * can be called from code already holding it, as startCheck and CaptureTask do.
     */
    private val lock = Any()

    /**
     * True from an accepted startCheck until resetState; while it is set, further startCheck calls
     * are ignored.
     */
    private var checking = false
    private var pendingTask: Runnable? = null
    /**
     * Captures attempted in this run; it is counted before each camera call, so failed attempts
     * count as well.
     */
    private var captureCount = 0;

    /**
     * Bound to the main looper, so every posted capture runs on the UI thread, whatever thread
     * called startCheck or a network callback.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var callback: FaceCheckCallback? = null;

    /**
     * A single instance so that removeCallbacks can find it: startCapture removes it before
     * posting, keeping at most one capture queued.
     */
    private val captureRunnable = CaptureAndCheckRunnable(this)

    /**
     * Runs the earlier pending task and, once it returns, starts a capture; previous must be
     * non-null, as the !! throws otherwise.
     */
    private class ChainedRunnable(
        private val previous: Runnable?, private val manager: FaceCheckManager, private val maxCount: Int, private val callback: FaceCheckManager.FaceCheckCallback
    ) : Runnable {
        override fun run() {
            previous!!.run()
            manager.startCapture()
        }
    }

    /**
     * Returns without effect when a check is already running or maxCount is zero or negative, so
     * the first caller's limit and callback stay. Otherwise it resets the counter and either
     * chains onto pendingTask or posts the first capture at once.
     */
    fun startCheck(maxCount: Int, callback: FaceCheckCallback) {
        synchronized(lock) {
            if (checking) {
                return
            }
            if (maxCount <= 0) {
                return
            }
            this.maxCount = maxCount
            captureCount = 0
            this.callback = callback
            checking = true
            // 已有待执行的任务时，串联在其后再开始抓拍
            if (pendingTask != null) {
                pendingTask = ChainedRunnable(pendingTask, this, maxCount, callback)
            } else {
                startCapture()
            }
        }
    }

    /**
     * 停止检查人脸
     */
    fun stopCheck() {
        // Only removes a queued capture; a picture being taken or an upload in flight still calls
        // back, and onSuccess then drops the upload result because checking is false.
        resetState()
    }

    /**
     * Shared by stopCheck and the camera and compression error paths; callback and maxCount are
     * left as they are.
     */
    private fun resetState() {
        runLocked {
            checking = false;
            captureCount = 0;
            AppLogger.logWarn(
                tag,
                "### remove captureAndCheckTask."
            );
            handler.removeCallbacks(captureRunnable);
        }
    }

    /**
     * 继续人脸检查
     */
    private fun restartCapture() {
        startCapture()
    }

    private fun runLocked(action: () -> Unit) {
        synchronized(lock) {
            action()
        }
    }

    private fun startCapture() {
        runLocked {
            AppLogger.logDebug(
                tag,
                "### start captureAndCheckTask."
            )
            // Removing first means that repeated calls, such as a retry and a new start close
            // together, leave one queued run rather than two.
            handler.removeCallbacks(captureRunnable)
            handler.post(captureRunnable)
        }
    }

    /**
     * Posted to the handler; runs the capture step under lock on the main thread.
     */
    private class CaptureAndCheckRunnable(private val manager: FaceCheckManager) : Runnable {
        override fun run() {
            AppLogger.logDebug(
                manager.tag + "_time",
                "${Thread.currentThread().name}  captureAndCheckTask start. ${System.currentTimeMillis()}"
            )
            manager.runLocked(CaptureTask(manager))
        }
    }

    /**
     * Implements () -> Unit so it can be passed straight to runLocked.
     */
    private class CaptureTask(private val manager: FaceCheckManager) : () -> Unit {
        override fun invoke() {
            captureOnce()
        }

        private fun captureOnce() {
            // Once maxCount captures were taken the callback gets onError and no capture is
            // queued; checking stays set until stopCheck.
            if (manager.captureCount >= manager.maxCount) {
                manager.callback?.onError("超过最大次数");
                return
            }
            // With maxCount 5, runs one to five raise the count to 5 and each take a picture; the
            // sixth run sees 5 >= 5 and reports onError instead.
            manager.captureCount++;
            AppLogger.logDebug(
                manager.tag,
                "### on post captureAndCheckTask."
            )
            try {
                AppLogger.logDebug(
                    manager.tag + "_time",
                    "${Thread.currentThread().name}  capturePicture start. ${System.currentTimeMillis()}"
                )
                // Called while lock is held; the picture comes back through CameraCaptureListener.
                manager.camera.capturePicture(CameraCaptureListener(manager))
                AppLogger.logDebug(
                    manager.tag + "_time",
                    "${Thread.currentThread().name}  capturePicture finish. ${System.currentTimeMillis()}"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // A throwing camera call has still used up one attempt and posts another, so
                // repeated failures end at the limit's onError.
                manager.restartCapture()
            }
        }
    }

    private fun sendImageToServer(file: File?) {
        AppLogger.logDebug(
            tag + "_time",
            "${Thread.currentThread().name}  sendImageToServer start. ${System.currentTimeMillis()}"
        )
        // A null file returns here, so nothing is uploaded and no new capture is posted for this
        // round.
        if (file == null) return
        runLocked {
            AppLogger.logDebug(
                tag,
                "### start sendImageToServer. bytes size >>> $file"
            )
            // The request carries the file path and the "jpg" type; the callback below runs later,
            // when the upload answers.
            val req =
                FaceCheckReq(
                    file.absolutePath,
                    "jpg",
                    object : FileUploadCallBack<FaceCheckResponse> {
                        override fun onSuccess(response: FaceCheckResponse?) {
                            // Results arriving after stopCheck or an error reset are dropped here.
                            if (!checking) {
                                AppLogger.logDebug(
                                    tag,
                                    "### autoCapturePic => false. "
                                )
                                return
                            }
                            AppLogger.logDebug(
                                tag,
                                "### recognizeFace response >> $response"
                            )
                            try {
                                // error_code 0 means the face passed: the file goes to
                                // onImageReady and no new capture is posted. Any other code sends
                                // suggest_msg to onSuggest and retries. A null response throws
                                // inside the try and also leads to a retry.
                                if (response!!.error_code == 0) {
                                    ToastUtils.showShort("人脸位置符合要求.")
                                    callback?.onImageReady(file)
                                } else {
                                    callback?.let {
                                        val suggest_msg = response.ex_data.suggest_msg
                                        it.onSuggest(suggest_msg)
                                    }
                                    restartCapture()
                                }
                            } catch (e: Exception) {
                                restartCapture()
                                e.printStackTrace()
                            }
                            AppLogger.logError(
                                tag,
                                "### recognizeFace onSuccess, and once again."
                            )
                        }

                        override fun onFailure(error: TunnelError?) {
                            AppLogger.logError(
                                tag,
                                "### recognizeFace onFail >> " + error!!.errorMsg
                            )
                            AppLogger.logError(
                                tag,
                                "### recognizeFace onFail, and once again."
                            )
                            // Each upload failure posts another capture, which counts against
                            // maxCount.
                            restartCapture()
                        }
                    })
            AppLogger.logDebug(
                tag + "_time",
                "${Thread.currentThread().name}  uploadFile start. ${System.currentTimeMillis()}"
            )
            // The upload is started while lock is held.
            NettyClient.sendFileUpload(req)
            AppLogger.logDebug(
                tag + "_time",
                "${Thread.currentThread().name}  uploadFile finish. ${System.currentTimeMillis()}"
            )
        }
        AppLogger.logDebug(
            tag + "_time",
            "${Thread.currentThread().name}  sendImageToServer finish. ${System.currentTimeMillis()}"
        )

    }

    private class CameraCaptureListener(val manager: FaceCheckManager) :
        CameraController.CameraCaptureCallback {
        override fun onSuccess(file: File?) {
            // A null file returns without a retry, so that round ends here.
            if (file == null) {
                return
            }
            AppLogger.logDebug(
                manager.tag,
                "### finish capture Image."
            )
            AppLogger.logDebug(
                manager.tag + "_time",
                "${Thread.currentThread().name}  capturePicture onSuccess. ${System.currentTimeMillis()}"
            )
            val fileLength = file.length()
            // 3 * 1024 * 1024 = 3,145,728 bytes; a 4 MB picture is compressed, while a 2 MB one is
            // rotated and then sent.
            val limit = 3 * 1024 * 1024;
            if (fileLength > limit) {
                AppLogger.logDebug(
                    manager.tag,
                    "开始图片压缩-> " + file.absolutePath + " , file length = " + file.length()
                )
                // The compressed file is uploaded by CompressListener without passing through
                // rotateImage.
                Luban.with(manager.application)
                    .load(file)
                    .ignoreBy(100) //图片本身小于100KB则不压缩
                    .setTargetDir(file.parentFile.absolutePath) //缓存压缩图片路径
                    .filter(NonGifFilter) //设置压缩规则
                    .setCompressListener(CompressListener(manager, this)).launch()
            } else {
                manager.processFile(file)
            }
            AppLogger.logDebug(
                manager.tag + "_time",
                "${Thread.currentThread().name}  handlePicture finish. ${System.currentTimeMillis()}"
            )
        }

        override fun onError(message: String?, e: Throwable?) {
            AppLogger.logDebug(
                manager.tag,
                "CameraKitEventListener.onError >>> $message", e)
            AppLogger.logDebug(
                manager.tag + "_time",
                "${Thread.currentThread().name}  capturePicture onError. ${System.currentTimeMillis()}"
            )
            // A camera error stops the run instead of retrying, and the callback's onError is not
            // called.
            manager.resetState()
        }
    }

    /**
     * Receives Luban's result for large pictures; manager and listener.manager are the same
     * object, since CameraCaptureListener passes itself along with its own manager.
     */
    private class CompressListener(
        private val manager: FaceCheckManager,
        private val listener: CameraCaptureListener
    ) : OnCompressListener {
        override fun onStart() {}
        override fun onSuccess(file: File) {
            AppLogger.logDebug(
                manager.tag,
                "图片压缩成功 -> " + file.absolutePath + " , file length = " + file.length()
            )
            listener.manager.sendImageToServer(file)
        }

        override fun onError(e: Throwable) {
            AppLogger.logDebug(
                manager.tag,
                "图片压缩失败!", e
            )
            // A compression failure stops the run the same way a camera error does.
            listener.manager.resetState()
        }
    }

    private fun processFile(file: File) {
        // Small pictures are rotated in place before the upload.
        val rotatedFile: File? = rotateImage(file);
        sendImageToServer(rotatedFile)
    }

    /**
     * 将图片旋转270度后写回原文件，失败时返回null
     */
    private fun rotateImage(file: File): File? {
        val bitmap: Bitmap? =
            try {
                val options = BitmapFactory.Options()
                // A decoded bitmap is immutable; copy gives a mutable ARGB_8888 one. A file that
                // does not decode gives null, like a failed read.
                BitmapFactory.decodeFile(file.absolutePath, options)
                    ?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
        var rotated: Bitmap? = null
        try {
            val matrix = Matrix()
            // A 270 degree turn swaps width and height: a 1920x1080 capture becomes 1080x1920.
            matrix.setRotate(270f)
            rotated = Bitmap.createBitmap(
                bitmap!!, 0, 0, bitmap.width, bitmap.height,
                matrix, false
            )
            ImageUtils.save(rotated, file, Bitmap.CompressFormat.JPEG, false)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        } finally {
            // Both bitmaps are recycled after saving or failing, so neither can be used once this
            // method returns.
            bitmap?.recycle()
            rotated?.recycle()
        }
        return file
    }


    /**
     * Reports to the caller: onImageReady with the accepted file, onSuggest with the server's
     * suggest_msg after a rejected picture, and onError when the capture limit is reached.
     */
    internal interface FaceCheckCallback {
        fun onImageReady(file: File)
        fun onSuggest(suggest: String)
        fun onError(message: String)
    }

    /**
     * Passed to Luban's filter; it returns true only for a non-empty path that does not end in
     * .gif, ignoring case, so a.jpg gives true and B.GIF gives false.
     */
    private object NonGifFilter : CompressionPredicate {
        override fun apply(path: String?): Boolean {
            return if (TextUtils.isEmpty(path)) {
                false
            } else !path!!.lowercase().endsWith(".gif")
        }
    }
}
