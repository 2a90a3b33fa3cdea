/*
 * Holds one interview step: a status code matched against the STEP_ constants, ordering and timing
 * fields, and a list of id and text pairs. Lombok's @Data generates the accessors, and the two
 * join methods flatten conjList into comma-separated strings.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class InterviewStep implements ProguardFree {
    /**
     * Step codes are strings, so a status must be compared with equals rather than ==.
     */
    public static final String STEP_ASK_QUESTION = "1";//问题
    public static final String STEP_FINISH_INTERVIEW = "2";//面试结束
    public static final String STEP_NEXT_QUESTION = "3";//下一个问题
    public static final String STEP_REPEATE_QUESTION = "4";
    public static final String STEP_WAIT_ANSWER = "5";
    public static final String STEP_COURTESY_GREETING = "6";//客套话
    public static final String STEP_RECOVERY_FROM_BREAK = "7";//断线重连中

    public static final String STEP_THREE_PASS = "8";

    /**
     * General
     */
    public String id;

    public String jobid;

    public long orderNo;

    public String status;

    public String statusMsg;

    /**
     * Problem
     */
    public String problemId;

    @Deprecated
    public String conj;

    public String reportId;

    /**
     * Both times start as the string "0" rather than null.
     */
    public String answerTime = "0";

    public String thinkTime = "0";

    public List<ConjListBean> conjList = new ArrayList<>();

    /**
     * Joins each bean's id with commas and no trailing separator, so ids "7" and "9" give "7,9". A
     * null or empty list gives "".
     */
    public String getConjIds() {
        if (conjList == null || conjList.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ConjListBean bean : conjList) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(bean.getId());
        }
        return sb.toString();
    }

    /**
     * Joins the same way as getConjIds, but over each bean's cronjStr.
     */
    public String getConjs() {
        if (conjList == null || conjList.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (ConjListBean bean : conjList) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(bean.getCronjStr());
        }
        return sb.toString();
    }

    @Data
    public static class ConjListBean implements ProguardFree {
        public String id;
        public String cronjStr;

    }
}
