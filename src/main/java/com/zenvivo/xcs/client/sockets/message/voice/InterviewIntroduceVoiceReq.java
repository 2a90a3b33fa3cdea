/*
 * Voice download request tagged with the flag "introduce_video" whose extra object carries a
 * problem id and report id. The public constructor passes no callback; the protected one lets
 * subclasses choose callback and flag.
 */
package com.zenvivo.xcs.client.sockets.message.voice;

import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.core.FileDownloadCallBack;

public class InterviewIntroduceVoiceReq extends BaseVoiceDownloadReq {

    public InterviewIntroduceVoiceReq(ExtraBean extraBean){
        this(null ,"introduce_video",extraBean);
    }
    protected InterviewIntroduceVoiceReq(FileDownloadCallBack callBack, String flag, Object professionalMap) {
        super(callBack, flag, professionalMap);
    }
    public static final class ExtraBean implements ProguardFree{
        public String problemId;
        public String reportId;
    }
}
