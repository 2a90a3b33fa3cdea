/*
 * Reply to CorrectAnswerReq, carrying only a string error code and message; Lombok generates its
 * accessors, toString and equals.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class CorrectAnswerResp implements ProguardFree {

    private String error_code;
    private String error_msg;
}
