/*
 * Holds the quit feedback configuration reply: a title, a second title and a list of buttons, each
 * given by order number, action, text and type strings.
 */
package com.zenvivo.xcs.client.sockets.message.config;

import com.github.prirotia.proguard.ProguardFree;

import java.util.List;

/**
 * ClassName: QuitFeedbackCfgResp
 */
public class QuitFeedbackCfgResp implements ProguardFree {
    public String error_code;
    public String error_msg;
    public ExDataBean ex_data;


    public static class ExDataBean implements ProguardFree {

        public String title;
        public String titleSecond;

        public List<ButtonListBean> buttonList;
        public static class ButtonListBean implements ProguardFree {
            public String orderNo;
            public String action;
            public String text;
            public String type;

        }
    }
}
