/*
 * Holds the dialogue reply: an error code, an error message, and ex_data typed as an
 * InterviewStep.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

import lombok.Data;

@Data
public class InterviewProcessorResp implements ProguardFree {

    public String error_code;
    public String error_msg;
    public InterviewStep ex_data;
}
