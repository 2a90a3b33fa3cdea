package com.zenvivo.xcs.client.sockets.message.auth;

import com.zenvivo.xcs.client.auth.PhoneLoginResp;

/**
 * ClassName: PassportLoginResp
 */
public class PassportLoginResp extends PhoneLoginResp {

}
