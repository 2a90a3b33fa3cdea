/*
 * Reports one interview action to "/transfer/hrCms/userAction", with the reply read as a
 * SimpleResp.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageReqAdapter;
import com.zenvivo.xcs.client.sockets.message.SimpleResp;

/**
 * 面试操作记录上传参数
 */
public class InterviewActionRecordReq extends MessageReqAdapter<SimpleResp> {
    /**
     * Start and end markers for ring, ctrl and answer, plus abort below, given as plain strings;
     * action is declared as a String, so nothing here limits it to these values.
     */
    public static final String ACTIONS_RING_START = "ring_start";
    public static final String ACTIONS_RING_END = "ring_end";
    public static final String ACTIONS_CTRL_START = "ctrl_start";
    public static final String ACTIONS_CTRL_END = "ctrl_end";
    public static final String ACTIONS_ANSWER_START = "answer_start";
    public static final String ACTIONS_ANSWER_END = "answer_end";
    /**
     * 中断面试
     */
    public static final String ACTIONS_ABORT = "abort";

    public String report_id;
    public String order_no;
    public String question_id;
    public String post_id;

    /**
     * There are no setters and the constructor sets none of these fields, so each stays null until
     * assigned directly.
     */
    public String action;

    public InterviewActionRecordReq() {
        super(null);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/hrCms/userAction");
    }

    @Override
    public Class<SimpleResp> respClazz() {
        return SimpleResp.class;
    }
}
