/*
 * Receives a message response on success or a TunnelError on failure.
 */
package com.zenvivo.xcs.client.core;

/**
 * 功能简述:给出消息请求的回调类定义
 * 项目名称:XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public interface MessageCallBack<T> {

    void onSuccess(T data);
    void onFailure(TunnelError error);

}
