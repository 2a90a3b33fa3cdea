/*
 * Holds the reply to a question request: an error code and message, plus ex_data with the
 * question's id, text, problem id and source.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

import lombok.Data;

@Data
public class GetQuestionResp implements ProguardFree {

    public String error_code;

    public String error_msg;

    public ExData ex_data;

    public static final String SOURCE_TYPE_REAL_PEPOLE = "0";
    public static final String SOURCE_TYPE_SYTHENSIS = "1";

    @Data
    public static class ExData implements ProguardFree {
        public String id;
        public String problem;
        public String problemId;
        public String source;
    }
}
