/*
 * Describes a request for a verification code sent to a phone number. It carries the phone and a
 * device description and names GetVerifyCodeResp as its reply type.
 */
package com.zenvivo.xcs.client.sockets.message.auth;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;
import com.zenvivo.xcs.client.sockets.DeviceInfo;

public class GetVerifyCodeReq extends MessageReqAdapter<GetVerifyCodeResp> {
    private String phone;
    /**
     * Filled when the request object is created, so each request carries its own snapshot unless
     * setDeviceinfo replaces it.
     */
    private DeviceInfo deviceinfo = DeviceInfo.getDefaultDeviceInfo();

    public GetVerifyCodeReq(MessageCallBack<GetVerifyCodeResp> callBack) {
        super(callBack);
    }

    @Override
    public Location location() {
        // A new Location is built on every call from a fixed code and path.
        return new Location("2000", "/transfer/login/verifyCode");
    }

    @Override
    public Class<GetVerifyCodeResp> respClazz() {
        return GetVerifyCodeResp.class;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public DeviceInfo getDeviceinfo() {
        return deviceinfo;
    }

    public void setDeviceinfo(DeviceInfo deviceinfo) {
        this.deviceinfo = deviceinfo;
    }
}
