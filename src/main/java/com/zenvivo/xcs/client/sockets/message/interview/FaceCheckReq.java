package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.FileUploadCallBack;
import com.zenvivo.xcs.client.core.FileUploadReqAdapter;
import com.zenvivo.xcs.client.core.Location;

public class FaceCheckReq extends FileUploadReqAdapter<FaceCheckResponse> {


    /**
     * The request takes either a file path or in-memory bytes. Both forms pass fileType and
     * callback to the adapter.
     */
    public FaceCheckReq(String filePath, String fileType, FileUploadCallBack<FaceCheckResponse> callBack) {
        super(filePath,fileType, callBack);
    }

    public FaceCheckReq(byte[] content,String fileType, FileUploadCallBack<FaceCheckResponse> callBack) {
        super(content,fileType, callBack);
    }


    @Override
    public Location location() {
        // This upload uses "3001", while the message requests use "2000".
        return new Location("3001", "/cv/api/upload");
    }

    @Override
    public Class<FaceCheckResponse> respClazz() {
        return FaceCheckResponse.class;
    }
}
