/*
 * Holds an upload reply's error code and message as public fields; toString prints both on
 * separate lines for logging.
 */
package com.zenvivo.xcs.client.http.resp;

import com.github.prirotia.proguard.ProguardFree;

public class UploadLargeFileResp implements ProguardFree {
    public String error_code;
    public String error_msg;

    @Override
    public String toString() {
        return "UploadLargeFileResp{\n" +
                "error_code='" + error_code + '\'' +
                ",\n error_msg='" + error_msg + '\'' +
                '}';
    }
}
