/*
 * Requests the log_config entry from the shared configuration endpoint, with no callback, and
 * expects a LogConfigResp.
 */
package com.zenvivo.xcs.client.sockets.message.config;

/**
 * ClassName: LogConfigReq
 */
public class LogConfigReq extends BaseCommCfgReq<LogConfigResp> {
    public LogConfigReq() {
        super(null, "log_config", null);
    }

    @Override
    public Class<LogConfigResp> respClazz() {
        return LogConfigResp.class;
    }
}
