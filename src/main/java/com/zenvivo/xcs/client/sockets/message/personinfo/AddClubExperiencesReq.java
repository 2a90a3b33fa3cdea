/*
 * Request that adds one club experience. The caller sets the public fields, location() points the
 * adapter at the add endpoint, and respClazz() declares SimpleResp as the reply.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;
import com.zenvivo.xcs.client.sockets.message.SimpleResp;

public class AddClubExperiencesReq extends MessageReqAdapter<SimpleResp> {

    /**
     * This is sent as "0" unless the caller overwrites it. The other fields stay null until set.
     */
    public String id = "0";
    public String startDate;
    public String clubName;
    public String position;
    public String endDate;
    public String status;

    public AddClubExperiencesReq(MessageCallBack<SimpleResp> messageCallBack) {
        super(messageCallBack);
    }


    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/addClubExperiences");
    }

    @Override
    public Class<SimpleResp> respClazz() {
        return SimpleResp.class;
    }
}
