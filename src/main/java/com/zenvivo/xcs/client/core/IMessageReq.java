/*
 * Contract for a message request: its destination, a callback that can be swapped, and the class
 * that responses are typed as.
 */
package com.zenvivo.xcs.client.core;

import com.github.prirotia.proguard.ProguardFree;

/**
 * 功能简述:消息请求所必须提供的属性
 * 项目名称:XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public interface IMessageReq<Resp> extends ProguardFree{

    MessageCallBack<Resp> callBack();
    Location location();
    void overrideCall(MessageCallBack<Resp> messageCallBack);
    Class<Resp> respClazz();
}
