/*
 * Receives an adapter's reply: the callback target, the adapter that sent it and the original
 * message.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

public interface NativeInterfaceBridge {
  void sendCallback(Object callbackTarget, JavaScriptInterfaceAdapter adapter, H5Message eventMsg);
}
