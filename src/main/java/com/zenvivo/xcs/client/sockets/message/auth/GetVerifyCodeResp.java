package com.zenvivo.xcs.client.sockets.message.auth;

import com.zenvivo.xcs.client.sockets.message.SimpleResp;

/**
 * ClassName: GetVerifyCodeResp
 */
public class GetVerifyCodeResp extends SimpleResp {
}
