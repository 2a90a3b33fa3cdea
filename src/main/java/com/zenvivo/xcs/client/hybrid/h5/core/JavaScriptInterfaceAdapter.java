/*
 * Base class for handlers tied to one page address. onEventAction checks the address and hands the
 * message to the subclass's onEventAction0. The subclass replies through onActionCallBack, which
 * passes the target, itself and the message to the bridge given at construction.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

import com.google.gson.Gson;

public abstract class JavaScriptInterfaceAdapter implements JavaScriptInterface {
  protected static final Gson GSON = new Gson();
  private final NativeInterfaceBridge nativeInterfaceBridge;
  private final String url;

  public JavaScriptInterfaceAdapter(NativeInterfaceBridge nativeInterfaceBridge, String url) {
    this.nativeInterfaceBridge = nativeInterfaceBridge;
    this.url = url;
  }

  @Override public final void onEventAction(String url, H5Message eventMsg) {
    // A message from a different address throws IllegalStateException instead of reaching the
    // subclass; isSameUrl lets callers check first.
    if (!this.url.equals(url)) {
      throw new IllegalStateException("constructor url is not same with onEventAction url");
    }
    onEventAction0(eventMsg);
  }

  protected abstract void onEventAction0(H5Message eventMsg);

  public final void onActionCallBack(Object callbackTarget, H5Message eventMsg) {
    nativeInterfaceBridge.sendCallback(callbackTarget, this, eventMsg);
  }

  public boolean isSameUrl(String url) {
    return this.url.equals(url);
  }
}
