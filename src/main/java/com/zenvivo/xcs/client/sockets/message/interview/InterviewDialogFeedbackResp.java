/*
 * Holds only the feedback reply's error code and message.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

public class InterviewDialogFeedbackResp implements ProguardFree {
    public String error_code;
    public String error_msg;

}
