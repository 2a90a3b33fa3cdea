/*
 * Base for configuration lookups that all go to one cache endpoint, because location is final.
 * Subclasses differ only in flag, an optional professionalMap and their reply type.
 */
package com.zenvivo.xcs.client.sockets.message.config;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

/**
 * ClassName: BaseCommCfgReq
 */
public abstract class BaseCommCfgReq<T> extends MessageReqAdapter<T> {


    public final String id = "0";
    public final Object professionalMap;
    /**
     * Not final, so a subclass constructor can replace it after calling super, as
     * UploadErrorTipsReq does.
     */
    public String flag;

    protected BaseCommCfgReq(MessageCallBack<T> callBack, String flag, Object professionalMap) {
        super(callBack);
        this.flag = flag;
        this.professionalMap = professionalMap;
    }

    @Override
    public final Location location() {
        return new Location("3002", "/uploadServer/aip08/getCache");
    }
}
