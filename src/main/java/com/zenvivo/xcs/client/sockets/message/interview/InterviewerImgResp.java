/*
 * Reply to InterviewerImgReq: an error code and message, plus ex_data holding a company id and its
 * image URL.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

public class InterviewerImgResp implements ProguardFree {

    public String error_code;
    public String error_msg;
    public ExDataBean ex_data;

    public static class ExDataBean implements ProguardFree{

        public int companyId;
        public String imageUrl;
    }
}
