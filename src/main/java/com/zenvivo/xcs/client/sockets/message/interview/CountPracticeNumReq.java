/*
 * Request message that location() routes to "/transfer/company/countPracticNum" under code "2000",
 * with respClazz() naming CountPracticeNumResp as the reply type.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class CountPracticeNumReq extends MessageReqAdapter<CountPracticeNumResp> {

    /**
     * Unlike post_id and company_id, these three are private, and this class has no accessors for
     * them.
     */
    private String userid = "test";
    private String device = "test";
    private String id = "1";
    public String post_id = "1";
    public String company_id = "";


    public CountPracticeNumReq(MessageCallBack<CountPracticeNumResp> messageCallBack) {
        super(messageCallBack);
    }


    @Override
    public Location location() {
        return new Location("2000", "/transfer/company/countPracticNum");
    }

    @Override
    public Class<CountPracticeNumResp> respClazz() {
        return CountPracticeNumResp.class;
    }
}
