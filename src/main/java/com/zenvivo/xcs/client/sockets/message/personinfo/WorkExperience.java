/*
 * One work entry in GetWorkExperiencesResp. Its workExperienceId lines up with the field of the
 * same name in UpdateWorkExperiencesReq.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.github.prirotia.proguard.ProguardFree;

public class WorkExperience implements ProguardFree {

    public String workExperienceId;
    public String companyName;
    public String startDate;
    public String endDate;
    public String position;
    public String function;
    public String description;

}
