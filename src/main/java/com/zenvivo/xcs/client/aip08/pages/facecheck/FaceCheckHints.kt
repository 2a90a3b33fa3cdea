package com.zenvivo.xcs.client.aip08.pages.facecheck

import android.annotation.SuppressLint
import com.blankj.utilcode.util.l
import com.blankj.utilcode.util.t
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.autointerview.media.AudioPlayer
import com.zenvivo.xcs.client.configs.ConfigDefaults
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

/**
 * Subscription of the latest turn-head download; it is replaced on each new subscribe and disposed
 * by release().
 */
var firstDisposable: Disposable? = null
/**
 * Subscription of the latest look-at-screen download, kept the same way.
 */
var secondDisposable: Disposable? = null

/**
 * The setter is private, so only this file can swap in a new player, which release() does after
 * releasing the old one.
 */
var audioPlayer = AudioPlayer()
        get() = field
        private set

/**
 * Both hint downloads write to this one file, so each write replaces the audio from the previous
 * one.
 */
val tmpFile = File(l.a(), "tmp.mp3")

@SuppressLint("CheckResult")
fun downloadTurnHeadHint(companyId: String, postId: String): Observable<Boolean> {
        val faceDetectionHintResp = ConfigManager.instance
                .observeConfigs().b(FaceDetectionHintConfig.instance::class.java)
                .a(HintRespMapperAlt).e()

        // A response equal to the defaults means no hint config has arrived, so nothing is
        // downloaded.
        if (faceDetectionHintResp == ConfigDefaults.faceDetectionHintResp) {
                t.a("empty")
                return Observable.empty()
        }

        // Any error code other than "0" gives an empty stream, not an error.
        if (faceDetectionHintResp.error_code != "0") {
                return Observable.empty()
        }

        // The turn-head hint uses entry 1 of ex_data; if ex_data or that entry is null, the stream
        // is empty.
        val exDataBean = faceDetectionHintResp?.ex_data?.get(1)
                ?: return Observable.empty()

        val extraBean = FaceDetectionHintReq.ExtraBean()

        extraBean.companyId = companyId
        extraBean.postId = postId

        val faceDetectionHintReq = FaceDetectionHintReq(extraBean)
        faceDetectionHintReq.voiceIds = faceDetectionHintResp.ex_data?.get(1)?.voiceIds


        val observable = NettyClient.downloadFile(faceDetectionHintReq)
                .b(AndroidSchedulers.mainThread())
                .a(Schedulers.b())
                .b(TmpFileWriterAlt)
                .a(AndroidSchedulers.mainThread())
                .a(Consumer {
                        if (it) {
                                // Uses the built-in text when the entry has none.
                                val text = faceDetectionHintResp.ex_data?.get(1)?.text
                                        ?: "请左右转头"
                                t.a(text)
                                // Plays only when the write step returned true.
                                audioPlayer.play(tmpFile.absolutePath)
                        }
                })
                .b(ReplaceFirstDisposable)

        return observable
}

fun downloadLookScreenHint(companyId: String, postId: String): Observable<Boolean> {

        val faceDetectionHintResp = ConfigManager.instance
                .observeConfigs().b(FaceDetectionHintConfig.instance::class.java)
                .a(HintRespMapper).e()

        if (faceDetectionHintResp == ConfigDefaults.faceDetectionHintResp) {
                t.a("empty")
                return Observable.empty()
        }

        if (faceDetectionHintResp.error_code != "0") {
                return Observable.empty()
        }

        // The look-at-screen hint uses entry 0 of ex_data.
        val exDataBean = faceDetectionHintResp?.ex_data?.get(0)
                ?: return Observable.empty()

        val extraBean = FaceDetectionHintReq.ExtraBean()

        extraBean.companyId = companyId
        extraBean.postId = postId

        val faceDetectionHintReq = FaceDetectionHintReq(extraBean)
        faceDetectionHintReq.voiceIds = faceDetectionHintResp.ex_data?.get(0)?.voiceIds

        val observable = NettyClient.downloadFile(faceDetectionHintReq)
                .a(Schedulers.b())
                .b(TmpFileWriter)
                .a(AndroidSchedulers.mainThread())
                .a(Consumer {
                        if (it) {
                                val text = faceDetectionHintResp.ex_data?.get(0)?.text
                                        ?: "请注视屏幕"
                                t.a(text)
                                audioPlayer.play(tmpFile.absolutePath)
                        }
                })
                .b(ReplaceSecondDisposable)

        return observable

}

/**
 * Cancels both downloads before releasing the player, then creates a new player so audioPlayer
 * still works afterwards.
 */
fun release() {
        DisposableUtils.disposeIfActive(firstDisposable)
        DisposableUtils.disposeIfActive(secondDisposable)
        audioPlayer.release()
        audioPlayer = AudioPlayer()
}
