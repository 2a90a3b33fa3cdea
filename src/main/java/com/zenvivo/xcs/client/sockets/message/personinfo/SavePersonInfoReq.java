/*
 * Request that saves the profile. setPersonInfo turns a PersonInfo into the JSON string in
 * userInfo, and the request reports the save endpoint and SavePersonInfoResp.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.alibaba.fastjson.JSON;
import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class SavePersonInfoReq extends MessageReqAdapter<SavePersonInfoResp> {

    /**
     * The person info serialized as JSON.
     */
    public String userInfo;

    public SavePersonInfoReq(MessageCallBack<SavePersonInfoResp> messageCallBack) {
        super(messageCallBack);
    }

    /**
     * The JSON is produced with fastjson at the time of this call. Edits to personInfo made
     * afterwards are not sent unless this is called again.
     */
    public void setPersonInfo(PersonInfo personInfo) {
        userInfo = JSON.toJSONString(personInfo);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/user/save");
    }

    @Override
    public Class<SavePersonInfoResp> respClazz() {
        return SavePersonInfoResp.class;
    }
}
