/*
 * Base for file-download requests that all target the item-pool getVoice path at location "2000".
 * Subclasses pass a flag string and an extra parameter object, and callers fill voiceIds; location
 * is final, so subclasses cannot redirect it.
 */
package com.zenvivo.xcs.client.sockets.message.voice;

import com.zenvivo.xcs.client.core.FileDownloadCallBack;
import com.zenvivo.xcs.client.core.FileDownloadReqAdapter;
import com.zenvivo.xcs.client.core.Location;

public abstract class BaseVoiceDownloadReq  extends FileDownloadReqAdapter {
    protected  BaseVoiceDownloadReq(FileDownloadCallBack callBack,String flag ,Object professionalMap){
        super(callBack);
        this.flag = flag;
        this.professionalMap = professionalMap;
    }
    /**
     * Static, so this one value is shared by every voice request.
     */
    public static  final String id = "0";
    public String voiceIds;
    public final String flag;
    public final Object professionalMap;

    @Override
    public final Location location() {
        return new Location("2000" ,"/transfer/itemPool/getVoice");
    }
}
