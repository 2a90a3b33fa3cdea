/*
 * Request for the club experience list. It sends only id, and its reply is parsed as
 * GetClubExperiencesResp.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class GetClubExperiencesReq extends MessageReqAdapter<GetClubExperiencesResp> {

    /**
     * This is the only field sent, and it stays "0" unless changed.
     */
    public String id = "0";

    /**
     * A callback is required because there is no no-argument constructor.
     */
    public GetClubExperiencesReq(MessageCallBack<GetClubExperiencesResp> messageCallBack) {
        super(messageCallBack);
    }


    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/getClubExperiences");
    }

    @Override
    public Class<GetClubExperiencesResp> respClazz() {
        return GetClubExperiencesResp.class;
    }
}
