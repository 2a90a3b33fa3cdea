/*
 * Sends dialog feedback to "/transfer/session/getPopup"; the constructor passes its callback up to
 * the parent, and the reply is typed as InterviewDialogFeedbackResp.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class InterviewDialogFeedbackReq extends MessageReqAdapter<InterviewDialogFeedbackResp> {
    public String userid = "test";
    public String device = "test";
    public String uuid = "1";

    /**
     * These fields start as empty strings, so reading them before they are set never gives null.
     */
    public String feedback = "";
    public String feedbacktype = "";
    public String remark = "";
    public String appType = "101";
    public String refererid = "1020";


    @Override
    public Location location() {
        return new Location("2000", "/transfer/session/getPopup");
    }

    public InterviewDialogFeedbackReq(MessageCallBack<InterviewDialogFeedbackResp> callBack) {
        super(callBack);
    }

    @Override
    public Class<InterviewDialogFeedbackResp> respClazz() {
        return InterviewDialogFeedbackResp.class;
    }
}
