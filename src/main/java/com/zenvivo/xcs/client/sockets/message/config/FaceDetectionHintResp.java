/*
 * Holds the face detection hint reply: the error code and message, plus a list of entries that
 * each have a text and a voiceIds string.
 */
package com.zenvivo.xcs.client.sockets.message.config;

import com.github.prirotia.proguard.ProguardFree;

import java.util.List;

/**
 * ClassName: FaceDetectionHintResp
 */
public class FaceDetectionHintResp implements ProguardFree {


    public String error_code;
    public String error_msg;
    public List<ExDataBean> ex_data;

    public static class ExDataBean implements ProguardFree {
        public String text;
        public String voiceIds;
    }
}
