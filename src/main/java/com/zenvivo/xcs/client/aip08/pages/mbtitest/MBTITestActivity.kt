/*
 * Hosts the personality test web page inside the shared browser screen and links it to the
 * interview upload. onCreate fills the route arguments and registers a lookup that gives the
 * page's "navigation" handler a native adapter. It then starts the upload for the MBTI step, using
 * the report id. getDefaultUrl builds the page address from the configured "ntcheck" URL plus the
 * report and user ids. Back walks the web history first; only at its start does it ask to quit,
 * and confirming stops the upload before the screen closes.
 */
package com.zenvivo.xcs.client.aip08.pages.mbtitest

import android.os.Bundle
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.Theme
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zenvivo.xcs.client.InterviewUploadManager
import com.zenvivo.xcs.client.UploadStep
import com.zenvivo.xcs.client.aip08.pages.browser.CommonBrowserActivity
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.hybrid.h5.H5UrlConfig
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter
import com.zenvivo.xcs.client.hybrid.h5.core.NativeInterfaceBridge
import com.zenvivo.xcs.client.hybrid.h5.core.WebViewJsBridge
import com.zenvivo.xcs.client.hybrid.h5.handlers.special.PageNavigationWithFinish

@Route(path = "/browser/mbti_test")
class MBTITestActivity : CommonBrowserActivity() {
    @Autowired(name = "report_id")
    lateinit var reportId: String

    @JvmField
    @Autowired(name = "url_encode")
    var urlEncode2: String = ""

    /**
     * Cached navigation adapter, shared by every later "navigation" lookup from the page.
     */
    private var jsInterfaceAdapter: JavaScriptInterfaceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        browserWbv.setPage("/browser/mbti_test")
        // Fills reportId and urlEncode2 from the route extras. reportId is lateinit, so reading it
        // before this call throws.
        ARouter.getInstance().inject(this)
        browserWbv.setOnJSBridgeGetCallbackInstance(object : WebViewJsBridge.InterfaceObtainListener {
            // Any handler name other than "navigation" returns null, so the page gets no native
            // handler for it here.
            override fun onInterfaceObtain(jsBridge: WebViewJsBridge?, handlerName: String?, currentUrl: String?) = when (handlerName) {
                "navigation" -> {
                    // The adapter is built on the first lookup and then reused. Later calls keep
                    // the first bridge and page address.
                    jsInterfaceAdapter ?: run {
                        // The bridge must be a NativeInterfaceBridge, or this cast throws.
                        jsInterfaceAdapter = PageNavigationWithFinish(jsBridge as NativeInterfaceBridge, currentUrl, this@MBTITestActivity)
                    }
                    jsInterfaceAdapter
                }

                else -> null
            }
        })
        val payLoad: MutableMap<String, Any> = mutableMapOf()
        // The payload map is empty; only the report id and the MBTI step identify this upload.
        InterviewUploadManager.initAndStartUpload(reportId, UploadStep.MBTI, payLoad)
    }

    override fun getDefaultUrl(): String {
        val sessionInfo = UserController.getUserState()
        val uid = sessionInfo.userId
        var url = H5UrlConfig.getUrl("ntcheck")
        // For example, with reportId 7 and uid 3, a URL ending "/nt" becomes
        // "/nt?report_id=7&uid=3", and one ending "?a=1" gets "&report_id=7&uid=3" appended.
        return if (url.contains("?")) {
            "$url&report_id=$reportId&uid=$uid"
        } else {
            "$url?report_id=$reportId&uid=$uid"
        }
    }

    override fun onBackPressed() {
        if (browserWbv.canGoBack()) {
            browserWbv.goBack()
        } else {
            // The dialog has only a confirm button and ignores taps outside it. Leaving it without
            // confirming keeps the test open.
            MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .content("是否退出性格测试？")
                .positiveText(android.R.string.ok)
                .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                    InterviewUploadManager.stopUpload()
                    // The upload is stopped before finish so that it does not keep running after
                    // the screen is gone.
                    finish()
                })
                .canceledOnTouchOutside(false)
                .show()
        }
    }
}
