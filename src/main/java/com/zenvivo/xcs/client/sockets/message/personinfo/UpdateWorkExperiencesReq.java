/*
 * Request that changes an existing work experience. workExperienceId picks the entry, the
 * remaining fields match AddWorkExperiencesReq, and the reply is SimpleResp.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;
import com.zenvivo.xcs.client.sockets.message.SimpleResp;

public class UpdateWorkExperiencesReq extends MessageReqAdapter<SimpleResp> {

    /**
     * This defaults to "0". All other fields are null until assigned.
     */
    public String id = "0";
    /**
     * Take this from a WorkExperience in GetWorkExperiencesResp.
     */
    public String workExperienceId;
    public String companyName;
    public String startDate;
    public String endDate;
    public String position;
    public String function;
    public String description;
    public String status;


    public UpdateWorkExperiencesReq(MessageCallBack<SimpleResp> messageCallBack) {
        super(messageCallBack);
    }


    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/updateWorkExperiences");
    }

    @Override
    public Class<SimpleResp> respClazz() {
        return SimpleResp.class;
    }
}
