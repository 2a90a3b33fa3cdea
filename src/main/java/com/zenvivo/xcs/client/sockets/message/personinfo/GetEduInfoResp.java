package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.github.prirotia.proguard.ProguardFree;

/**
 * Reply to GetEduInfoReq. ex_data carries an id and a single EducationInfo rather than a list.
 */
public class GetEduInfoResp implements ProguardFree {

    public String error_code;
    public String error_msg;
    public ExDataBean ex_data;

    public static class ExDataBean implements ProguardFree {

        public String id;
        public EducationInfo education;
    }
}
