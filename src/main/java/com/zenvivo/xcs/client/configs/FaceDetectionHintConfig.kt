/*
 * Keeps the latest face detection hint reply in a behavior subject that starts with the shared
 * default. init asks the server on an io thread and pushes the reply in. A failed request is only
 * logged, so the default stays the current value.
 */
package com.zenvivo.xcs.client.configs

import android.annotation.SuppressLint
import android.app.Application

import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.sockets.message.config.FaceDetectionHintReq
import com.zenvivo.xcs.client.sockets.message.config.FaceDetectionHintResp

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

object FaceDetectionHintConfig : Config<FaceDetectionHintResp> {

    val behaviorSubject = BehaviorSubject.createDefault(faceDetectionHintResp)

    @SuppressLint("CheckResult")
    override fun init(app: Application) {

        NettyClient.requestMessage(FaceDetectionHintReq())
            .subscribeOn(Schedulers.io())
            .subscribe({ behaviorSubject.onNext(it) }, { LogProxy.w("FaceDetectionHintConfig", it) })

    }

    fun observeLatest(): Observable<FaceDetectionHintResp> {
        // take(1) hands back only the current value, which is the default until the reply lands,
        // and then completes, so later replies never reach this stream.
        return behaviorSubject.take(1L)
    }
}
