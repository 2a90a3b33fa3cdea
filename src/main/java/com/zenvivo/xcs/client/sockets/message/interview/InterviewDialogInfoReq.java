/*
 * Asks for a popup dialog's contents at "/transfer/session/getPopup"; the only constructor takes a
 * callback and passes it up, and respClazz names InterviewDialogInfoResp as the reply type.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class InterviewDialogInfoReq extends MessageReqAdapter<InterviewDialogInfoResp> {
    public String userid = "test";
    public String device = "test";
    public String id = "1";
    /**
     * type and jobid start empty rather than null.
     */
    public String type = "";
    public String jobid = "";

    @Override
    public Location location() {
        return new Location("2000", "/transfer/session/getPopup");
    }

    public InterviewDialogInfoReq(MessageCallBack<InterviewDialogInfoResp> callBack) {
        super(callBack);
    }

    @Override
    public Class<InterviewDialogInfoResp> respClazz() {
        return InterviewDialogInfoResp.class;
    }
}
