/*
 * Builds a request for the judgeIntentByType path at location "2000". It carries a fixed id and
 * type plus caller-supplied data, and names JudgeIntentByTypeResp as the class its reply maps to.
 */
package com.zenvivo.xcs.client.sockets.message.preinterview;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class JudgeIntentByTypeReq extends MessageReqAdapter<JudgeIntentByTypeResp> {
    public String id = "0";
    public String type = "hello_interviewer";
    public String data;

    public JudgeIntentByTypeReq(String data) {
        super(null);
        this.data=data;
    }

    @Override
    public Location location() {
        return  new Location("2000","/transfer/intent/judgeIntentByType");
    }


    @Override
    public Class<JudgeIntentByTypeResp> respClazz() {
        return JudgeIntentByTypeResp.class;
    }

}
