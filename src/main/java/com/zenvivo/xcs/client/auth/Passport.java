/*
 * Lombok's @Data supplies getters, setters, equals, hashCode and toString for the two string
 * fields, userid and token.
 */
package com.zenvivo.xcs.client.auth;

import com.github.prirotia.proguard.ProguardFree;

import lombok.Data;

/**
 * The ticket the gateway issues on a successful login. It is kept as JSON (SPUtils "PASSPORT") and
 * sent back as it is to restore the session.
 */
@Data
public class Passport implements ProguardFree {

    private String userid;

    private String token;
}
