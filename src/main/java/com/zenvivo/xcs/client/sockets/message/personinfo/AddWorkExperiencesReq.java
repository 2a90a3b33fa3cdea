/*
 * Request that adds one work experience. The caller sets the public fields, location() names the
 * add endpoint, and respClazz() gives SimpleResp as the reply type.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;
import com.zenvivo.xcs.client.sockets.message.SimpleResp;

public class AddWorkExperiencesReq extends MessageReqAdapter<SimpleResp> {

    /**
     * This defaults to "0". No workExperienceId is carried here, unlike UpdateWorkExperiencesReq.
     */
    public String id = "0";
    public String companyName;
    public String startDate;
    public String endDate;
    public String position;
    public String function;
    public String description;
    public String status;

    public AddWorkExperiencesReq(MessageCallBack<SimpleResp> messageCallBack) {
        super(messageCallBack);
    }


    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/addWorkExperiences");
    }

    @Override
    public Class<SimpleResp> respClazz() {
        return SimpleResp.class;
    }
}
