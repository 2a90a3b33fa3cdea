/*
 * Holds an upload error tip reply, whose ex_data carries a tip text, and provides a prebuilt
 * fallback reply.
 */
package com.zenvivo.xcs.client.sockets.message.config;

import com.github.prirotia.proguard.ProguardFree;

/**
 * ClassName: UploadErrorTipsResp
 */
public class UploadErrorTipsResp implements ProguardFree {

    public String error_code;
    public String error_msg;


    public ExData ex_data;

    public UploadErrorTipsResp() {
    }

    public UploadErrorTipsResp(String error_code, String error_msg, ExData ex_data) {
        this();
        this.error_code = error_code;
        this.error_msg = error_msg;
        this.ex_data = ex_data;
    }

    public static final UploadErrorTipsResp defaultResp() {
        // Builds a new object on each call, with code 0, the message timeout_or_error and a fixed
        // tip text, so a caller may change the result without affecting later calls.
        return new UploadErrorTipsResp("0", "timeout_or_error", new ExData("上传失败，请稍后重试[-1]！"));
    }

    public static class ExData implements ProguardFree {

        public String text;

        public ExData() {
        }

        public ExData(String text) {
            this.text = text;
        }
    }
}
