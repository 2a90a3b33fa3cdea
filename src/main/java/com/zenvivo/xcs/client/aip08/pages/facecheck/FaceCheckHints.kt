/*
 * Fetches spoken face-check hints and plays them. Each download function blocks until
 * ConfigManager's config stream yields its first FaceDetectionHintResp, then picks one ex_data
 * entry: index 1 for turning the head, index 0 for looking at the screen. It requests that entry's
 * voice audio through NettyClient, writes the bytes to the shared tmpFile on an io thread, then
 * toasts the entry's text and plays the file on the main thread. doOnSubscribe passes each
 * subscription to a handler for its hint, and release() later disposes turnHeadDisposable and
 * lookScreenDisposable and swaps in a new AudioPlayer.
 */
package com.zenvivo.xcs.client.aip08.pages.facecheck

import android.annotation.SuppressLint
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.autointerview.media.AudioPlayer
import com.zenvivo.xcs.client.configs.faceDetectionHintResp as defaultFaceDetectionHintResp
import com.zenvivo.xcs.client.configs.ConfigManager
import com.zenvivo.xcs.client.configs.FaceDetectionHintConfig
import com.zenvivo.xcs.client.sockets.message.voice.FaceDetectionHintReq
import com.zenvivo.xcs.client.utils.DisposableUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

var turnHeadDisposable: Disposable? = null
var lookScreenDisposable: Disposable? = null

/**
 * Both hint flows play through this one player; the private setter means only code in this file,
 * namely release(), can replace it.
 */
var audioPlayer = AudioPlayer()
        get() = field
        private set

/**
 * One fixed cache file serves both hints: each write deletes and recreates it, and playback reads
 * it by path right after.
 */
val tmpFile = File(PathUtils.getInternalAppCachePath(), "tmp.mp3")

@SuppressLint("CheckResult")
fun downloadTurnHeadHint(companyId: String, postId: String): Observable<Boolean> {
        // blockingFirst holds the calling thread until the config stream emits a response, and
        // throws if the stream ends without one.
        val faceDetectionHintResp = ConfigManager
                .observeConfigs().ofType(FaceDetectionHintConfig::class.java)
                .flatMap(HintRespMapperAlt).blockingFirst()

        // A response equal to the default from configs means no real hint data has arrived, so the
        // caller gets a stream that completes with no item after a fixed toast.
        if (faceDetectionHintResp == defaultFaceDetectionHintResp) {
                ToastUtils.showShort("empty")
                return Observable.empty()
        }

        // Any error_code other than "0" also yields an empty stream, but shows no toast.
        if (faceDetectionHintResp.error_code != "0") {
                return Observable.empty()
        }

        // A null ex_data or a null entry at index 1 ends here with an empty stream.
        val exDataBean = faceDetectionHintResp?.ex_data?.get(1)
                ?: return Observable.empty()

        val extraBean = FaceDetectionHintReq.ExtraBean()

        extraBean.companyId = companyId
        extraBean.postId = postId

        val faceDetectionHintReq = FaceDetectionHintReq(extraBean)
        faceDetectionHintReq.voiceIds = faceDetectionHintResp.ex_data?.get(1)?.voiceIds


        // map emits true only when tmpFile was written, and only then is the hint shown and
        // played; a missing text falls back to the built-in prompt.
        return NettyClient.downloadFile(faceDetectionHintReq)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(TmpFileWriterAlt)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer {
                        if (it) {
                                val text = faceDetectionHintResp.ex_data?.get(1)?.text
                                        ?: "请左右转头"
                                ToastUtils.showShort(text)
                                audioPlayer.play(tmpFile.absolutePath)
                        }
                })
                .doOnSubscribe(ReplaceTurnHeadDisposable)
}

/**
 * Same flow as downloadTurnHeadHint, but it uses ex_data index 0 with its own mapper, writer and
 * subscribe handler, and sets no subscribeOn, so the download starts on the subscribing thread.
 */
fun downloadLookScreenHint(companyId: String, postId: String): Observable<Boolean> {

        val faceDetectionHintResp = ConfigManager
                .observeConfigs().ofType(FaceDetectionHintConfig::class.java)
                .flatMap(HintRespMapper).blockingFirst()

        if (faceDetectionHintResp == defaultFaceDetectionHintResp) {
                ToastUtils.showShort("empty")
                return Observable.empty()
        }

        if (faceDetectionHintResp.error_code != "0") {
                return Observable.empty()
        }

        val exDataBean = faceDetectionHintResp?.ex_data?.get(0)
                ?: return Observable.empty()

        val extraBean = FaceDetectionHintReq.ExtraBean()

        extraBean.companyId = companyId
        extraBean.postId = postId

        val faceDetectionHintReq = FaceDetectionHintReq(extraBean)
        faceDetectionHintReq.voiceIds = faceDetectionHintResp.ex_data?.get(0)?.voiceIds

        return NettyClient.downloadFile(faceDetectionHintReq)
                .observeOn(Schedulers.io())
                .map(TmpFileWriter)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer {
                        if (it) {
                                val text = faceDetectionHintResp.ex_data?.get(0)?.text
                                        ?: "请注视屏幕"
                                ToastUtils.showShort(text)
                                audioPlayer.play(tmpFile.absolutePath)
                        }
                })
                .doOnSubscribe(ReplaceLookScreenDisposable)
}

/**
 * Disposes any active hint subscriptions before releasing the player, then installs a fresh one so
 * later hints can still play.
 */
fun release() {
        DisposableUtils.disposeIfActive(turnHeadDisposable)
        DisposableUtils.disposeIfActive(lookScreenDisposable)
        audioPlayer.release()
        audioPlayer = AudioPlayer()
}
