/*
 * Uploads the interview answer archives saved for one report in the background and reports
 * progress to listeners tied to a lifecycle. initAndStartUpload sets the report, step and archive
 * store, then startUpload walks the stored archives on an IO thread. Each archive is uploaded in
 * repeated partial calls, and the emitted status codes are turned into messages by handleStatus on
 * the main thread. The started and uploading flags control when a run may start or retry, while
 * per-step attempt and failure counters feed the status payloads and the automatic retry rule. The
 * last delivered status is kept so listeners registered later receive it at once.
 */
package com.zenvivo.xcs.client

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.ThreadUtils
import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.autointerview.RxInterviewArchivist
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive
import com.zenvivo.xcs.client.http.retrofit.UploadType
import com.zenvivo.xcs.client.sockets.message.config.UploadErrorTipsReq
import com.zenvivo.xcs.client.sockets.message.config.UploadErrorTipsResp
import com.zenvivo.xcs.client.sockets.message.voice.InterviewIntroduceVoiceReq
import com.zenvivo.xcs.client.utils.DisposableUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Action
import io.reactivex.functions.Cancellable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.EmptyStackException
import java.util.concurrent.TimeUnit

object InterviewUploadManager {

    /**
     * One shared exception instance is passed to onError whenever an archive upload ends with an
     * unhandled result code; the error consumer only logs its class name.
     */
    val uploadError = EmptyStackException()

    private val UPLOAD_LOG_TAG = getTag()

    lateinit var reportId: String
    lateinit var interViewArchivist: RxInterviewArchivist
    lateinit var extra: Map<String, Any>
    /**
     * Selects which counter pair is read and incremented. Both initAndStartUpload and
     * regUploadCallBack overwrite it, so registering a listener for another step redirects later
     * counts and status steps.
     */
    var currentStep: UploadStep = UploadStep.NOTREG
        private set
    /**
     * started is true from a successful initAndStartUpload until stopUpload; uploading is true
     * while a run is in flight.
     */
    private var started = false
    private var uploading = false

    fun isStarted() = started

    /**
     * Replayed to each newly registered listener, and cleared by stopUpload so a new session does
     * not show the previous run's outcome.
     */
    private var lastStatus: UploadResult? = null

    /**
     * Holds at most one listener per step: a later registration for the same step replaces the
     * earlier one, and the owner's ON_DESTROY removes it.
     */
    val callbacks = mutableMapOf<UploadStep, UploadStatusListener>()

    /**
     * Counts user retries per step. Keys are preset for the three steps read with !! below, so
     * currentStep must be one of them.
     */
    val attemptCounts = mutableMapOf<UploadStep, Int>(
        UploadStep.NOTREG to 0,
        UploadStep.MBTI to 0,
        UploadStep.Uploading to 0
    )

    /**
     * Counts automatic starts per step: initAndStartUpload sets the current step's count to 1, and
     * each automatic retry adds one.
     */
    val failureCounts = mutableMapOf<UploadStep, Int>(
        UploadStep.NOTREG to 0,
        UploadStep.MBTI to 0,
        UploadStep.Uploading to 0
    )

    /**
     * Starts as an already-disposed handle, so the first startUpload or stopUpload needs no null
     * check.
     */
    private var uploadDisposable: Disposable = Disposables.disposed()

    /**
     * Clearing started also makes a pending error-tip reply in handleStatus drop its message.
     * Disposing the run fires its Cancellable, which clears uploading.
     */
    fun stopUpload() {
        ensureInitialized()
        LogProxy.w(UPLOAD_LOG_TAG, "stopUpload")
        if (started) {
            started = false
        }

        lastStatus = null
        DisposableUtils.disposeIfActive(uploadDisposable)
    }


    fun initAndStartUpload(reportId: String, uploadStep: UploadStep, extra: Map<String, Any>) {
        ensureInitialized()
        LogProxy.w(UPLOAD_LOG_TAG, "initAndStartUpload")
        // A second call while a session is active or a run is in flight only logs, and the first
        // report id and store are kept.
        if (!started && !uploading) {
            started = true
            currentStep = uploadStep
            this.reportId = reportId
            this.extra = extra
            // The archive store is scoped by a companyId fixed at "-1" and this report id.
            interViewArchivist = RxInterviewArchivist(
                hashMapOf(
                    "companyId" to "-1",
                    "reportId" to reportId
                )
            )
            // Counters restart for every session. The current step's failure count becomes 1,
            // which is the value autoRetryIfNeeded compares against 3.
            resetCounts()
            incrementFailure()
            startUpload()
        } else {
            LogProxy.w(UPLOAD_LOG_TAG, "initAndStartUpload call twice hasStart:${started} isUploading: ${uploading}")
        }
    }

    fun regUploadCallBack(
        lifecycleOwner: LifecycleOwner,
        uploadStep: UploadStep,
        uploadCallBack: UploadStatusListener
    ) {
        ensureInitialized()
        LogProxy.w(UPLOAD_LOG_TAG, "regUploadCallBack uploadStep $uploadStep ")
        currentStep = uploadStep
        lifecycleOwner.lifecycle.addObserver(LifeAwareCallBack(uploadStep, uploadCallBack))
        // A listener that joins mid-run first gets an uploading status and then the last stored
        // status, if any, so it may receive two calls here.
        if (uploading) {
            uploadCallBack.uploadStatus(
                UploadResult(
                    2147483644,
                    "uploading",
                    attemptCounts[currentStep]!! to failureCounts[currentStep]!!,
                    currentStep,
                    mapOf()
                )
            )
        }

        lastStatus?.let {
            uploadCallBack.uploadStatus(it)
        }
    }

    /**
     * A restart requested by the user is ignored before initAndStartUpload or while a run is
     * active. Otherwise the attempt count for currentStep goes up, which makes a later failure
     * fetch the server's tip text in handleStatus.
     */
    fun retryUpload(uploadStep: UploadStep) {
        ensureInitialized()
        if (!started) {
            LogProxy.w(UPLOAD_LOG_TAG, "user retry not start!")
            return
        }

        if (uploading) {
            LogProxy.w(UPLOAD_LOG_TAG, "user retry donothing because uploading")
            return
        }
        incrementAttempt()
        startUpload()
    }

    @SuppressLint("CheckResult")
    private fun startUpload() {
        // uploading is set before subscribing so a retryUpload or initAndStartUpload call sees the
        // run at once. The previous run is disposed before it is replaced.
        setUploading(true)
        DisposableUtils.disposeIfActive(uploadDisposable)
        uploadDisposable = Observable.create(ObservableOnSubscribe<UploadResult> { e ->
            e.setCancellable(Cancellable {
                setUploading(false)
            })
            // Blocks the IO thread until the store returns all saved archives. Disposal is
            // rechecked after each blocking call so a stopped run emits nothing more.
            val answerArchives = interViewArchivist.listArchives().blockingGet()
            if (e.isDisposed) {
                return@ObservableOnSubscribe
            }
            val answerArchiveList = answerArchives.filterIsInstance<AnswerArchive>()
            for (answerArchive in answerArchiveList) {
                if (e.isDisposed) {
                    return@ObservableOnSubscribe
                }
                // Each archive is tagged with the session's report id before its upload, update or
                // delete.
                answerArchive.reportId = reportId
                // An archive that is already uploaded counts as a partial success and is not
                // uploaded again.
                if (answerArchive.isUploaded) {
                    if (!e.isDisposed) {
                        e.onNext(UploadResult(2147483646, "partial_success"))
                    }
                    LogProxy.d(
                        UPLOAD_LOG_TAG,
                        "uploadInternal UPLOAD_PARTIAL_SUCCESS： $answerArchive"
                    )
                    continue
                }
                // Video is chosen only when a video path exists and problemId reads "-3".
                // Otherwise an audio contents path selects audio, and an archive with neither is
                // skipped without failing the run.
                val type = if (!answerArchive.answerVideoPath.isNullOrEmpty() && "-3" == answerArchive.problemId.toString()) {
                    UploadType.VIDEO
                } else if (!answerArchive.answerContentsPath.isNullOrEmpty()) {
                    UploadType.AUDIO
                } else {
                    LogProxy.d(
                        UPLOAD_LOG_TAG,
                        "uploadInternal cannot recognize answerArchive $answerArchive"
                    )
                    null
                }
                if (type != null) {
                    var resultCode =
                        uploadFilePartial(answerArchive, reportId, type)
                    // The archive is stored after the first call whatever its result, so the state
                    // left by uploadFilePartial is kept before looping.
                    interViewArchivist.update(answerArchive).blockingGet()
                    // keep uploading while the server answers 206
                    while (resultCode == "206") {
                        if (e.isDisposed) {
                            return@ObservableOnSubscribe
                        }
                        resultCode =
                            uploadFilePartial(answerArchive, reportId, type)
                        if (resultCode == "206") {
                            interViewArchivist.update(answerArchive).blockingGet()
                        }
                    }

                    // For 200 or 401 the archive is marked uploaded and deleted from the store
                    // before partial_success is emitted. Only 200 goes on to fetch the intro
                    // audio, which blocks this thread until it finishes or times out.
                    if (resultCode == "200" || resultCode == "401") {
                        answerArchive.isUploaded = true
                        interViewArchivist.delete(answerArchive).blockingGet()
                        e.onNext(UploadResult(2147483646, "partial_success"))
                        if (resultCode == "200") {
                            downloadIntroAudioSync(answerArchive)
                        }
                    } else {
                        // Any code other than 200, 206 or 401 ends the run with an error, whose
                        // consumer reports the fail status once.
                        if (!e.isDisposed) {
                            // onError disposes the emitter, so the isDisposed check below ends the
                            // loop and no all_success follows.
                            e.onError(uploadError)
                        }
                    }
                }
                if (e.isDisposed) {
                    return@ObservableOnSubscribe
                }
            }

            if (e.isDisposed) {
                return@ObservableOnSubscribe
            }
            // Reached only when every archive was skipped, already uploaded, or finished with 200
            // or 401. For example, one uploaded and two finished archives emit three
            // partial_success statuses and then this one. Int.MAX_VALUE equals 2147483647, the
            // all-success branch in handleStatus.
            e.onNext(UploadResult(Int.MAX_VALUE, "all_success"))
            e.onComplete()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<UploadResult> {
                handleStatus(it)
            },
                Consumer<Throwable> {
                    // Runs on the main thread: the fail status is delivered first, then uploading
                    // is cleared, and only then may autoRetryIfNeeded start another run.
                    LogProxy.w(UPLOAD_LOG_TAG, "uploadInternal throw ${it.javaClass.simpleName}", it)
                    handleStatus(
                        UploadResult(
                            2147483645,
                            "upload fail",
                            attemptCounts[currentStep]!! to failureCounts[currentStep]!!,
                            currentStep,
                            mapOf()
                        )
                    )
                    setUploading(false)
                    autoRetryIfNeeded()
                },
                Action {
                    setUploading(false)
                },
                Consumer<Disposable> {
                    // Runs synchronously on the thread that called startUpload, before any archive
                    // work, so listeners see uploading first. It goes straight to the listeners
                    // because handleStatus has no branch for 2147483644.
                    realCallCallBackInternal(
                        UploadResult(
                            2147483644,
                            "uploading",
                            attemptCounts[currentStep]!! to failureCounts[currentStep]!!,
                            currentStep,
                            mapOf()
                        )
                    )
                }
            )
    }

    /**
     * Acts only on an uploaded archive with problemId "-3" and a video path. It fetches the intro
     * audio and writes it to a cache file named from reportId, "__3_" and the current milliseconds
     * with .mp3. The archive is then pointed at that file and saved again, which re-stores the
     * entry deleted just before. An error or the 120-second timeout returns the archive unchanged.
     */
    @SuppressLint("CheckResult")
    private fun downloadIntroAudioSync(archive: AnswerArchive): AnswerArchive {
        LogProxy.d(
            UPLOAD_LOG_TAG,
            "downloadIntroAudioSync call $archive"
        )
        if (archive.isUploaded && "-3" == archive.problemId.toString() && !archive.answerVideoPath.isNullOrEmpty()) {
            LogProxy.d(
                UPLOAD_LOG_TAG,
                "downloadIntroAudioSync start down load $archive"
            )
            val extraBean = InterviewIntroduceVoiceReq.ExtraBean()
            extraBean.reportId = reportId
            extraBean.problemId = "-3"
            return NettyClient.downloadFile(InterviewIntroduceVoiceReq(extraBean))
                    .map(Function<ByteArray, AnswerArchive> {
                        AppLogger.logDebug(
                            UPLOAD_LOG_TAG,
                            "Download Interview IntroduceVideo Success! " + (it.size / 1024) + "KB"
                        )

                        val file =
                            File(
                                com.blankj.utilcode.util.PathUtils.getExternalAppCachePath(),
                                reportId + "__3_" + System.currentTimeMillis() + ".mp3"
                            );
                        com.blankj.utilcode.util.FileIOUtils.writeFileFromBytesByStream(file, it, false)
                        // Inline contents are emptied so the saved archive refers to the audio
                        // only through its file path.
                        archive.answerContents = ""
                        archive.answerContentsPath = file.absolutePath
                        interViewArchivist.save(archive).blockingGet()
                        archive
                    }).timeout(120 * 1000L, TimeUnit.MILLISECONDS)
                    .onErrorReturn(Function<Throwable, AnswerArchive> {
                        //ignore
                        archive
                    }).blockingFirst()
        } else {
            return archive
        }
    }

    fun setUploading(uploading: Boolean) {
        this.uploading = uploading
    }

    /**
     * Automatic retries happen only in the MBTI step while the failure count is below 3. Starting
     * from the 1 set by initAndStartUpload, failures seen at counts 1 and 2 each add one and
     * restart, and a failure seen at 3 stops. That gives at most two automatic retries, and
     * attempt counts are not touched.
     */
    private fun autoRetryIfNeeded() {
        if (currentStep == UploadStep.MBTI) {
            val failTimes = failureCounts[currentStep]!!
            if (failTimes < 3) {
                LogProxy.d(
                    UPLOAD_LOG_TAG,
                    "shouldAutoRetry fail at :${failureCounts.get(currentStep)} step:$currentStep"
                )
                incrementFailure()
                startUpload()
            }
        }
    }

    private fun handleStatus(result: UploadResult) {
        ensureInitialized()
        // Every status carries the counts and step read at delivery time on the main thread, not
        // those in effect when the IO thread emitted it.
        var status = result.copy(
            retryTimes = attemptCounts[currentStep]!! to failureCounts[currentStep]!!,
            uploadStep = currentStep
        )
        when (result.errCode) {
            2147483647 -> {
                status = status.copy(
                    errMsg = "all success"
                )
                realCallCallBackInternal(status)
            }
            2147483646 -> {
                status = status.copy(
                    errMsg = "partial_success"
                )
                realCallCallBackInternal(status)
            }
            2147483645 -> {
                // The server tip is requested only after the user has retried at least once.
                // Failures before that get the fixed upload_fail message.
                if (attemptCounts[currentStep]!! > 0) {
                    val retryTimes = attemptCounts[currentStep]!!
                    // Waits up to 6 seconds; a timeout or error falls back to
                    // UploadErrorTipsResp.defaultResp().
                    NettyClient.requestMessage(UploadErrorTipsReq(retryTimes))
                        .timeout(6000, TimeUnit.MILLISECONDS)
                        .onErrorReturn(Function<Throwable, UploadErrorTipsResp> {
                            UploadErrorTipsResp.defaultResp()
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<UploadErrorTipsResp> {
                            // The reply is dropped if stopUpload ran meanwhile. Server text is
                            // used only when error_code trims to "0" and the text is non-empty;
                            // otherwise a fixed failure message is shown.
                            if (isStarted()) {
                                val tipsMessage = if (it?.error_code?.trim() == "0") {
                                    val tipsText = it?.ex_data?.text
                                    tipsText.isNullOrEmpty()
                                        .let { empty -> if (empty) "上传失败，请稍后重试[-2]！" else tipsText!! }
                                } else {
                                    "上传失败，请稍后重试[-2]！"
                                }

                                status = status.copy(
                                    errMsg = tipsMessage
                                )
                                realCallCallBackInternal(status)
                            }
                        })

                } else {
                    status = status.copy(
                        errMsg = "upload_fail"
                    )
                    realCallCallBackInternal(status)
                }
            }
            else -> {
                // Any other code, including the uploading code 2147483644, is only logged and
                // reaches no listener.
                LogProxy.w(UPLOAD_LOG_TAG, "unknown err code")
            }
        }

    }

    private fun realCallCallBackInternal(result: UploadResult) {
        LogProxy.d(UPLOAD_LOG_TAG, "realCallCallBackInternal: $result")
        // Stored for replay to listeners registered later, then sent to every listener currently
        // in the map.
        lastStatus = result
        callbacks.values.forEach {
            it.uploadStatus(result)
        }
    }

    private fun incrementAttempt() {
        attemptCounts[currentStep] = attemptCounts[currentStep]!! + 1
    }

    private fun incrementFailure() {
        failureCounts[currentStep] = failureCounts[currentStep]!! + 1
    }

    private fun resetCounts() {
        attemptCounts[UploadStep.NOTREG] = 0
        attemptCounts[UploadStep.MBTI] = 0
        attemptCounts[UploadStep.Uploading] = 0
        failureCounts[UploadStep.NOTREG] = 0
        failureCounts[UploadStep.MBTI] = 0
        failureCounts[UploadStep.Uploading] = 0
    }

    private fun ensureInitialized() {
        ThreadUtils.isMainThread()
    }

    class LifeAwareCallBack(
        private val uploadStep: UploadStep,
        private val uploadCallBack: UploadStatusListener
    ) : LifecycleObserver {
        /**
         * The listener enters the shared map when this observer is constructed, keyed by step,
         * replacing any earlier listener for that step.
         */
        init {
            callbacks[uploadStep] = uploadCallBack
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // Removes whatever listener currently holds this step, which may be a replacement
            // registered later by another owner.
            callbacks.remove(uploadStep)
        }
    }
}
