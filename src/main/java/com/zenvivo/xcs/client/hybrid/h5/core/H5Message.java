/*
 * Immutable holder for one message exchanged with a page: a callback id, a handler name and a data
 * string, with a toString that handlers print in logs.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

import com.github.prirotia.proguard.ProguardFree;

/**
 * 数据传输协议定义
 */
public class H5Message implements ProguardFree {
  private final String callbackId;
  private final String data;
  private final String handlerName;

  /**
   * Arguments come as callbackId, handlerName, data, which is not the field order. All three are
   * strings, so swapping the last two would still compile.
   */
  public H5Message(String callbackId, String handlerName, String data) {
    this.callbackId = callbackId;
    this.data = data;
    this.handlerName = handlerName;
  }

  public String getCallbackId() {
    return callbackId;
  }

  public String getData() {
    return data;
  }

  public String getHandlerName() {
    return handlerName;
  }

  @Override public String toString() {
    return "H5Message{" +
        "callbackId='" + callbackId + '\'' +
        ", data='" + data + '\'' +
        ", handlerName='" + handlerName + '\'' +
        '}';
  }
}
