/*
 * Netty channel attribute keys for the session, user, client and source-device objects.
 * AttributeKey.newInstance throws if a key name is already registered.
 */
package com.zenvivo.xcs.aip.session;

import io.netty.util.AttributeKey;

public interface SessionKeys {
    AttributeKey<Session> SESSION = AttributeKey.newInstance("session");
    AttributeKey<UserInfo> USER_INFO = AttributeKey.newInstance("userinfo");
    AttributeKey<ClientInfo> CLIENT_INFO = AttributeKey.newInstance("clientinfo");
    AttributeKey<SourceDeviceInfo> DEVICE_INFO = AttributeKey.newInstance("DEVICEINFO");

}
