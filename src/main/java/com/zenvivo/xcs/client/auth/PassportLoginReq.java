/*
 * Builds a passport login request for LoginReqAdapter: location() gives Location("2000",
 * "/transfer/login"), respClazz() gives PassportLoginResp, loginType() is always "1" and type()
 * echoes the type field. The rest is plain state (passport, deviceinfo and clientTime) behind
 * getters and setters, and the no-argument constructor passes a null callback.
 */
package com.zenvivo.xcs.client.auth;

import com.zenvivo.xcs.client.core.LoginCallBack;
import com.zenvivo.xcs.client.core.LoginReqAdapter;
import com.zenvivo.xcs.client.core.Location;

import com.zenvivo.xcs.client.sockets.message.auth.PassportLoginResp;

public class PassportLoginReq<Resp> extends LoginReqAdapter<Resp> {

    protected String type = "passport";
    /**
     * Stamped once by the field initializer at construction, so a request built early and sent
     * later carries its creation time unless setClientTime replaces it.
     */
    protected long clientTime = System.currentTimeMillis();

    protected DeviceInfo deviceinfo;

    public PassportLoginReq(LoginCallBack<Resp> loginCallBack) {
        super(loginCallBack);
    }

    public PassportLoginReq() {
        super(null);
    }

    public Passport getPassport() {
        return passport;
    }

    public void setPassport(Passport passport) {
        this.passport = passport;
    }

    protected Passport passport;

    @Override
    public Location location() {
        return new Location("2000", "/transfer/login");
    }

    @Override
    public Class<?> respClazz() {
        return PassportLoginResp.class;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    public String loginType() {
        return "1";
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getClientTime() {
        return clientTime;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public DeviceInfo getDeviceinfo() {
        return deviceinfo;
    }

    public void setDeviceinfo(DeviceInfo deviceinfo) {
        this.deviceinfo = deviceinfo;
    }
}
