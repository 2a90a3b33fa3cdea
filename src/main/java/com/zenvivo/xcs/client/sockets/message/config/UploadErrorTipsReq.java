/*
 * Requests an upload error tip from the shared configuration endpoint, choosing the flag from a
 * numeric code.
 */
package com.zenvivo.xcs.client.sockets.message.config;

/**
 * ClassName: UploadErrorTipsReq
 */
public class UploadErrorTipsReq extends BaseCommCfgReq<UploadErrorTipsResp> {
    public UploadErrorTipsReq(int code) {
        // The empty flag passed up is always replaced below: code 2 selects upload_error_msg_2,
        // while 1 or any other value, for example 0, selects upload_error_msg_1.
        super(null, "", null);
        if (code == 1) {
            this.flag = "upload_error_msg_1";
        } else if (code == 2) {
            this.flag = "upload_error_msg_2";
        } else {
            this.flag = "upload_error_msg_1";
        }
    }

    @Override
    public Class<UploadErrorTipsResp> respClazz() {
        return UploadErrorTipsResp.class;
    }
}
