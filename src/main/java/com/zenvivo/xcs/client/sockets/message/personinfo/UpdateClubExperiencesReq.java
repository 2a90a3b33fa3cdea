/*
 * Request that changes an existing club experience. clubExperienceId selects the entry, the other
 * fields match AddClubExperiencesReq, and the reply is SimpleResp.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;
import com.zenvivo.xcs.client.sockets.message.SimpleResp;

public class UpdateClubExperiencesReq extends MessageReqAdapter<SimpleResp> {

    /**
     * This defaults to "0".
     */
    public String id = "0";
    /**
     * This should come from a ClubExperience in GetClubExperiencesResp. It is null unless set.
     */
    public String clubExperienceId;
    public String startDate;
    public String clubName;
    public String position;
    public String endDate;
    public String status;


    public UpdateClubExperiencesReq(MessageCallBack<SimpleResp> messageCallBack) {
        super(messageCallBack);
    }


    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/updateClubExperiences");
    }

    @Override
    public Class<SimpleResp> respClazz() {
        return SimpleResp.class;
    }
}
