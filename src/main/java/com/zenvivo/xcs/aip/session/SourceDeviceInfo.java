/*
 * Wraps a single fromDevice value that is fixed at construction and used for equality; toString
 * labels it "DeviceInfo" rather than with the class name.
 */
package com.zenvivo.xcs.aip.session;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class SourceDeviceInfo {
    private String fromDevice;

    public SourceDeviceInfo(String fromDevice){
        this.fromDevice = fromDevice;
    }

    @Override
    public String toString() {
        return "DeviceInfo(fromDevice=" + getFromDevice() + ")";
    }
}
