/*
 * One education record inside GetEduInfoResp. It has the same fields as AddEduInfoReq, plus the
 * owner's userid.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.github.prirotia.proguard.ProguardFree;

public class EducationInfo implements ProguardFree {

    public String schoolName;
    public String major;
    public String entranceDate;
    public String graduateDate;
    public String eduLevel;
    public String userid;
}
