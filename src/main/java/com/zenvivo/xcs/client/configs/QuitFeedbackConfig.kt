/*
 * Holds the quit feedback config in a behavior subject that is seeded with the shared default.
 * init first pushes a placeholder reply with error code -1, then asks the server on an io thread
 * and pushes the real reply. If the request fails, it is only logged, so the placeholder stays the
 * latest value that subscribers see.
 */
package com.zenvivo.xcs.client.configs

import android.annotation.SuppressLint
import android.app.Application

import com.github.prirotia.commlib.Log.LogProxy
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.sockets.message.config.QuitFeedbackCfgReq
import com.zenvivo.xcs.client.sockets.message.config.QuitFeedbackCfgResp

import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

object QuitFeedbackConfig : Config<QuitFeedbackCfgResp> {

    val behaviorSubject = BehaviorSubject.createDefault(quitFeedbackCfgResp)

    @SuppressLint("CheckResult")
    override fun init(app: Application) {

        /**
         * 1. emit 一条 error_code 为 -1 的值
         */
        behaviorSubject.onNext(QuitFeedbackCfgResp().apply {
            error_code = "-1"
        })

        /**
         * 2. 发送一条正常的请求
         */
        NettyClient.requestMessage(QuitFeedbackCfgReq())
            .subscribeOn(Schedulers.io())
            .subscribe({ behaviorSubject.onNext(it) }, { LogProxy.w("QuitFeedbackConfig", it) })
    }
}
