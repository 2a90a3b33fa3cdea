/*
 * Hosts the "/browser/function" route. It shows one of several built-in H5 pages, chosen by the
 * type extra, with source and params shaping the query string. onCreate injects the extras, loads
 * the address from buildUrl and records a page view for the known types. createJsHandler gives the
 * page's bridge its replay, back-navigation and visibility handlers, each built once and tied to
 * this activity's lifecycle. Back first walks the web history; after that handleBackPressed
 * chooses between closing, showing the feedback page once, or going home. finish releases the
 * visibility and replay handlers.
 */
package com.zenvivo.xcs.client.aip08.pages.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.blankj.utilcode.util.SPUtils;
import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.xcs.client.aip08.R;
import com.zenvivo.xcs.client.hybrid.h5.H5UrlConfig;
import com.zenvivo.xcs.client.hybrid.h5.core.HybridBrowser;
import com.zenvivo.xcs.client.hybrid.h5.core.JavaScriptInterfaceAdapter;
import com.zenvivo.xcs.client.hybrid.h5.core.WebViewJsBridge;
import com.zenvivo.xcs.client.hybrid.h5.handlers.special.PageNavigationBack;
import com.zenvivo.xcs.client.hybrid.h5.handlers.special.RePlayInterviewRecord;
import com.zenvivo.xcs.client.hybrid.h5.handlers.special.WebPageLifecycleCallback;
import com.zenvivo.xcs.client.log.action.elk.ActionCatalog;
import com.zenvivo.xcs.client.log.action.elk.PageRecordSubscriber;

@Route(extras = 1, path = "/browser/function")
public class FunctionBrowserActivity extends AppCompatActivity {
    private final String tag = "FunctionBrowserActivity";

    @BindView(R.id.browserWbv)
    HybridBrowser browserWbv;
    @Autowired(name = "type")
    String type;
    @Autowired(name = "params")
    String params = "";
    @Autowired(name = "source")
    String source = "";

    @BindView(R.id.leftIconll)
    LinearLayout leftIconll;
    @BindView(R.id.leftIconImg)
    ImageView leftIconImg;
    @BindView(R.id.titleCstl)
    ConstraintLayout titleCstl;
    @BindView(R.id.titleTv)
    TextView titleTv;

    private PageNavigationBack navigationBackHandler;
    private WebPageLifecycleCallback lifecycleCallback;
    private RePlayInterviewRecord replayRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.browser_act);
        ButterKnife.bind(this);
        // Must come before type, params and source are read below.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        LogProxy.d(tag,"onCreate"+this);
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(browserWbv);
        browserWbv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleTv.setText(title);
                super.onReceivedTitle(view, title);
            }
        });
        browserWbv.setOnJSBridgeGetCallbackInstance( this::createJsHandler);
        browserWbv.setPage("/browser/function");
        browserWbv.loadUrl(buildUrl(type));
        // Each known type records its own page action; any other type records nothing.
        switch (type) {
            case "feed_back":
                PageRecordSubscriber.record(this, ActionCatalog.pageFeedback);
                break;
            case "history_report":
                PageRecordSubscriber.record(this, ActionCatalog.pageHistoryReport);
                break;
            case "report_detail":
                PageRecordSubscriber.record(this, ActionCatalog.pageInterviewReport);
                break;
            case "formal_report_detail":
                PageRecordSubscriber.record(this, ActionCatalog.pageInterviewResult);
                break;
        }
    }

    /**
     * Any other name gives null. Each of the three handlers is created on its first request, added
     * as a lifecycle observer only then, and handed back on later requests, so the page always
     * talks to the same instance. Unlike the other two, the replay handler gets no reference to
     * this activity.
     */
    private JavaScriptInterfaceAdapter createJsHandler(WebViewJsBridge bridge, String handlerName, String currentUrl) {
        JavaScriptInterfaceAdapter handler = null;
        switch (handlerName) {
            case "replayInterviewRecord" :
                if ( replayRecord == null ){
                    replayRecord = new RePlayInterviewRecord(bridge, currentUrl);
                    getLifecycle().addObserver(replayRecord);
                }
                handler = replayRecord;
                break;
            case "navigationBack":
                if (navigationBackHandler == null) {
                    navigationBackHandler = new PageNavigationBack(bridge, currentUrl, this);
                    getLifecycle().addObserver(navigationBackHandler);
                }
                handler = navigationBackHandler;
                break;
            case "viewWillShowStatus":
                if (lifecycleCallback == null) {
                    lifecycleCallback = new WebPageLifecycleCallback(bridge, currentUrl);
                    getLifecycle().addObserver(lifecycleCallback);
                }
                handler = lifecycleCallback;
                break;
        }
        return handler;
    }

    /**
     * Maps type and source to a page address, with params appended as query. For example, type
     * "feed_back", source "profile" and params "a=1" give the feedback URL plus
     * "?from=userInfo&a=1". "feed_back" with a source other than "interview" or "profile" falls
     * through to the error page, and so does an unknown type.
     */
    private String buildUrl(String type) {
        if ("feed_back".equals(type)) {
            if ("interview".equals(source)) {
                return H5UrlConfig.getUrl("feedback") + "?from=interview&"+ params;
            } else if ("profile".equals(source)) {
                return H5UrlConfig.getUrl("feedback") + "?from=userInfo&"+ params;
            }
        } else {
            if ("history_report".equals(type)) {
                // History and formal-result pages ignore source and only append params.
                return H5UrlConfig.getUrl("historylist") + "?"+ params;
            } else {
                if ("report_detail".equals(type)) {
                    if ("interview".equals(source)) {
                        return H5UrlConfig.getUrl("interviewreport") + "?from=面试页&" + params;
                    } else if ("profile".equals(source)) {
                        // The profile case puts the current millisecond time in t, so each load
                        // asks for a distinct URL.
                        return H5UrlConfig.getUrl("interviewreport")
                                + "?t=" + System.currentTimeMillis() + "&from=个人信息页&" + params;
                    } else {
                        return H5UrlConfig.getUrl("interviewreport")+"?"+ params;
                    }

                } else {
                    if ("formal_report_detail".equals(type)) {
                        return H5UrlConfig.getUrl("reportresult") + "?"+ params;
                    }
                }
            }
        }
        // Bundled error page, used whenever no branch above returns.
        return "file:///android_asset/hybrid/h5/error_page/webview_request_error.html";
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.leftIconll,R.id.titleCstl,R.id.browserWbv})
    public void onViewClicked(View view) {
        switch (view.getId()){
            case R.id.leftIconll:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; handleBackPressed runs only when the browser cannot go
        // back.
        if (browserWbv.canGoBack()){
            browserWbv.goBack();
        }else {
            handleBackPressed();
        }
    }

    /**
     * A report reached from the interview flow shows the feedback page the first time; this is
     * kept by a preference that defaults to true. Later times go home. A report from any other
     * source simply closes. Feedback reached from the interview flow goes home, while feedback
     * from anywhere else, and every other type, just closes.
     */
    private void handleBackPressed() {
        if (type.equals("report_detail")) {
            if ("interview".equals(source)) {
                if(SPUtils.getInstance().getBoolean("IS_FIRST_REOPRT_TO_FEEDBACK_PAGE",true)){
                    // The flag is cleared before navigating, so the feedback page is offered only
                    // once, whether or not the route later arrives.
                    SPUtils.getInstance().put("IS_FIRST_REOPRT_TO_FEEDBACK_PAGE",false);
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/browser/function")
                            .withString("type","feed_back")
                            .withString("source","interview")
                            .navigation(this ,new NavCallback(){
                                @Override
                                public void onArrival(Postcard postcard) {
                                    // The activity closes only after the feedback page has
                                    // arrived; if routing fails, this page stays open.
                                    FunctionBrowserActivity.this.finish();
                                    LogProxy.d(tag,"onInterrupt");
                                }
                                @Override
                                public void onFound(Postcard postcard) {
                                    super.onFound(postcard);
                                    LogProxy.d(tag,"onInterrupt");
                                }

                                @Override
                                public void onLost(Postcard postcard) {
                                    super.onLost(postcard);
                                    LogProxy.d(tag,"onInterrupt");
                                }

                                @Override
                                public void onInterrupt(Postcard postcard) {
                                    super.onInterrupt(postcard);
                                    LogProxy.d(tag,"onInterrupt");
                                }
                            });
                }else {
                    navigateToHome();
                }
            } else {
                finish();
            }
        } else if (type.equals("feed_back")) {
            if ("interview".equals(source)){
                navigateToHome();
            }else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Opens the "/index/index" route with FLAG_ACTIVITY_NEW_TASK and closes this activity only
     * after the route arrives.
     */
    private void navigateToHome() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/index/index")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        FunctionBrowserActivity.this.finish();
                    }
                });

    }

    @Override
    public void finish() {
        // The observer is removed and the reference nulled, so a repeated finish skips this block.
        if (lifecycleCallback != null) {
            getLifecycle().removeObserver(lifecycleCallback);
            lifecycleCallback = null;
        }

        if (replayRecord != null){
            // The replay handler is told the page paused before its reference is dropped.
            replayRecord.onPagePaused();
            replayRecord = null;
        }
        // The superclass finish runs last, after both handlers are released.
        super.finish();
    }
}
