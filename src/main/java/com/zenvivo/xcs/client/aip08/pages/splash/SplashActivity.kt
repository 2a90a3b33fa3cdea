/*
 * Shows a splash screen that, only when it is the task root, starts two NettyClient requests,
 * reports device details, schedules a session restore and then opens the main route. The log
 * config reply may turn on the logger. The audit config reply sets FeatureFlags, or a default
 * instance stands in when it is late. Navigation happens whether the audit reply succeeds, times
 * out or fails. Any other instance finishes at once.
 */
package com.zenvivo.xcs.client.aip08.pages.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.lifecycle.Lifecycle

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.github.prirotia.commlib.Log.LogProxy
import com.blankj.utilcode.util.Utils
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.aip08.configs.FeatureFlags
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog
import com.zenvivo.xcs.client.log.action.elk.ActionLogger
import com.zenvivo.xcs.client.sockets.message.config.AuditConfigReq
import com.zenvivo.xcs.client.sockets.message.config.AuditConfigResp
import com.zenvivo.xcs.client.sockets.message.config.LogConfigReq
import com.zenvivo.xcs.client.sockets.message.config.LogConfigResp
import com.zenvivo.xcs.client.utils.DisposableUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONObject

class SplashActivity : BaseActivity() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * The timeout is measured after the 2500 ms delay, so a server reply must arrive within about
     * 12500 ms. For example, a reply at 13000 ms would reach the timeout at 15500 ms, so the
     * default is emitted instead.
     */
    private val timeoutMillis: Long = 15000 //兜给15s超时
    /**
     * A sentinel that is emitted only on timeout. The subscriber compares against it so that
     * FeatureFlags is left unchanged on that path.
     */
    val defaultAuditConfig = AuditConfigResp()

    override fun onCreate(savedInstanceState: Bundle?) {
        // A non-root instance finishes without sending requests or setting a layout.
        // super.onCreate still runs below for both branches.
        if (!isTaskRoot) {
            finish()
        } else {
            setContentView(R.layout.activity_splash)
            requestLogConfig()
            // Every result waits 2500 ms before it reaches the main thread. AutoDispose drops the
            // chain at ON_DESTROY, so navigation cannot fire after the activity is gone.
            NettyClient.requestMessage<AuditConfigResp>(AuditConfigReq())
                    .delay(2500, TimeUnit.MILLISECONDS)
                    .timeout(timeoutMillis, TimeUnit.MILLISECONDS, Observable.just(defaultAuditConfig))
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable<AuditConfigResp>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Consumer<AuditConfigResp> { auditConfigResp ->
                        if (auditConfigResp == defaultAuditConfig) {
                            // On the timeout fallback and on errors, the code navigates without
                            // writing FeatureFlags.
                            jumpToMain()
                        } else {
                            // The flag is true only when error_code equals "0" and ex_data.status
                            // is true. For example, "0" with a null ex_data gives false.
                            val success = "0" == auditConfigResp?.error_code
                            val enable = auditConfigResp?.ex_data != null && auditConfigResp.ex_data.status
                            FeatureFlags.setEnabled(success && enable)
                            jumpToMain()
                        }
                    }, Consumer<Throwable> { jumpToMain() })
            ActionLogger.reportPageShowWithExtra(ActionCatalog.deviceHardwareInfo, buildClientData())
            // Session restore is not linked to the audit result. It runs 100 ms later on the main
            // thread, and its observer ignores all events.
            AndroidSchedulers.mainThread().scheduleDirect(StartDelayTask, 100, TimeUnit.MILLISECONDS)
        }
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("AutoDispose")
    fun requestLogConfig() {
        // Work is subscribed on the io scheduler and is not bound to the lifecycle. Errors and
        // completion are ignored.
        NettyClient.requestMessage<LogConfigResp>(LogConfigReq())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<LogConfigResp> {
                    override fun onNext(logConfigResp: LogConfigResp) {
                        // When logging is enabled, the logger starts with the application context
                        // and gets the user id that UserController holds now.
                        if (logConfigResp.openLog()) {
                            LogProxy.initNlogger(Utils.getApp())
                            val sessionInfo = UserController.getUserState()
                            LogProxy.refreshUid(sessionInfo.userId)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * As an object it keeps no activity reference, so the delayed task can run even if the splash
     * has gone.
     */
    private object StartDelayTask : Runnable {
        override fun run() {
            UserController.restoreSession(object : Observer<Int> {

                override fun onError(e: Throwable) {
                }

                override fun onNext(flag: Int) {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {
                }
            })
        }
    }

    private fun jumpToMain() {
        // Opens "/index/index" in a new task with a right-slide animation. The splash closes 300
        // ms after arrival through delayFinish, not at once.
        ARouter.getInstance()
                .build("/index/index")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withTransition(R.anim.in_from_right, R.anim.stay)
                .navigation(this, object : NavCallback() {
                    override fun onArrival(postcard: Postcard) {
                        delayFinish(300)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The audit chain is disposed by AutoDispose rather than through this CompositeDisposable.
        DisposableUtils.disposeIfActive(compositeDisposable)
    }

    //设备ID设备名字 网络 语言 版本号 型号 设备ID
    private fun buildClientData(): String {
        // Any exception stops the remaining puts. What was already added is still returned, and an
        // empty object comes back if the first lookup fails.
        val json = JSONObject()
        try {
            val sessionInfo = UserController.getUserState()
            json.put("userid", sessionInfo.userId)
            json.put("os_version", Build.VERSION.RELEASE) // 操作系统版本号(String)
            json.put("platform", "android")
            val locale = Locale.getDefault()
            val language = locale.language
            json.put("language", language)
            // 设备ID
            val deviceID = DeviceUtils.getAndroidID()
            json.put("deviceid", deviceID)
            // 分辨率
            val x = ScreenUtils.getScreenWidth()
            val y = ScreenUtils.getScreenHeight()
            // Width then height, for example "1080x1920".
            json.put("resolution", "${x}x$y")
            json.put("network", NetworkUtils.getNetworkType())
            json.put("version", AppUtils.getAppVersionName())
            json.put("modulename", Build.MODEL)
            // Manufacturer and product are joined with no separator.
            json.put("devicename", "${android.os.Build.MANUFACTURER}${android.os.Build.PRODUCT}")
            json.put("wifimac", DeviceUtils.getMacAddress())
            json.put("havewifi", NetworkUtils.isWifiConnected())

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return json.toString()
    }
}
