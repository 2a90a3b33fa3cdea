/*
 * An adapter that logs every message it receives and answers each one with a callback target built
 * from a fixed prefix and the current time in milliseconds.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

import com.github.prirotia.commlib.Log.LogProxy;

public class EmptyHandlerNameHandler extends JavaScriptInterfaceAdapter {
  private final String TAG = "EmptyHandlerNameHandler";

  public EmptyHandlerNameHandler(NativeInterfaceBridge nativeInterfaceBridge, String url) {
    super(nativeInterfaceBridge, url);
  }

  @Override
  protected void onEventAction0(H5Message eventMsg) {
    LogProxy.d(TAG, "onEventAction0:" + eventMsg);
    onActionCallBack("EmptyHandlerNameHandler:" + System.currentTimeMillis(), eventMsg);
  }
}
