/*
 * Voice download request tagged with the flag "faceDetectionHint" whose extra object carries a
 * company id and post id. The public constructor passes no callback; the protected one lets
 * subclasses choose callback and flag.
 */
package com.zenvivo.xcs.client.sockets.message.voice;

import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.core.FileDownloadCallBack;

public class FaceDetectionHintReq extends BaseVoiceDownloadReq {
    public FaceDetectionHintReq(ExtraBean extraBean){
        this(null ,"faceDetectionHint",extraBean);
    }
    protected FaceDetectionHintReq(FileDownloadCallBack callBack, String flag, Object professionalMap) {
        super(callBack, flag, professionalMap);
    }
    public static final class ExtraBean implements ProguardFree{
        public String companyId;
        public String postId;
    }
}
