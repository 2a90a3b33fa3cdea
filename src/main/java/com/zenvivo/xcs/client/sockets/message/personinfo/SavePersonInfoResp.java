/*
 * Reply to SavePersonInfoReq. It carries only the error code and message.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.github.prirotia.proguard.ProguardFree;

public class SavePersonInfoResp implements ProguardFree {

    public String error_code;
    public String error_msg;
}
