/*
 * Base for login requests that keeps the callback given at construction; unlike the other adapters
 * it offers no way to replace it.
 */
package com.zenvivo.xcs.client.core;

/**
 * <p/>
 * 功能简述:所有登陆请求的基类,完成了声明登陆回调的功能
 * 项目名称: XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public abstract class LoginReqAdapter<Resp> implements ILoginReq<Resp> {

    private transient LoginCallBack<Resp> loginCallBack;

    public LoginReqAdapter(LoginCallBack<Resp> loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    @Override
    public LoginCallBack<Resp> callBack() {
        return loginCallBack;
    }
}
