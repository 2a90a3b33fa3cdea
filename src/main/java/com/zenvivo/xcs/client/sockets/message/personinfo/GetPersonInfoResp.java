package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.github.prirotia.proguard.ProguardFree;

/**
 * Reply to GetPersonInfoReq. Besides the error fields, it holds a PersonInfo and a display string.
 */
public class GetPersonInfoResp implements ProguardFree {

    public String error_code;
    public String error_msg;
    public ExDataBean ex_data;


    public static class ExDataBean implements ProguardFree {

        /**
         * This starts as an empty PersonInfo, so it is non-null unless parsing sets it to null.
         */
        public PersonInfo userInfo = new PersonInfo();
        public String display;

    }
}
