/*
 * Requests the quitFeedback entry from the shared configuration endpoint, with no callback, and
 * expects a QuitFeedbackCfgResp.
 */
package com.zenvivo.xcs.client.sockets.message.config;

/**
 * ClassName: QuitFeedbackCfgReq
 */
public class QuitFeedbackCfgReq extends BaseCommCfgReq<QuitFeedbackCfgResp> {
    public QuitFeedbackCfgReq() {
        super(null, "quitFeedback", null);
    }

    @Override
    public Class<QuitFeedbackCfgResp> respClazz() {
        return QuitFeedbackCfgResp.class;
    }
}
