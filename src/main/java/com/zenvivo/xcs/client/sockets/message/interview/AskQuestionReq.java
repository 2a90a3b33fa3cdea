/*
 * Deprecated data holder for a question-asking exchange. The outer class carries the request
 * fields, and AskQuestionResp wraps an error code, a message and an EXDATA payload. EXDATA holds
 * the question's ids and text plus a status taken from the two constants above; Lombok generates
 * accessors, toString and equals/hashCode for all three classes.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Deprecated
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class AskQuestionReq implements ProguardFree {

    // 处理中
    public static final String STATUS_IN_PROCESS = "1";
    // 处理完毕
    public static final String STATUS_COMPLETE = "2";

    /**
     * Every request field starts with a value, so a new instance holds no null here until a setter
     * passes one.
     */
    private String userid = "test";
    private String device = "test";
    private String id = "1";

    private String jobid = "";
    private String problem_id = "-1";
    private String answer = "";

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class EXDATA implements ProguardFree {
        private String id;
        private String jobid;
        private String problem;

        private String problemId;

        /**
         * 值为 STATUS_IN_PROCESS 或 STATUS_COMPLETE.
         * 1 : 处理中
         * 2 : 处理完毕
         */
        private String status;

    }

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class AskQuestionResp implements ProguardFree {
        private String error_code;
        private String error_msg;
        private EXDATA ex_data;
    }

}
