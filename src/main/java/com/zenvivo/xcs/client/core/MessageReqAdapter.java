/*
 * Base for message requests that holds the callback; subclasses supply location() and respClazz().
 */
package com.zenvivo.xcs.client.core;

/**
 * 功能简述: 消息请求的基类
 * 项目名称:XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public abstract class MessageReqAdapter<Resp> implements IMessageReq<Resp> {


    private transient MessageCallBack<Resp> iMessageCallBack;

    public MessageReqAdapter(MessageCallBack<Resp> iMessageCallBack) {
        this.iMessageCallBack = iMessageCallBack;
    }

    @Override
    public MessageCallBack<Resp> callBack() {
        return iMessageCallBack;
    }

    /**
     * Final, so subclasses cannot change how swapping works; callBack() returns the replacement
     * afterwards, and a null is stored as given.
     */
    @Override
    public final void overrideCall(MessageCallBack<Resp> iMessageCallBack){
        this.iMessageCallBack = iMessageCallBack;
    }

}
