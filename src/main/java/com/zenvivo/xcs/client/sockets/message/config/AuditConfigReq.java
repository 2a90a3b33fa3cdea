/*
 * Requests the audit configuration from the common transfer endpoint, with no callback and a fixed
 * source value.
 */
package com.zenvivo.xcs.client.sockets.message.config;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

/**
 * ClassName: AuditConfigReq
 */
public class AuditConfigReq extends MessageReqAdapter<AuditConfigResp> {
    public final String source = "huawei";

    public AuditConfigReq() {
        // No callback is supplied, unlike requests whose constructors take one.
        super(null);
    }

    @Override
    public Location location() {
        return new Location("2000",  "/transfer/common/auditConfig");
    }

    @Override
    public Class<AuditConfigResp> respClazz() {
        return AuditConfigResp.class;
    }
}
