/*
 * Request for the work experience list. It sends only id and expects GetWorkExperiencesResp.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class GetWorkExperiencesReq extends MessageReqAdapter<GetWorkExperiencesResp> {

    /**
     * This is the only field sent, and it defaults to "0".
     */
    public String id = "0";

    public GetWorkExperiencesReq(MessageCallBack<GetWorkExperiencesResp> messageCallBack) {
        super(messageCallBack);
    }


    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/getWorkExperiences");
    }

    @Override
    public Class<GetWorkExperiencesResp> respClazz() {
        return GetWorkExperiencesResp.class;
    }
}
