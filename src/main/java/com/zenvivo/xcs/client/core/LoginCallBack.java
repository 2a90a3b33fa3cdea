package com.zenvivo.xcs.client.core;

/**
 * <p/>
 * 功能简述: 登陆请求的回调类定义,所有登陆请求中的回调务必基于此进行实现
 * 项目名称: XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public interface LoginCallBack<T> {

    void onSuccess(T data);
    void onFailure(TunnelError error);

}
