/*
 * Runs a continuous speech check for the interview flow: the recognizer starts in onCreate,
 * follows resume and pause, and its volume drives a wave animation every 200 ms. After each record
 * start, the text heard so far is sent to the server in a JudgeIntentByTypeReq every 5 seconds, up
 * to three times. A positive verdict finishes any open MicroDetectAct, plays a tick animation and
 * then routes to the face check preparation page with the same route extras. Each other reply
 * shows a retry hint for 2 seconds, and the third such reply shows a toast and closes the page.
 */
package com.zenvivo.xcs.client.aip08.pages.microdetect

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.github.prirotia.commlib.Log.LogProxy
import com.google.gson.Gson
import com.zenvivo.recognize.library.longSpeech.LongSpeechClient
import com.zenvivo.recognize.library.longSpeech.RecognizeListener
import com.zenvivo.recognize.library.longSpeech.SpeechConfig
import com.zenvivo.recognize.library.longSpeech.bean.RecognizeResult2
import com.zenvivo.xcs.client.BaseActivity
import com.zenvivo.xcs.client.NettyClient
import com.zenvivo.xcs.client.aip08.AppLogger.logDebug
import com.zenvivo.xcs.client.aip08.R
import com.zenvivo.xcs.client.autointerview.bean.RecognizeResult
import com.zenvivo.xcs.client.sockets.message.preinterview.JudgeIntentByTypeReq
import com.zenvivo.xcs.client.sockets.message.preinterview.JudgeIntentByTypeResp
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.micro_detect_voice_act.*
import java.util.concurrent.TimeUnit

@Route(path = "/interview/micro_detect_voice")
class MicroDetectVoiceAct : BaseActivity() {
    private val tag: String = "MicroDetectVoiceAct"

    /**
     * Route extras are filled by ARouter inject in onCreate and forwarded unchanged on navigation;
     * the lateinit ones throw if read before injection has set them.
     */
    @Autowired(name = "companyId")
    lateinit var companyId: String //公司id

    @Autowired(name = "jobId")
    lateinit var jobId: String //职位id

    @Autowired(name = "questionAmount")
    lateinit var questionAmount: String //问题数量

    @JvmField
    @Autowired(name = "postName")
    var postName: String = "" //职位名称
    @JvmField
    @Autowired(name = "surplusTimes")
    var surplusTimes: String = "" //剩余次数
    @Autowired(name = "interviewType")
    lateinit var interviewType: String //面试类型

    /**
     * Counts unsuccessful replies from uploadToRecognize across all uploads; reaching 3 ends the
     * page.
     */
    var retryCount = 0
    //语音评测 语音转文字 sdk对象
    private val speechRecognizer = LongSpeechClient.getInstance(Utils.getApp()).apply {
        setListener(VoiceRecognizeListener())
    }.apply {
        SpeechConfig.getInstance().apply {

            setParam("vad_bos", 5)
            setParam("vad_eos", 3)
           setLanguage("zh_cn")
            // VAD is on, but autoStop is off and continuous is on, so a detected silence is
            // reported through onMuteState and recognition keeps running.
            setVadEnabled(true)
            setAutoStop(false)
            setContinuous(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.micro_detect_voice_act)

        // Must run before anything reads the route extras, as navigateToFaceCheck does.
        ARouter.getInstance().inject(this)

        //开始识别
        speechRecognizer.start()

    }


    override fun onResume() {
        super.onResume()
        speechRecognizer.resume()
        waveLine.startAnim()
        lifecycle.addObserver(waveLine)
        // AutoDispose ends this poll at the lifecycle event matching the one it was subscribed in,
        // so subscribing in onResume disposes it in onPause and each resume runs just one poll.
        Observable.interval(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDisposable(from(
                        this
                )))
                .subscribe{

                    val maxVolume = speechRecognizer.volume
                    // Volume 30 gives (30 - 10) / 20 * 100 = 100, shown as 130; volume 10 gives 0,
                    // shown as 30.
                    val value: Int = ((maxVolume - 10) / 20 * 100).toInt()
                    waveLine.volume = value + 30
                }
    }

    override fun onPause() {
        super.onPause()
        waveLine.stopAnim()
        speechRecognizer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        speechRecognizer.cancel()
    }

    inner class VoiceRecognizeListener() : RecognizeListener {
        /**
         * Holds the latest interim hypothesis; onCurrentResult replaces it whole and a final
         * result clears it.
         */
        var resultBuilder = StringBuilder()
            private set
        /**
         * Collects the final texts since the last record start, in order; each upload sends these
         * followed by the interim text.
         */
        var sentenceBuilder = StringBuilder()
            private set
        private val gson = Gson()

        //每5秒上传一次已识别的文本，最多3次
        private val timerSubscription =
                Observable.interval(5_000, TimeUnit.MILLISECONDS)
                    .take(3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDisposable(from(this@MicroDetectVoiceAct, Lifecycle.Event.ON_DESTROY)))
        override fun onResult(recognizeResult: RecognizeResult2) {
            logDebug(tag, "onResult:${recognizeResult.result}")
            val parseObject = gson.fromJson(recognizeResult.result, RecognizeResult::class.java)

            // The interim text is now covered by this final result, so it is dropped to keep it
            // from being sent twice.
            resultBuilder = StringBuilder()
            // A null parse or an empty data list leaves sentenceBuilder unchanged; null or empty
            // texts inside the list add nothing.
            if (parseObject?.data != null && parseObject.data!!.isNotEmpty()) {
                var textvalue = StringBuilder()
                for (dataBean in parseObject.data!!) {
                    textvalue.append(if (dataBean.text.isNullOrEmpty()) "" else dataBean.text)
                }
                sentenceBuilder.append(textvalue)
            }
        }

        override fun onRecordStart(s: String) {
            logDebug(tag, ":onStartOfSpeech:$s")
            // Starts a fresh accumulation for the new recording.
            sentenceBuilder = StringBuilder()
            // Each record start subscribes anew, so each one gets its own ticks at 5, 10 and 15
            // seconds, disposed at ON_DESTROY.
            timerSubscription.subscribe{
                LogProxy.d(tag,"Interval Timer : $it")
                // Both builders are read at tick time: finals "ab" with interim "c" send "abc".
                uploadToRecognize(sentenceBuilder.toString() + resultBuilder.toString())
            }
        }

        override fun onError(code: Int, s: String) {
            logDebug(tag, "onError code:${code}msg:${s}")
        }

        override fun onAudioData(data: ByteArray?) {

        }



        /**
         * Only logs the state; none of these codes changes recognition or the UI.
         */
        override fun onMuteState(state: Int) {
            logDebug(tag, "onVadStateChanged:$state")
            when (state) {
                        20 ->
                            logDebug(tag,"===检测到人声===")
                        21 ->
                            logDebug(tag,"===检测到前置超时===")
                        22 ->
                            logDebug(tag,"===检测到后置超时===")
                    }
        }

        override fun onCurrentResult(s: String) {
            logDebug(tag, ":onCurrentResult:$s")
            val recognizeResult1 = gson.fromJson(s, RecognizeResult::class.java)
            // An empty update is ignored, so the previous interim text stays for the next upload.
            if (recognizeResult1?.data == null || recognizeResult1.data!!.isEmpty()) {
                return
            }
            // Each update carries the whole current hypothesis, so the builder is rebuilt rather
            // than appended to.
            resultBuilder = StringBuilder()
            for (dataBean in recognizeResult1.data!!) {
                resultBuilder.append(dataBean.text)
            }
        }

        override fun onRecordEnd(status: Int) {
            logDebug(tag, ":onEndOfSpeech:$status")
        }
    }



    /**
     * 上传到后台识别
     * @param text String
     */
    private fun uploadToRecognize(text: String) {
        LogProxy.d(tag, "uploadToRecognize: $text")
        NettyClient.requestMessage(JudgeIntentByTypeReq(text))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDisposable(from(this@MicroDetectVoiceAct, Lifecycle.Event.ON_DESTROY)))
            .subscribe {
                // Success needs error_code "0" and verdict "true" as strings; a null reply or a
                // missing ex_data falls through to the retry branch.
                if ("0" == (it as JudgeIntentByTypeResp?)?.error_code && "true" ==it?.ex_data?.verdict) {
                    LogProxy.d(tag, "jumpNextPage: $text")
                    navigateToFaceCheck()
                } else {
                    LogProxy.d(tag, "recognize fail: $text")
                    // The count runs across every upload and record start; the third failure shows
                    // a toast, calls delayFinish(500) and skips the hint.
                    retryCount++
                    if (retryCount == 3) {
                        ToastUtils.showLong("请在安静环境下面试!")
                        delayFinish(500)
                        return@subscribe
                    }
                    recognizeTipTv.text = "没太听清，请重试"
                    recognizeTipTv.visibility = View.VISIBLE
                    // Clears the hint after 2 seconds; INVISIBLE keeps its layout space, so the
                    // page does not shift.
                    Observable.timer(2_000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .`as`(autoDisposable(from(this@MicroDetectVoiceAct, Lifecycle.Event.ON_DESTROY)))
                            .subscribe {
                                recognizeTipTv.text = ""
                                recognizeTipTv.visibility = View.INVISIBLE
                            }
                }
            }

        }

    //跳转到人脸检测准备页
    private fun navigateToFaceCheck() {
        // Finishes every MicroDetectAct still in the activity list, so it cannot be returned to
        // from the next page.
        ActivityUtils.getActivityList().forEach {
            if (it is MicroDetectAct) {
                it.finish()
            }
        }
        waveLine.stopAnim()
        tickImg.visibility = View.VISIBLE
        // Navigation waits for the tick animation to end; the listener is attached before
        // playAnimation starts it below.
        tickImg.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // Forwards the six extras this page received.
                ARouter.getInstance().build("/interview/face_check_prepare")
                        .withString("jobId", jobId)
                        .withString("companyId", companyId)
                        .withString("questionAmount", questionAmount)
                        .withString("interviewType", interviewType)
                        .withString("postName", postName)
                        .withString("surplusTimes", surplusTimes)
                        .withTransition(R.anim.in_from_right, R.anim.stay)
                        .navigation(this@MicroDetectVoiceAct, object : NavigationCallback {
                            override fun onFound(postcard: Postcard?) {
                            }

                            override fun onLost(postcard: Postcard?) {

                            }

                            override fun onArrival(postcard: Postcard?) {
                                // Closes this page only once the next one has arrived, so this
                                // page stays until the next is shown.
                                delayFinish()
                            }

                            override fun onInterrupt(postcard: Postcard?) {
                            }
                        })
            }
        })
        tickImg.playAnimation()
    }

}
