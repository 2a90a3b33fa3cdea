/*
 * Receives a message from a page together with the address it came from.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

import com.github.prirotia.proguard.ProguardFree;

public interface JavaScriptInterface extends ProguardFree {
  void onEventAction(String url, H5Message message);
}
