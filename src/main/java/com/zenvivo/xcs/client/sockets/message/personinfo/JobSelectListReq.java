/*
 * Request for the list of selectable posts. It carries no fields and no callback, and its reply
 * type is JobSelectListResp.
 */
package com.zenvivo.xcs.client.sockets.message.personinfo;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

public class JobSelectListReq extends MessageReqAdapter<JobSelectListResp> {

    public JobSelectListReq() {
        // With no constructor that takes a callback, the adapter always receives null.
        super(null);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/company/getPostByApp");
    }

    @Override
    public Class<JobSelectListResp> respClazz() {
        return JobSelectListResp.class;
    }
}
