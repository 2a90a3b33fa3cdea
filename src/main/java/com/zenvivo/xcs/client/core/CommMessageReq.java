/*
 * General message request whose endpoint and parameter map are fixed at construction; responses
 * are typed as a raw Map, and params() hands back the same map that was passed in.
 */
package com.zenvivo.xcs.client.core;

import java.util.Map;

/**
 * 功能简述:通用消息请求的实现类
 * 项目名称:XcsClient-Android
 * 包名:com.zenvivo.xcs.client.core
 *
 */
public class CommMessageReq extends MessageReqAdapter<Map> {

    private transient final Location location;
    private final transient Map<String,Object> params;

    public CommMessageReq(MessageCallBack<Map> iMessageCallBack, Location location, Map<String, Object> params) {
        super(iMessageCallBack);
        this.location = location;
        this.params = params;
    }

    @Override
    public Location location() {
        return location;
    }

    @Override
    public Class<Map> respClazz() {
        return Map.class;
    }

    public Map<String,Object> params(){
        return this.params;
    }
}
