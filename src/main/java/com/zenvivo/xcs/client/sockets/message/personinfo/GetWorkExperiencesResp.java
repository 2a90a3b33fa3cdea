/*
 * Reply to GetWorkExperiencesReq. ex_data holds a status, an id and the WorkExperience list.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.github.prirotia.proguard.ProguardFree;

import java.util.List;

public class GetWorkExperiencesResp implements ProguardFree {

    public String error_code;
    public String error_msg;
    public ExDataBean ex_data;

    public static class ExDataBean implements ProguardFree {

        public String status;
        public String id;
        public List<WorkExperience> workList;
    }
}
