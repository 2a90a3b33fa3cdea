/*
 * Reply to a face-check upload, holding an integer error code and an ex_data entity with a
 * suggestion message, read and written through hand-written accessors.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.github.prirotia.proguard.ProguardFree;

public class FaceCheckResponse implements ProguardFree {

    private Ex_dataEntity ex_data;
    private int error_code;

    public void setEx_data(Ex_dataEntity ex_data) {
        this.ex_data = ex_data;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public Ex_dataEntity getEx_data() {
        return ex_data;
    }

    public int getError_code() {
        return error_code;
    }

    /**
     * This is a non-static inner class, so each Ex_dataEntity instance needs an enclosing
     * FaceCheckResponse.
     */
    public class Ex_dataEntity implements ProguardFree {

        public String suggest_msg;

    }
}
