/*
 * Declares the request for the post info route: Lombok's @Data adds accessors for four fields, and
 * the response class matches the callback's type.
 */
package com.zenvivo.xcs.client.sockets.message.index;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

import lombok.Data;

/**
 * 获取岗位列表
 **/
@Data
public class GetJobsReq extends MessageReqAdapter<GetJobsResp> {

    private String userid = "test";

    private String device = "test";

    private String id = "1";

    /**
     * company_id starts empty, unlike the other preset fields; setCompany_id lets the caller
     * choose a company.
     */
    private String company_id = "";

    public GetJobsReq(MessageCallBack<GetJobsResp> callBack) {
        super(callBack);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/company/getPostInfo");
    }

    @Override
    public Class<GetJobsResp> respClazz() {
        // Returns the class object because the GetJobsResp type argument is erased at runtime.
        return GetJobsResp.class;
    }
}
