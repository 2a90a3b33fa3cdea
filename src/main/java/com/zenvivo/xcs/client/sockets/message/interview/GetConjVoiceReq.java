/*
 * Download request that location() routes to "/transfer/itemPool/getConjVoice" under code "2000";
 * its public fields carry the request data, and Lombok adds accessors, toString and
 * equals/hashCode.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.FileDownloadReqAdapter;
import com.zenvivo.xcs.client.core.Location;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class GetConjVoiceReq extends FileDownloadReqAdapter {


    public String userid = "test";
    public String device = "test";
    public String conj_ids = "";
    public String company_id = "";
    /**
     * post_id alone has no initialiser, so it stays null until set.
     */
    public String post_id ;

    public GetConjVoiceReq() {
        super(null);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/itemPool/getConjVoice");
    }
}
