/*
 * Builds a phone login request for LoginReqAdapter with the same location as PassportLoginReq,
 * Location("2000", "/transfer/login"), and the same loginType "1". It differs in type(), which
 * defaults to "phoneV2", and in respClazz(), which gives PhoneLoginResp. Credentials travel in
 * phone or in the public account field, alongside passwd, invitationCode, deviceinfo and
 * clientTime. account has no accessor and is read and written directly.
 */
package com.zenvivo.xcs.client.auth;

import com.zenvivo.xcs.client.core.LoginCallBack;
import com.zenvivo.xcs.client.core.LoginReqAdapter;
import com.zenvivo.xcs.client.core.Location;

public class PhoneLoginReq<Resp> extends LoginReqAdapter<Resp> {

    /**
     * type() returns this field as it is, so setType changes what the request reports as its type
     * without touching loginType(), which stays "1".
     */
    protected String type = "phoneV2";

    protected String phone;

    /**
     * Phone or user name, set instead of phone for the "account" login type.
     */
    public String account;

    protected String passwd;

    protected String invitationCode;

    /**
     * Captured when the object is constructed, not when it is sent; setClientTime overrides it.
     */
    protected long clientTime = System.currentTimeMillis();

    protected DeviceInfo deviceinfo;


    public PhoneLoginReq(LoginCallBack<Resp> loginCallBack) {
        super(loginCallBack);
    }

    public PhoneLoginReq() {
        super(null);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/login");
    }

    @Override
    public Class<?> respClazz() {
        return PhoneLoginResp.class;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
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
