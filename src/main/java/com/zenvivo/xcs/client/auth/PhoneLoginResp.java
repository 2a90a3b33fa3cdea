/*
 * Lombok's @Data makes accessors from the snake_case field names as written, so the passport is
 * reached through getEx_data().getPassport().
 */
package com.zenvivo.xcs.client.auth;

import com.github.prirotia.proguard.ProguardFree;

import lombok.Data;

/**
 * The business reply inside a login response; ex_data carries the passport issued.
 */
@Data
public class PhoneLoginResp implements ProguardFree {

    private String error_code;

    private String error_msg;

    private ExDataBean ex_data;

    @Data
    public static class ExDataBean implements ProguardFree {
        private Passport passport;
    }
}
