/*
 * Connects page JavaScript to native handlers inside an Android WebView. The page calls
 * onActionEvent through the object registered as "android" and passes a JSON array of messages.
 * Each message is parsed, turned into a handler on one background thread and tagged with the page
 * URL that was current when the call arrived. injectBridgeScript must run on each page load to set
 * that URL and run the asset script. sendCallback returns replies through the page's bridge object
 * on the WebView's thread, but only while the page URL still matches and release has not been
 * called.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.github.prirotia.commlib.Log.LogProxy;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this js bridge is designed as a JavaScript Bridge to inject in a web-view of android.
 */

public class WebViewJsBridge implements NativeInterfaceBridge {

    /**
     * Asset script read at most once and shared by every bridge; it becomes the empty string if
     * the read fails, so the asset is not read again.
     */
    private static String cachedBridgeScript;

    /**
     * One worker thread serves every bridge, so messages from all pages are handled one at a time
     * in arrival order.
     */
    static Executor executor = Executors.newSingleThreadExecutor(runnable -> newExecutorThread(runnable));

    /**
     * Held weakly so the bridge does not keep the WebView alive; every use first checks get() for
     * null.
     */
    private final WeakReference<WebView> webViewRef;

    private final String logTag = "WebviewJavaScriptBridge";

    private InterfaceObtainListener obtainListener;

    /**
     * Set by injectBridgeScript and compared in sendCallback against the URL a handler was created
     * with; it stays empty until the first injection.
     */
    private String currentUrl = "";
    //记录当前js bridge 是否已经刵释放
    private boolean released = false;

    /**
     * Returns a handler for a whitelisted name; a null return falls back to the registry
     * constructors in createHandler.
     */
    public interface InterfaceObtainListener {
        JavaScriptInterfaceAdapter onInterfaceObtain(WebViewJsBridge jsBridge, String handlerName, String currentUrl);
    }

    private static Thread newExecutorThread(Runnable runnable) {
        return new Thread(runnable, "JS_BRIDGE_EXECUTOR");
    }

    public WebViewJsBridge(WebView webView) {
        webViewRef = new WeakReference<>(webView);
        registerJsInterface(webView);
    }

    /**
     * Registers an anonymous object rather than the bridge itself, so the page's "android" object
     * has only the forwarding onActionEvent as an annotated method.
     */
    @SuppressLint("AddJavascriptInterface")
    @SuppressWarnings("ConstantConditions")
    private void registerJsInterface(WebView webView) {
        // Throws for a null WebView, so a bridge can never be built without one.
        Objects.requireNonNull(webView).
                addJavascriptInterface(new Object() {
                    @JavascriptInterface
                    @SuppressWarnings("unused")
                    public void onActionEvent(String param) {
                        WebViewJsBridge.this.onActionEvent(param);
                    }
                }, "android");
    }

    /**
     * Runs on a WebView binder thread and only hands the work to the executor; a null payload is
     * dropped.
     */
    @JavascriptInterface
    public void onActionEvent(String params) {
        LogProxy.d(logTag, "onActionEvent:" + params);
        if (null == params) {
            return;
        }
        // Copied before queuing so that messages stay tied to the page that sent them, even if a
        // new page load changes currentUrl before the worker runs.
        String currentUrl = this.currentUrl;
        executor.execute(() -> {
            dispatchToHandlers(params, currentUrl);
        });
    }

    /**
     * Returns without calling any handler when parsing yields nothing or the WebView is gone;
     * otherwise each message gets a new handler, in array order, and a message with no handler is
     * skipped.
     */
    private void dispatchToHandlers(String params, String currentUrl) {
        ArrayList<H5Message> messageArrayList = parseMessages(params);
        if (null == messageArrayList || 0 == messageArrayList.size()) {
            return;
        }
        if (null == webViewRef || null == webViewRef.get()) {
            return;
        }
        for (int i = 0; i < messageArrayList.size(); i++) {
            H5Message message = messageArrayList.get(i);
            JavaScriptInterface handler = createHandler(message, currentUrl);
            if (null != handler) {
                handler.onEventAction(currentUrl, message);
            }
        }
    }

    void setObtainListener(InterfaceObtainListener listener) {
        this.obtainListener = listener;
    }

    /**
     * Resolves in order: an empty name gets EmptyHandlerNameHandler; a whitelisted name with a
     * listener set asks the listener; otherwise the registry constructor for the name is called
     * with (this, currentUrl). Null means no handler was found or construction failed.
     */
    private JavaScriptInterface createHandler(H5Message message, String currentUrl) {
        if (null == webViewRef || null == webViewRef.get()) {
            return null;
        }
        WebView webView = webViewRef.get();
        String handlerName = message.getHandlerName();

        if (TextUtils.isEmpty(handlerName)) {
            return new EmptyHandlerNameHandler(this, currentUrl);
        }
        boolean isWhitelisted;
        // The whitelist is checked against the URL the WebView reports now, not the snapshot; a
        // WebView that is not a CurrentUrlProvider never reaches the listener.
        if (webView instanceof CurrentUrlProvider) {
            String url = ((CurrentUrlProvider) webView).getCurrentUrl();
            isWhitelisted = HandlerWhitelist.isWhitelisted(url, handlerName);
        } else {
            isWhitelisted = false;
        }
        JavaScriptInterfaceAdapter handler = null;
        if (null != obtainListener) {
            /**
             * 外部只能通过修改{@link HandlerWhitelist}以增加某些类型文件的额外的隐私权限
             */
            if (isWhitelisted) {
                handler = obtainListener.onInterfaceObtain(this, handlerName, currentUrl);
            }
        }

        if (null == handler) {
            // A constructor that throws is only printed, and the method then returns null, so that
            // message is skipped.
            Constructor constructor = JsHandlerRegistry.constructors.get(handlerName);
            if (null != constructor) {
                try {
                    return (JavaScriptInterface) constructor.newInstance(this, currentUrl);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return handler;
    }

    /**
     * Missing fields become empty strings through optString. Messages parsed before a JSON error
     * are kept: for "[{...}, 5]" the first message is returned and getJSONObject fails on 5.
     * Returns null only for a null input.
     */
    private ArrayList<H5Message> parseMessages(String params) {
        if (null != params) {
            ArrayList<H5Message> messageArrayList = new ArrayList<>();
            JSONArray messageArray = null;
            try {
                messageArray = new JSONArray(params);
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject msg = messageArray.getJSONObject(i);
                    if (msg != null) {
                        H5Message message = new H5Message(msg.optString("callbackId"),
                                msg.optString("handlerName"),
                                msg.optString("data"));
                        if (message.getHandlerName() != null) {
                            messageArrayList.add(message);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return messageArrayList;
        }
        return null;
    }

    /**
     * currentUrl is updated even when the WebView is already gone, so later callbacks are compared
     * with the newest page.
     */
    public void injectBridgeScript(String url) {
        this.currentUrl = url;
        if (null == this.webViewRef || null == webViewRef.get()) {
            return;
        }
        Context context = webViewRef.get().getContext();
        if (null == cachedBridgeScript) {
            /**
             * 只读一次scriptjs以拼接成一个最终的scriptString
             */
            try {
                InputStream in = context.getAssets().open("hybrid/h5/WebViewJavascriptBridge.js");
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                cachedBridgeScript = new String(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (null == cachedBridgeScript) {
            cachedBridgeScript = "";
        }
        // evaluateJavascript exists only from API 19, so older devices run the script as a
        // javascript: URL.
        if (Build.VERSION.SDK_INT < 19) {
            webViewRef.get().loadUrl("javascript: " +
                    cachedBridgeScript);
        } else {
            webViewRef.get().evaluateJavascript(cachedBridgeScript, null);
        }

    }

    /**
     * After this call, sendCallback returns early and any reply already posted is dropped when it
     * runs.
     */
    public void release(WebView webView) {
        WebViewJsInterfaces.release(webView);
        released = true;
    }

    /**
     * Drops the reply when the handler's URL differs from currentUrl (the page has changed), when
     * the WebView is gone or after release. Otherwise it builds {responseId, handlerName,
     * responseData}, encodes it with BridgeMessageEncoder and posts it to the WebView's thread,
     * because callers may be on the executor or other threads.
     */
    @Override
    public void sendCallback(Object obj, JavaScriptInterfaceAdapter handler, H5Message message) {
        LogProxy.d(logTag, "onActionCallBack:" + new com.google.gson.Gson().toJson(obj));
        if (handler.isSameUrl(currentUrl)) {
            WeakReference reference = webViewRef;
            if (null != reference && null != reference.get()) {
                if (released) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                String jsonString = null;
                try {
                    jsonObject.put("responseId", message.getCallbackId());
                    jsonObject.put("handlerName", message.getHandlerName());
                    jsonObject.put("responseData", obj);
                    jsonString = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (null == jsonString) {
                    return;
                }
                if (null == webViewRef.get()) {
                    return;
                }
                String encodeJson = BridgeMessageEncoder.encode(jsonString);
                webViewRef.get().post(() -> {
                    evaluateInPage(reference, encodeJson);
                });
            }
        } else {
            LogProxy.d(logTag, "Current Page is not Same with call!");
        }
    }

    /**
     * Checks the reference and released again because the bridge may be released between posting
     * and running; the encoded JSON is placed inside single quotes as the argument of the page's
     * _handleMessageFromObjC.
     */
    private void evaluateInPage(WeakReference reference, String encodeJson) {
        if (null == reference || null == reference.get() || released){
            return;
        }
        if (Build.VERSION.SDK_INT < 19) {
            ((WebView) reference.get()).loadUrl("javascript:"
                    + "window.WebViewJavascriptBridge._handleMessageFromObjC" +
                    "('" + encodeJson + "')");
        } else {
            ((WebView) reference.get()).evaluateJavascript("window.WebViewJavascriptBridge._handleMessageFromObjC" +
                    "('" + encodeJson + "')", null);
        }
    }

}
