/*
 * Data holder for one club entry in GetClubExperiencesResp. Its clubExperienceId matches the field
 * of the same name in UpdateClubExperiencesReq.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.github.prirotia.proguard.ProguardFree;

public class ClubExperience implements ProguardFree {

    public String clubExperienceId;
    public String startDate;
    public String clubName;
    public String position;
    public String endDate;
}
