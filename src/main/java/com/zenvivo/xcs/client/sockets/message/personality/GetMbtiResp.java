/*
 * Holds the MBTI reply. error_code and error_msg describe the outcome, ex_data carries the id,
 * userid and mbti values, and Lombok @Data generates the accessors.
 */
package com.zenvivo.xcs.client.sockets.message.personality;

import com.github.prirotia.proguard.ProguardFree;

import lombok.Data;

@Data
public class GetMbtiResp implements ProguardFree {

    public String error_code;
    public String error_msg;
    public ExData ex_data;


    @Data
    public static class ExData implements ProguardFree {
        public String id;
        public String userid;
        public String mbti;

    }


}
