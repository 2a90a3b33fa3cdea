/*
 * Describes a connecting client: terminal, version, IMSI, IMEI, MAC address, build type and device
 * info. It is created through Lombok's builder, read through getters, and compared by value on all
 * seven fields.
 */
package com.zenvivo.xcs.aip.session;

import com.zenvivo.xcs.client.auth.DeviceInfo;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Builder
@Getter
@EqualsAndHashCode
@ToString
public class ClientInfo {
    private String terminal;
    private String clientVersion;
    private String imsi;
    private String imei;
    private String macAddr;
    private String buildType;
    private DeviceInfo deviceInfo;
}
