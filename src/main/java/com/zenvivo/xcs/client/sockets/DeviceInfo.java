/*
 * Builds a device description for socket requests by filling the inherited auth fields from the
 * running device.
 */
package com.zenvivo.xcs.client.sockets;

import android.os.Build;

import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.utils.DeviceIdUtils;

/**
 * ClassName: DeviceInfo
 */
public class DeviceInfo extends com.zenvivo.xcs.client.auth.DeviceInfo implements ProguardFree{
    public static DeviceInfo getDefaultDeviceInfo(){
        // Each call makes a new object. The model and OS release come from Build, the OS is fixed
        // as Android, the app version is a fixed string, and the three identifier fields come from
        // DeviceIdUtils.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAppversion("1.0.5");
        deviceInfo.setDevicename(Build.MODEL);
        deviceInfo.setOs("Android");
        deviceInfo.setOsversion(Build.VERSION.RELEASE);
        deviceInfo.setImei(DeviceIdUtils.getAndroidIdDerivedId());
        deviceInfo.setMac(DeviceIdUtils.getMacLikeAddress());
        deviceInfo.setImsi(DeviceIdUtils.getAndroidIdDerivedIdAlt());
        return deviceInfo;
    }
}
