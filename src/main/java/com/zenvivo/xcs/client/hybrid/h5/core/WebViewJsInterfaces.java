/*
 * Keeps, for each WebView, a concurrent map from names to interfaces; release drops that view's
 * whole map at once.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

import android.webkit.WebView;

import java.util.concurrent.ConcurrentHashMap;

public class WebViewJsInterfaces {
  static final ConcurrentHashMap<WebView, ConcurrentHashMap<String, JavaScriptInterface>>
      interfaceMap = new ConcurrentHashMap<>();

  static void release(WebView webView) {
    interfaceMap.remove(webView);
  }
}
