/*
 * Declares the request for the company list route: Lombok's @Data adds accessors for three preset
 * fields, location() names the route, and respClazz() supplies the response class.
 */
package com.zenvivo.xcs.client.sockets.message.index;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

import lombok.Data;

/**
 * 获取首页推荐公司列表
 **/
@Data
public class GetIndexCompanyListReq extends MessageReqAdapter<GetIndexCompanyListResp> {

    /**
     * userid, device and id start at fixed values; callers replace them through the generated
     * setters.
     */
    private String userid = "test";

    private String device = "test";

    private String id = "1";

    public GetIndexCompanyListReq(MessageCallBack<GetIndexCompanyListResp> callBack) {
        super(callBack);
    }

    @Override
    public Location location() {
        // Each call builds a new Location pairing code "2000" with this path.
        return new Location("2000", "/transfer/company/getShowCompanyList");
    }

    @Override
    public Class<GetIndexCompanyListResp> respClazz() {
        return GetIndexCompanyListResp.class;
    }
}
