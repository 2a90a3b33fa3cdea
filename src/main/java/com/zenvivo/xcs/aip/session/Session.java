/*
 * Records a connection's user id, device and IP, fixed at construction because only getters exist;
 * equality and hashing use all three fields.
 */
package com.zenvivo.xcs.aip.session;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class Session {
    private String userId;
    private String device;
    private String ip;

    public Session(String userId, String device, String ip) {
        this.userId = userId;
        this.device = device;
        this.ip = ip;
    }
}
