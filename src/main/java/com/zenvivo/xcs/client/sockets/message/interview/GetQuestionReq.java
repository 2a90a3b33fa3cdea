/*
 * Describes a request for one interview question sent to "/transfer/itemPool/getQuestion";
 * respClazz names GetQuestionResp as the type the reply is read into.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

import lombok.Data;

@Data
public class GetQuestionReq extends MessageReqAdapter<GetQuestionResp> {

    public String userid = "test";
    public String device = "test";
    public String id = "1";
    public String problem_id = "-1";

    /**
     * Unlike the defaulted fields above, these two stay null until a caller sets them.
     */
    public String company_id;
    public String post_id;

    public GetQuestionReq() {
        super(null);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/itemPool/getQuestion");
    }

    @Override
    public Class<GetQuestionResp> respClazz() {
        return GetQuestionResp.class;
    }

}
