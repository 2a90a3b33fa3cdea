/*
 * Request for an interviewer image, keyed by post id and company id. The callback and respClazz()
 * tie the reply to InterviewerImgResp.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class InterviewerImgReq extends MessageReqAdapter<InterviewerImgResp> {

    public String post_id = "";

    public String company_id = "";

    /**
     * Overwrites the "" defaults, so null arguments leave the fields null.
     */
    public InterviewerImgReq(MessageCallBack<InterviewerImgResp> callBack, String post_id, String company_id) {
        super(callBack);
        this.post_id = post_id;
        this.company_id = company_id;

    }

    @Override
    public Location location() {
        return new Location("2000","/transfer/company/viewerImage");
    }

    @Override
    public Class<InterviewerImgResp> respClazz() {
        return InterviewerImgResp.class;
    }
}
