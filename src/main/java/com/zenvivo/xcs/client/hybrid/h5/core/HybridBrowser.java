/*
 * A WebView driven by an Android lifecycle. On ON_CREATE it applies settings, installs its own
 * proxy clients and creates the JavaScript bridge. ON_RESUME and ON_PAUSE map to the WebView's own
 * resume and pause, and ON_DESTROY releases the bridge. Clients given to setWebViewClient or
 * setWebChromeClient are only stored, and the proxies forward most callbacks to them. The proxies
 * add a few behaviors of their own: an alert dialog, bridge injection after each finished page,
 * and a bundled error page that also turns off back navigation. A bridge listener given before
 * ON_CREATE waits until the bridge exists.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.github.prirotia.commlib.Log.LogProxy;
import com.zenvivo.xcs.client.aip08.AppLogger;

public class HybridBrowser extends WebView implements LifecycleObserver, CurrentUrlProvider {
  private final String logTag = "HybridBrowser";

  /**
   * These are the targets the proxies forward to. They start as plain platform clients, so
   * forwarding works before a caller sets its own.
   */
  private WebViewClient viewClient = new WebViewClient();
  private WebChromeClient chromeClient = new WebChromeClient();

  /**
   * Set only by setPage and returned by getCurrentUrl; navigation inside the view does not change
   * it.
   */
  private String page;

  /**
   * Becomes true once a load error swaps in the error page and is never cleared, so canGoBack
   * stays false for the rest of this view's life.
   */
  private boolean loadError = false;

  /**
   * Holds a listener given before the bridge exists; onCreate hands it over and clears it.
   */
  private WebViewJsBridge.InterfaceObtainListener pendingBridgeCallback;

  /**
   * Null until initWebView runs on ON_CREATE; onPageFinished in the proxy and onDestroy both use
   * it.
   */
  private WebViewJsBridge jsBridge;

  public HybridBrowser(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Every load goes through here and is logged with the hosting context's class name, including
   * the error page that ViewClientProxy loads.
   */
  @Override public void loadUrl(String url) {
    super.loadUrl(url);
    AppLogger.logDebug(logTag, getContext().getClass().getName() + " >>>> load url:" + url);
  }

  /**
   * initWebView must run before the pending listener is passed on, because jsBridge is only
   * created inside it.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE) void onCreate(LifecycleOwner source) {
    initWebView();

    if (pendingBridgeCallback != null) {
      jsBridge.setObtainListener(pendingBridgeCallback);
      pendingBridgeCallback = null;
    }
  }

  @SuppressLint("SetJavaScriptEnabled") private void initWebView() {
    // super is used because this class's own setters only store the client; the proxies are what
    // WebView actually calls.
    super.setWebChromeClient(new ChromeClientProxy());
    super.setWebViewClient(new ViewClientProxy());

    WebSettings webSettings = getSettings();
    // 允许 JavaScript 执行，这是 WebView 加载网页的基本设置
    webSettings.setJavaScriptEnabled(true);
    // 设置WebView是否支持使用viewport标签的宽屏模式
    webSettings.setUseWideViewPort(true);
    // 设置是否开启DOM存储 API 权限
    webSettings.setDomStorageEnabled(true);
    // 不支持缩放
    webSettings.setSupportZoom(false);
    // 设置缓存模式
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    // 设置编码
    webSettings.setDefaultTextEncodingName("utf-8");
    // 设置是否缩放以适配屏幕的宽度
    webSettings.setLoadWithOverviewMode(true);
    // LOAD_CACHE_ONLY: 只读取网络缓存数据
    // LOAD_CACHE_ELSE_NETWORK: 优先使用缓存,其次去网络获取数据
    // LOAD_NO_CACHE: 不使用缓存,只从网络获取数据.
    // LOAD_DEFAULT: (默认)根据cache-control决定是否从网络上取数据.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Compatibility mode lets a secure page load some insecure content, as the platform decides,
      // instead of blocking all of it.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Third-party cookies are accepted for this particular view.
      CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
    }
    CookieManager.getInstance().setAcceptCookie(true);

    // The bridge is created here and nowhere else; until then setOnJSBridgeGetCallbackInstance
    // parks its listener in pendingBridgeCallback.
    jsBridge = new WebViewJsBridge(this);

    setOverScrollMode(WebView.OVER_SCROLL_NEVER);
  }

  /**
   * Once loadError is set this returns false whatever the history holds, so callers that check it
   * before going back stay on the error page.
   */
  @Override public boolean canGoBack() {
    if (loadError) {
      return false;
    } else {
      return super.canGoBack();
    }
  }

  public void setPage(String page) {
    this.page = page;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START) void onStart(LifecycleOwner source) {
  }

  /**
   * The call without arguments resolves to WebView.onResume, not to this method; the parameter is
   * what keeps the two apart.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) void onResume(LifecycleOwner source) {
    onResume();
  }

  /**
   * Resolves to WebView.onPause in the same way.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) void onPause(LifecycleOwner source) {
    onPause();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_STOP) void onStop(LifecycleOwner source) {
  }

  /**
   * Drops this view's registered interfaces through the bridge; jsBridge exists only after
   * ON_CREATE.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) void onDestroy(LifecycleOwner source) {
    jsBridge.release(this);
  }

  /**
   * Not passed to super: the installed ViewClientProxy stays in place and forwards to whatever is
   * stored here, whether it was set before or after ON_CREATE.
   */
  @Override public void setWebViewClient(WebViewClient client) {
    this.viewClient = client;
  }

  /**
   * Stored only, just like the view client; ChromeClientProxy forwards to it.
   */
  @Override public void setWebChromeClient(WebChromeClient client) {
    this.chromeClient = client;
  }

  /**
   * Returns the caller's stored client, not the proxy that WebView actually calls.
   */
  @Override public WebViewClient getWebViewClient() {
    return viewClient;
  }

  @Override public WebChromeClient getWebChromeClient() {
    return chromeClient;
  }

  @Override public WebSettings getSettings() {
    return super.getSettings();
  }

  /**
   * Returns the value from setPage, or null if setPage was never called.
   */
  @Override public String getCurrentUrl() {
    return page;
  }

  /**
   * Works before or after ON_CREATE. An early listener waits in pendingBridgeCallback, and a
   * second early call replaces the first.
   */
  public void setOnJSBridgeGetCallbackInstance(WebViewJsBridge.InterfaceObtainListener listener) {
    if (jsBridge != null) {
      jsBridge.setObtainListener(listener);
    } else {
      // 桥尚未创建，待 ON_CREATE 时再设置
      pendingBridgeCallback = listener;
    }
  }

  /**
   * Reads chromeClient at each call, so a client set later takes effect at once. Every callback is
   * forwarded except onJsAlert.
   */
  private class ChromeClientProxy extends WebChromeClient {
    @Override public void onProgressChanged(WebView view, int newProgress) {
      chromeClient.onProgressChanged(view, newProgress);
    }

    @Override public void onReceivedTitle(WebView view, String title) {
      LogProxy.d(logTag, "onReceivedTitle title:" + title);
      chromeClient.onReceivedTitle(view, title);
    }

    @Override public void onReceivedIcon(WebView view, Bitmap icon) {
      chromeClient.onReceivedIcon(view, icon);
    }

    @Override public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
      chromeClient.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override public void onShowCustomView(View view, CustomViewCallback callback) {
      chromeClient.onShowCustomView(view, callback);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
      chromeClient.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override public void onHideCustomView() {
      chromeClient.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      return chromeClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override public void onRequestFocus(WebView view) {
      chromeClient.onRequestFocus(view);
    }

    @Override public void onCloseWindow(WebView window) {
      chromeClient.onCloseWindow(window);
    }

    /**
     * Not forwarded: a chromeClient's own onJsAlert is never called. The dialog appears only while
     * the activity has window focus; otherwise the alert is confirmed at once, so the page's script
     * goes on. Returning true suppresses WebView's default alert.
     */
    @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      // 弹出对话框提醒用户
      try {
        // 检查activity是否依然是前台显示
        if (getContext() instanceof Activity
            && ((Activity) getContext()).hasWindowFocus()) {
          // The dialog cannot be closed with back or an outside touch. The user has to press the
          // button, which settles result, and the page's script waits until then.
          new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext()).theme(com.afollestad.materialdialogs.Theme.LIGHT)
              .title("提示").content(message)
              .positiveText(android.R.string.ok).onPositive((dialog, action) -> confirmDialog(result, dialog, action))
              .onNegative((dialog, action) -> cancelDialog(result, dialog, action)).canceledOnTouchOutside(false)
              .cancelable(false)
              .show();
        } else {
          // With no focused activity no dialog is shown, and confirming at once keeps the script
          // from waiting.
          result.confirm();
        }
      } catch (Exception e) {
        // If building or showing the dialog throws, the alert is still confirmed, so the page is
        // not left blocked.
        result.confirm();
        e.printStackTrace();
      }
      // True tells WebView this method has handled the alert, so its own default alert is not
      // shown.
      return true;
    }

    /**
     * Settles the alert as confirmed and closes the dialog; each button path settles result once.
     */
    private void confirmDialog(JsResult result, com.afollestad.materialdialogs.MaterialDialog dialog,
                               com.afollestad.materialdialogs.DialogAction action) {
      result.confirm();
      dialog.dismiss();
    }

    /**
     * Settles the alert as cancelled and closes the dialog.
     */
    private void cancelDialog(JsResult result, com.afollestad.materialdialogs.MaterialDialog dialog,
                              com.afollestad.materialdialogs.DialogAction action) {
      result.cancel();
      dialog.dismiss();
    }

    @Override public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      return chromeClient.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
      return chromeClient.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
      return chromeClient.onJsBeforeUnload(view, url, message, result);
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    @Override public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
                                                  long estimatedDatabaseSize, long totalQuota,
                                                  WebStorage.QuotaUpdater quotaUpdater) {
      chromeClient.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota,
          quotaUpdater);
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
      chromeClient.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      chromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override public void onGeolocationPermissionsHidePrompt() {
      chromeClient.onGeolocationPermissionsHidePrompt();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override public void onPermissionRequest(PermissionRequest request) {
      chromeClient.onPermissionRequest(request);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override public void onPermissionRequestCanceled(PermissionRequest request) {
      chromeClient.onPermissionRequestCanceled(request);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override public boolean onJsTimeout() {
      return chromeClient.onJsTimeout();
    }

    /**
     * This overload forwards first and then logs, while the ConsoleMessage overload logs first and
     * then returns the client's answer.
     */
    @Override public void onConsoleMessage(String message, int lineNumber, String sourceID) {
      chromeClient.onConsoleMessage(message, lineNumber, sourceID);
      LogProxy.d(logTag, "sourceID:" + sourceID + "lineNumber:" + lineNumber + "message" + message);
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      LogProxy.d(logTag, "sourceID:" + consoleMessage.sourceId()
          + "lineNumber:" + consoleMessage.lineNumber()
          + "message" + consoleMessage.message());
      return chromeClient.onConsoleMessage(consoleMessage);
    }

    @Override public Bitmap getDefaultVideoPoster() {
      return chromeClient.getDefaultVideoPoster();
    }

    @Override public View getVideoLoadingProgressView() {
      return chromeClient.getVideoLoadingProgressView();
    }

    @Override public void getVisitedHistory(ValueCallback<String[]> callback) {
      chromeClient.getVisitedHistory(callback);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                               FileChooserParams fileChooserParams) {
      return chromeClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
  }

  /**
   * Forwards to viewClient, read at each call. It adds logging, bridge injection after a finished
   * page and the error page on a failed load. SSL errors, HTTP auth requests and scale changes go
   * to the platform defaults instead of viewClient.
   */
  private class ViewClientProxy extends WebViewClient {
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      LogProxy.d(logTag, "shouldOverrideUrlLoading request:" + request);
      return viewClient.shouldOverrideUrlLoading(view, request);
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      LogProxy.d(logTag, "shouldOverrideUrlLoading url:" + url);
      return viewClient.shouldOverrideUrlLoading(view, url);
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      LogProxy.d(logTag, "onPageStarted url:" + url);
      viewClient.onPageStarted(view, url, favicon);
    }

    @Override public void onPageFinished(WebView view, String url) {
      LogProxy.d(logTag, "onPageFinished url:" + url);
      viewClient.onPageFinished(view, url);
      // Runs after the caller's onPageFinished, on every finished load, the bundled error page
      // included.
      jsBridge.injectBridgeScript(url);
    }

    @Override public void onLoadResource(WebView view, String url) {
      viewClient.onLoadResource(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override public void onPageCommitVisible(WebView view, String url) {
      viewClient.onPageCommitVisible(view, url);
    }

    @Nullable @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return viewClient.shouldInterceptRequest(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      return viewClient.shouldInterceptRequest(view, request);
    }

    @Override public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
      viewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    /**
     * android 6.0（api 23）以下
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      LogProxy.d(logTag, "onReceivedError url:" + failingUrl);
      viewClient.onReceivedError(view, errorCode, description, failingUrl);
      // loadUrl here is HybridBrowser's, so this load is logged too. This older overload replaces
      // the page for every error it receives.
      loadUrl("file:///android_asset/hybrid/h5/error_page/webview_request_error.html");
      // From here on, canGoBack reports false.
      loadError = true;
    }

    /**
     * android 6.0（api 23）以上
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      LogProxy.d(logTag, "onReceivedError url:" + request);
      viewClient.onReceivedError(view, request, error);
      // From API 23 this overload also fires for subresources such as images; only a failed page
      // itself is replaced.
      if (request.isForMainFrame()) {
        // Only a failed main-frame load reaches this, since the check above filters out failed
        // subresources.
        loadUrl("file:///android_asset/hybrid/h5/error_page/webview_request_error.html");
        loadError = true;
      }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      viewClient.onReceivedHttpError(view, request, errorResponse);
    }

    @Override public void onFormResubmission(WebView view, Message dontResend, Message resend) {
      viewClient.onFormResubmission(view, dontResend, resend);
    }

    @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      viewClient.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // The platform default cancels the load on an SSL error; viewClient is never asked.
      super.onReceivedSslError(view, handler, error);
    }

    @Override public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
      viewClient.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
      // The platform default cancels the auth request; viewClient is not consulted.
      super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
      return viewClient.shouldOverrideKeyEvent(view, event);
    }

    @Override public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
      viewClient.onUnhandledKeyEvent(view, event);
    }

    @Override public void onScaleChanged(WebView view, float oldScale, float newScale) {
      // Scale changes get the default handling and are never forwarded to viewClient.
      super.onScaleChanged(view, oldScale, newScale);
    }

    @Override public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
      viewClient.onReceivedLoginRequest(view, realm, account, args);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      return viewClient.onRenderProcessGone(view, detail);
    }

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType,
                                  SafeBrowsingResponse callback) {
      viewClient.onSafeBrowsingHit(view, request, threatType, callback);
    }
  }
}
