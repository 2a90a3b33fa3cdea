/*
 * Request for the user's education record. It sends only id, and its reply type is GetEduInfoResp.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class GetEduInfoReq extends MessageReqAdapter<GetEduInfoResp> {

    public String id = "0";

    /**
     * Public callers get a request with a null callback. The callback constructor below is
     * protected, so only subclasses and this package can pass one.
     */
    public GetEduInfoReq() {
        this(null);
    }

    protected GetEduInfoReq(MessageCallBack<GetEduInfoResp> messageCallBack) {
        super(messageCallBack);
    }


    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/education/info");
    }

    @Override
    public Class<GetEduInfoResp> respClazz() {
        return GetEduInfoResp.class;
    }
}
