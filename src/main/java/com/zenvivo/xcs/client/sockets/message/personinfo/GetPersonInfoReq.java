/*
 * Request for a user's profile. The reply is parsed as GetPersonInfoResp.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class GetPersonInfoReq extends MessageReqAdapter<GetPersonInfoResp> {
    /**
     * Unlike the other requests here, this field has no default and is sent as null unless the
     * caller sets it.
     */
    public String userid;

    public GetPersonInfoReq(MessageCallBack<GetPersonInfoResp> messageCallBack) {
        super(messageCallBack);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/info");
    }

    @Override
    public Class<GetPersonInfoResp> respClazz() {
        return GetPersonInfoResp.class;
    }
}
