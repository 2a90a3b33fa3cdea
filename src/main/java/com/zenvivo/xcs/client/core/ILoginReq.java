/*
 * Contract for a login request: destination, callback, login type, type and response class, with
 * no method to replace the callback.
 */
package com.zenvivo.xcs.client.core;

import com.github.prirotia.proguard.ProguardFree;

/**
 * <p/>
 * 功能简述: 登陆请求的原始抽象,所有登陆请求需要继承的基本接口
 * 项目名称: XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public interface ILoginReq<Resp> extends ProguardFree {

    LoginCallBack<Resp> callBack();
    String loginType();
    Location location();
    Class<?> respClazz();
    String type();
}
