/*
 * Models the popup reply: error fields plus ex_data holding the dialog's id, job id, title and a
 * list of buttons.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

import java.util.List;

public class InterviewDialogInfoResp implements ProguardFree {
    public String error_code;
    public String error_msg;

    public Ex_dataEntity ex_data;


    public class Ex_dataEntity implements ProguardFree {
        public String id;
        public String jobid;
        public String title;

        /**
         * Each button entry holds a type, order number, text and action, all as strings.
         */
        public List<ButtonListEntity> buttonList;


        public class ButtonListEntity implements ProguardFree {
            public String type;

            public String orderNo;

            public String text;

            public String action;

        }
    }
}
