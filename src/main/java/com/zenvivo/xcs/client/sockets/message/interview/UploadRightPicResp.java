/*
 * Reply to UploadRightPicReq: an error code and message, with ex_data carrying one id.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

public class UploadRightPicResp implements ProguardFree {

    public String error_code;
    public String error_msg;
    public ExDataBean ex_data;

    public static class ExDataBean implements ProguardFree{

        public String id;
    }
}
