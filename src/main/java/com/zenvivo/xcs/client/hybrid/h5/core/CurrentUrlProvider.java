/*
 * Supplies a current page address; HybridBrowser returns the value given to setPage.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

public interface CurrentUrlProvider {
  String getCurrentUrl();
}
