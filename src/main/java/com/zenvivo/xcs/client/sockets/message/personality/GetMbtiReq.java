/*
 * Builds the request that fetches the MBTI result for the signed-in user. Every field gets its
 * value when the instance is constructed. location() gives the adapter the endpoint, and
 * respClazz() names GetMbtiResp as the reply type.
 */
package com.zenvivo.xcs.client.sockets.message.personality;

import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;
import com.zenvivo.xcs.client.utils.DeviceIdUtils;

import lombok.Data;

@Data
public class GetMbtiReq extends MessageReqAdapter<GetMbtiResp> {

    public String id = "0";
    /**
     * This is read from the session once, at construction. A request built before the session
     * changes keeps the earlier user id.
     */
    public String userid = UserController.getSessionInfo().getUserId();
    public String terminal = "6";
    public String version = "1.0.5";
    /**
     * Three device properties are joined with pipes in a fixed order: brand, then model, then
     * system version.
     */
    public String device = DeviceIdUtils.getDeviceBrand() + "|" + DeviceIdUtils.getDeviceModel() + "|"
            + DeviceIdUtils.getSystemVersion();

    public GetMbtiReq() {
        // With this constructor no callback is given, so the adapter receives null.
        super(null);
    }

    public GetMbtiReq(MessageCallBack<GetMbtiResp> messageCallBack) {
        super(messageCallBack);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/hrCms/getMbti");
    }

    @Override
    public Class<GetMbtiResp> respClazz() {
        return GetMbtiResp.class;
    }
}
