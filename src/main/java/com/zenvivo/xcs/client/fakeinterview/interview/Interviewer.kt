/*
 * Drives the audio side of a mock interview, turning each server InterviewStep into something the
 * candidate hears. onInterviewStep asks NettyClient for the question and, when audio exists,
 * downloads the question and conjunction audio into questionDir. It wraps the result as a
 * QuestionPrepared or ConjunctionsState and appends it to queue. playLastItem then plays the
 * newest queue item, either as files through the single shared MediaPlayer in playSequence or as
 * text through TtsHelper in speakText. The speaking flag is shared by both paths and by the
 * lifecycle callbacks, which stop audio on pause and replay the newest item on resume.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import android.media.AudioManager
import android.media.MediaPlayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.recognize.demo.TtsHelper
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.NettyClient.ClientFailure
import com.zenvivo.xcs.client.aip08.AppLogger
import com.zenvivo.xcs.client.autointerview.archive.QuestionArchive
import com.zenvivo.xcs.client.autointerview.standard.StandardSynthesizeListener
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewConfig.questionDir
import com.zenvivo.xcs.client.fakeinterview.interview.InterviewConfig.ttsParams
import com.zenvivo.xcs.client.sockets.message.interview.GetConjVoiceReq
import com.zenvivo.xcs.client.sockets.message.interview.GetQuestionReq
import com.zenvivo.xcs.client.sockets.message.interview.GetQuestionVoiceReq
import com.zenvivo.xcs.client.sockets.message.interview.InterviewStep
import com.zenvivo.xcs.client.utils.disposeIfActive
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.io.File
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Lifecycle callbacks below run only once this observer is registered with a lifecycle; every Rx
 * chain here is also bound to lifecycleOwner through AutoDispose.
 */
class Interviewer(val interviewView: InterviewView, val lifecycleOwner: LifecycleOwner, private val configs: Map<String, Any>) : LifecycleObserver {

    val logTag = "Interviewer"

    /**
     * Items are only ever appended. Playback always uses the newest item, and askedQuestions reads
     * the whole history.
     */
    val queue = LinkedList<QuestionBase>()

    /**
     * Construction fails if configs lacks company_id or post_id or holds a non-String value there,
     * because of the casts.
     */
    val companyId = configs["company_id"] as String
    val postId = configs["post_id"] as String


    /**
     * One player is reused for every file; playSequence resets it before each file.
     */
    private val player = MediaPlayer()

    init {
        // Ensures the directory exists before the downloads write their .data files into it.
        FileUtils.createOrExistsDir(questionDir)
    }

    /**
     * Dispatches on the trimmed status, so " 5 " behaves like "5"; a status not listed below is
     * ignored.
     */
    fun onInterviewStep(interviewStep: InterviewStep) {
        when (interviewStep.status.trim()) {
            "1", "3", "6", "7" -> {
                // For these statuses, fetch the question, then decide from ex_data.source whether
                // audio must be downloaded.
                val getQuestionReq = GetQuestionReq()
                getQuestionReq.problem_id = interviewStep.problemId
                getQuestionReq.company_id = companyId
                getQuestionReq.post_id = postId
                val problemId = interviewStep.problemId
                NettyClient.requestMessage(getQuestionReq)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap { questionResp ->
                        val source = questionResp.ex_data.source
                        // Source "0" downloads audio, "1" keeps text only so playLastItem speaks
                        // it, and any other value emits nothing, so nothing is queued or played.
                        when (source.trim()) {
                            "0" -> {
                                val getQuestionVoiceReq = GetQuestionVoiceReq()
                                getQuestionVoiceReq.problem_id = interviewStep.problemId
                                getQuestionVoiceReq.company_id = companyId
                                getQuestionVoiceReq.post_id = postId
                                val download = NettyClient.downloadFile(getQuestionVoiceReq)
                                    .map {
                                        AppLogger.logDebug(logTag, "GetQuestion Voice Success:" + it.size / 1024 + "KB")
                                        // For problemId "42", this writes questionDir/42.data. The
                                        // size is logged with integer division, so 3000 bytes logs
                                        // as "2KB".
                                        val path = questionDir + File.separator + problemId + ".data"
                                        FileIOUtils.writeFileFromBytesByChannel(path, it, false, true)
                                        path
                                    }
                                    .onErrorReturn {
                                        // A failed download becomes "", which playLastItem treats
                                        // as missing audio rather than as an error.
                                        AppLogger.logDebug(logTag, "GetQuestion Voice Fail")
                                        AppLogger.logDebug(logTag, "GetConj Voice Fail")
                                        if (it is ClientFailure) {
                                            LogProxy.log(logTag, "1005", "getQue ${it.error}")
                                        } else {
                                            LogProxy.log(logTag, "1005", "getQue", it)
                                        }
                                        ""
                                    }
                                // Like the question download, this side always yields exactly one
                                // string, and "" means no conjunction audio. Because of this, the
                                // zip below always emits one QuestionPrepared.
                                val conjDownload = if (interviewStep.conjIds.isNullOrEmpty()) {
                                    Observable.just("");
                                } else {
                                    val getConjVoiceReq = GetConjVoiceReq()
                                    getConjVoiceReq.conj_ids = interviewStep.conjIds
                                    getConjVoiceReq.company_id = companyId
                                    getConjVoiceReq.post_id = postId

                                    NettyClient.downloadFile(getConjVoiceReq)
                                        .map {
                                            AppLogger.logDebug(logTag, "GetConj Voice onSuccess:" + interviewStep.conjIds + "FileSize:" + it.size / 1024 + "KB" + it.size)
                                            // For problemId "42", conjunction audio goes to
                                            // questionDir/conj_42.data, next to the question file.
                                            val conjFilePath = questionDir + File.separator + "conj_" + interviewStep.problemId + ".data"
                                            FileIOUtils.writeFileFromBytesByChannel(conjFilePath, it, false, true)
                                            conjFilePath
                                        }.onErrorReturn {
                                            AppLogger.logDebug(logTag, "GetConj Voice Fail")
                                            if (it is ClientFailure) {
                                                LogProxy.log(logTag, "1005", "getConj ${it.error}")
                                            } else {
                                                LogProxy.log(logTag, "1005", "getConj", it)
                                            }
                                            ""
                                        }
                                }

                                // Zip waits for both downloads of the question audio and the
                                // conjunction audio.
                                Observable.zip(download, conjDownload, BiFunction<String, String, QuestionPrepared> { questionPath, conjPath ->
                                    QuestionPrepared(questionResp, interviewStep.conjList).apply { conjAudioPath = conjPath;questionAudioPath = questionPath }
                                })

                            }
                            "1" -> {
                                // No audio paths are set, so playLastItem falls into its
                                // text-to-speech branch.
                                Observable.just(QuestionPrepared(questionResp, interviewStep.conjList))
                            }
                            else -> {
                                Observable.empty<QuestionPrepared>()
                            }
                        }

                    }.observeOn(AndroidSchedulers.mainThread())
                    .`as`<ObservableSubscribeProxy<QuestionPrepared>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe {
                        // Items are queued in the order responses arrive, and the newest is played
                        // at once.
                        queue.addLast(it)
                        playLastItem()
                    }
            }

            "4" -> {
                // Replays whatever item is newest, on the main thread; with an empty queue,
                // playLastItem does nothing.
                Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`<ObservableSubscribeProxy<String>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe {
                        playLastItem()
                    }
            }

            "5" -> {
                // Reads the conjunctions aloud without a question. If there are no ids, the
                // conjunction text is spoken instead of downloaded audio.
                Observable.just(interviewStep.conjIds)
                    .flatMap {
                        if (it.isEmpty()) {
                            Observable.just(ConjunctionsState(interviewStep.conjList))
                        } else {
                            val getConjVoiceReq = GetConjVoiceReq()
                            getConjVoiceReq.conj_ids = interviewStep.conjIds
                            getConjVoiceReq.company_id = companyId
                            getConjVoiceReq.post_id = postId
                            NettyClient.downloadFile(getConjVoiceReq)
                                .map {
                                    AppLogger.logDebug(logTag, "GetConj Voice onSuccess:" + interviewStep.conjIds + "FileSize:" + it.size / 1024 + "KB" + it.size)
                                    val conjFilePath = questionDir + File.separator + "conj_" + interviewStep.problemId + ".data"
                                    FileIOUtils.writeFileFromBytesByChannel(conjFilePath, it, false, true)
                                    // On success the item carries the file path, so playLastItem
                                    // plays it through the MediaPlayer.
                                    ConjunctionsState(interviewStep.conjList).apply { conjAudioPath = conjFilePath }
                                }.onErrorReturn {
                                    AppLogger.logDebug(logTag, "GetConj Voice  Fail")
                                    if (it is ClientFailure) {
                                        LogProxy.log(logTag, "1005", "getConj ${it.error}")
                                    } else {
                                        LogProxy.log(logTag, "1005", "getConj", it)
                                    }
                                    // On failure no path is set, so playLastItem falls back to
                                    // speaking the conjunction text.
                                    ConjunctionsState(interviewStep.conjList)
                                }
                        }
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`<ObservableSubscribeProxy<ConjunctionsState>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe {
                        queue.addLast(it)
                        playLastItem()
                    }
            }
        }
    }

    /**
     * Builds a new list of only the QuestionPrepared entries in queue order, skipping
     * ConjunctionsState items; later changes to queue do not alter a list already returned.
     */
    val askedQuestions: List<QuestionPrepared>
        get() {
            val list = ArrayList<QuestionPrepared>()
            for (it in queue) {
                if (it is QuestionPrepared) {
                    list.add(it)
                }
            }
            return list
        }

    /**
     * Acts only on the newest queue item. It is called when an item arrives, on status "4", and
     * from onResume.
     */
    fun playLastItem() {
        queue.peekLast()?.let { item ->
            if (item is QuestionPrepared) {
                interviewView.onRecordStart()
                // Records what was presented: type 2 in the spoken-text branch, type 1 in the
                // audio-file branch, and file paths only in the latter.
                val archive = QuestionArchive()
                // An empty questionAudioPath means there is no recorded audio (source "1" or a
                // failed download), so the conjunctions and problem are spoken together.
                if (item.questionAudioPath.isNullOrEmpty()) {
                    // Conjunctions are joined with no separator and then the problem text follows:
                    // ["Good.", "Next,"] plus "Why?" gives "Good.Next,Why?".
                    speakText(item.conjlist.joinToString("") { it.cronjStr } + item.questionResp.ex_data.problem,
                            interviewView::finishAskQuestion
                    )
                    archive.conjType = 2
                    archive.questionType = 2
                    archive.conjContents = item.conjlist.joinToString("") { it.cronjStr }
                    archive.questionContents = item.questionResp.ex_data.problem
                } else {
                    // Drops null and empty paths. If the conjunction download failed, only
                    // [questionPath] remains and it is played with progress at index 0.
                    val files = listOf(item.conjAudioPath, item.questionAudioPath).filterNotNull().filter { it.isNotEmpty() }
                    // With both files present, progress is reported for the second one
                    playSequence(interviewView::finishAskQuestion, 0, if (files.size == 2) 1 else 0, *files.toTypedArray())
                    // speakText posts its empty-text callback and both paths finish later, so
                    // showRecord runs before finishAskQuestion.
                    archive.conjType = 1
                    archive.questionType = 1
                    archive.conjContents = item.conjlist.joinToString("") { it.cronjStr }
                    archive.questionContents = item.questionResp.ex_data.problem
                    archive.conjContentsPath = item.conjAudioPath
                    archive.questionContentsPath = item.questionAudioPath
                }
                interviewView.showRecord(archive)
            } else if (item is ConjunctionsState) {
                interviewView.onRecordResume()
                // An empty conjunction list completes immediately, without touching speaking or
                // any audio.
                if (item.conjlist.isNullOrEmpty()) {
                    interviewView.finishReadConj()
                } else {
                    if (item.conjAudioPath.isNullOrEmpty()) {
                        speakText(item.conjlist.joinToString("") { it.cronjStr },
                                interviewView::finishReadConj
                        )
                    } else if (!item.conjAudioPath.isNullOrEmpty()) {
                        playSequence(interviewView::finishReadConj, 0, -1, item.conjAudioPath)
                    } else {
                        interviewView.finishReadConj()
                    }
                }
            }
        }
    }

    /**
     * Plays the files one after another starting at [index]; while the file at
     * [progressIndex] plays, its progress is reported to the view.
     */
    private fun playSequence(complete: () -> Unit, index: Int, progressIndex: Int, vararg file: String) {
        // future is shared by the two listeners of this call. The prepared listener starts the
        // progress ticker and the completion listener disposes it.
        var future: Disposable? = null
        // Set on every step of the sequence. It is cleared only when index passes the last file,
        // so onResume can tell that playback was interrupted.
        speaking = true
        // Recursion stops here. For two files, calls run with index 0, 1 and 2, and the call with
        // index 2 completes.
        if (index >= file.size) {
            speaking = false
            complete()
            return
        }
        try {
            // reset returns the player to its idle state, which MediaPlayer requires before
            // setDataSource on a reused instance.
            if (player.isPlaying) {
                player.stop()
            }
            player.reset()
            player.setDataSource(file[index])
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            // Preparation is asynchronous, so start is deferred to the prepared listener.
            player.prepareAsync()
            // Each call installs new listeners on the shared player, and each completion advances
            // to the next file with the same progressIndex.
            player.setOnCompletionListener {
                if (index == progressIndex) {
                    future.disposeIfActive()
                    // (-1, -1) tells the view that progress reporting for this file has ended.
                    interviewView.updateProgress(-1, -1)
                }
                playSequence(complete, index + 1, progressIndex, *file)
            }
            player.setOnPreparedListener {
                if (index == progressIndex) {
                    // Ticks every 200 ms starting immediately. The ticker is disposed at ON_PAUSE
                    // or when this file completes.
                    future = Observable.intervalRange(0L, player.duration.toLong() - 200, 0L, 200L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .`as`<ObservableSubscribeProxy<Long>>(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_PAUSE)))
                            .subscribe {
                                // Reports the total length and the current position in
                                // milliseconds, both read from the player on each tick.
                                interviewView.updateProgress(player.duration, player.currentPosition)
                            }
                }
                player.start()
            }
        } catch (e: Exception) {
            // Any failure, such as an unreadable path in setDataSource, ends the whole sequence
            // and calls complete without playing the remaining files.
            complete()
        }
    }


    /**
     * True while a file sequence or speech is in progress; onResume reads it to decide whether to
     * replay.
     */
    var speaking: Boolean = false
    /**
     * Set false on resume and true on pause.
     */
    var paused: Boolean = true
    /**
     * Also used for the view's resume signal, since it calls onRecordResume before speaking.
     */
    private fun speakText(text: String?, stop: () -> Unit) {
        speaking = true
        interviewView.onRecordResume()
        if (text.isNullOrEmpty()) {
            speaking = false
            // The callback is posted rather than called inline, so the caller finishes its own
            // work first, as in playLastItem.
            AndroidSchedulers.mainThread().scheduleDirect {
                stop()
            }
        } else {
            // Both completion and error end the step the same way: the callback runs first, then
            // speaking is cleared.
            TtsHelper.setListener(object : StandardSynthesizeListener() {
                override fun onComplete() { super.onComplete(); stop(); speaking = false }
                override fun onError(errorCode: Int, errorMsg: String?) { super.onError(errorCode, errorMsg); stop(); speaking = false }
            })
            // Speaks with the application context and the shared ttsParams from InterviewConfig.
            TtsHelper.speak(Utils.getApp(), text, ttsParams)

        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        paused = false
        // If audio was cut off by a pause, the newest item is replayed from its start rather than
        // resumed mid-way.
        if (speaking) {
            playLastItem()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        paused = true
        // Stops whichever output is active; speaking is left as it is so onResume can replay.
        if (TtsHelper.isPlaying()) {
            TtsHelper.stopPlayback()
        }
        if (player.isPlaying) {
            player.stop()
        }

    }

    /**
     * Carries no lifecycle annotation, so lifecycle events do not reach it, and it does nothing.
     */
    fun onStart() {

    }

    /**
     * Also unannotated and empty.
     */
    fun onStop() {
    }

    /**
     * Empty; the Rx subscriptions here are already disposed at ON_DESTROY through AutoDispose.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

    }

}
