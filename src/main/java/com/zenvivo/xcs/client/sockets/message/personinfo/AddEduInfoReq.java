/*
 * Request that saves one education entry. Its fields match EducationInfo apart from userid, and
 * the education/save endpoint and the SimpleResp reply type come from the two overrides.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;
import com.zenvivo.xcs.client.sockets.message.SimpleResp;

public class AddEduInfoReq extends MessageReqAdapter<SimpleResp> {

    /**
     * This defaults to "0". The other fields are null until the caller assigns them.
     */
    public String id = "0";
    public String schoolName;
    public String major;
    public String entranceDate;
    public String graduateDate;
    public String eduLevel;

    public AddEduInfoReq(MessageCallBack<SimpleResp> messageCallBack) {
        super(messageCallBack);
    }


    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/education/save");
    }

    @Override
    public Class<SimpleResp> respClazz() {
        return SimpleResp.class;
    }
}
