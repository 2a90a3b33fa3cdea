/*
 * File upload request that sends a video, given as a path or as bytes, to the saveFile location
 * tagged with the flag "video_face_detection". The reply is read as UploadPreVideoResp.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;
import com.zenvivo.xcs.client.aip08.usercontronl.UserController;
import com.zenvivo.xcs.client.core.FileUploadReqAdapter;
import com.zenvivo.xcs.client.core.Location;

public class UploadPreVideoReq extends FileUploadReqAdapter<UploadPreVideoResp> {
    public Extra professionalMap;
    public String id = "0";
    /**
     * Read from the session when the object is built, so session info must be available before
     * construction.
     */
    public String userid = UserController.getSessionInfo().getUserId();
    public final String flag = "video_face_detection";
    public final String flag_no = "";//流程id

    public UploadPreVideoReq(String filePath, String fileType) {
        super(filePath, fileType, null);
    }

    public UploadPreVideoReq(byte[] fileBytes, String fileType) {
        super(fileBytes, fileType, null);
    }

    /**
     * UploadRightPicReq uses the same location; only the flag value tells the two uploads apart.
     */
    @Override
    public Location location() {
        return new Location("3002", "/uploadServer/aip08/saveFile");
    }

    @Override
    public Class<UploadPreVideoResp> respClazz() {
        return UploadPreVideoResp.class;
    }


    /**
     * professionalMap
     */
    public static class Extra implements ProguardFree {
        public String reportId;

    }
}
