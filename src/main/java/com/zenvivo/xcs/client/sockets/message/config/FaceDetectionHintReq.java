/*
 * Asks the shared configuration endpoint for the faceDetectionHint entry, with no callback and no
 * professionalMap, and expects a FaceDetectionHintResp.
 */
package com.zenvivo.xcs.client.sockets.message.config;

/**
 * ClassName: FaceDetectionHintReq
 */
public class FaceDetectionHintReq extends BaseCommCfgReq<FaceDetectionHintResp> {

    public FaceDetectionHintReq() {
        super(null, "faceDetectionHint", null);
    }

    @Override
    public Class<FaceDetectionHintResp> respClazz() {
        return FaceDetectionHintResp.class;
    }
}
