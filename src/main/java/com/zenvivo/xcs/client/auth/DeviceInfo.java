/*
 * A plain bean of seven strings, each with a getter and a setter. Nothing here validates or
 * derives a value: every field is null until set, and each setter stores what it is given, null
 * included.
 */
package com.zenvivo.xcs.client.auth;

import com.github.prirotia.proguard.ProguardFree;

/**
 * Device description sent with every login as "deviceinfo".
 */
public class DeviceInfo implements ProguardFree {

    /**
     * Field names are all lower case and the accessors follow them, so the getter is
     * getAppversion, not getAppVersion.
     */
    private String appversion;

    private String devicename;

    private String os;

    private String osversion;

    private String imei;

    private String mac;

    private String imsi;

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
