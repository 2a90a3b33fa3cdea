/*
 * Reply to JobSelectListReq. ex_data is the list itself rather than a wrapper object.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.github.prirotia.proguard.ProguardFree;

import java.util.List;

public class JobSelectListResp implements ProguardFree {

    public String error_msg;
    public String error_code;
    public List<JobItem> ex_data;

    public static class JobItem {

        /**
         * postName is shown to the user, while postId is the value a PersonInfo stores.
         */
        public String postName;
        public String postId;
    }
}
