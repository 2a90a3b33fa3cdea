/*
 * Holds the audit configuration reply: the error code and message, plus an ex_data object that
 * carries one boolean status flag.
 */
package com.zenvivo.xcs.client.sockets.message.config;

import com.github.prirotia.proguard.ProguardFree;

/**
 * ClassName: AuditConfigResp
 */
public class AuditConfigResp implements ProguardFree {

    public String error_code;
    public String error_msg;

    public ExDataBean ex_data;

    public static class ExDataBean implements ProguardFree {
        public boolean status;
    }
}
