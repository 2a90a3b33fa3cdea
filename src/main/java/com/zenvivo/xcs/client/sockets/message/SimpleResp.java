/*
 * Holds only the error code and message of a socket reply, with no payload fields.
 */
package com.zenvivo.xcs.client.sockets.message;

import com.github.prirotia.proguard.ProguardFree;

/**
 * ClassName: SimpleResp
 */
public class SimpleResp implements ProguardFree {
    public String error_code;
    public String error_msg;
}
