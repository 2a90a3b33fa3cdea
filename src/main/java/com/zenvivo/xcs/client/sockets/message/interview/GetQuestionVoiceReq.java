/*
 * Requests a question's audio as a file download from "/transfer/itemPool/getQuestionVoice", with
 * the same user, device and problem fields as GetQuestionReq but no id field and no typed response
 * class.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.FileDownloadReqAdapter;
import com.zenvivo.xcs.client.core.Location;

import lombok.Data;

@Data
public class GetQuestionVoiceReq extends FileDownloadReqAdapter {

    public String userid = "test";
    public String device = "test";
    public String problem_id = "-1";

    public String company_id;
    public String post_id;

    public GetQuestionVoiceReq() {
        super(null);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/itemPool/getQuestionVoice");
    }

}
