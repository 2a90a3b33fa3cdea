/*
 * Holds the reply to JudgeIntentByTypeReq: an error code and message, plus an ex_data block with
 * an id and a verdict.
 */
package com.zenvivo.xcs.client.sockets.message.preinterview;

import com.github.prirotia.proguard.ProguardFree;

public class JudgeIntentByTypeResp implements ProguardFree {
    public String error_code;
    public String error_msg;
    public ExDataBean ex_data;
    public static class ExDataBean implements ProguardFree {
        public String id;
        public String verdict;
    }
}
