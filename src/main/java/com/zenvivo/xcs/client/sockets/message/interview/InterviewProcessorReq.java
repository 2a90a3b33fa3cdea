/*
 * Sends one dialogue turn, an answer to a problem, to "/transfer/session/dialogue", with the reply
 * typed as InterviewProcessorResp. server_version starts at the practice value, and switchVersion
 * can move it between practice and formal before the request is sent.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

import lombok.Data;

@Data
public class InterviewProcessorReq extends MessageReqAdapter<InterviewProcessorResp> {

    /**
     * 正式的服务版本号
     */
    public static final String SERVER_VERSION_FORMAL = "0.3";
    /**
     * 练习服务版本号
     */
    public static final String SERVER_VERSION_PRACTICE = "0.2";

    public String server_version = SERVER_VERSION_PRACTICE;
    public String userid = "test";
    public String device = "test";
    public String id = "1";
    public String jobid = "";
    public String problem_id = "-1";
    public String answer = "";

    public String company_id = "2";
    public String post_id = "";

    /**
     * Stored as the string "false" rather than as a boolean.
     */
    public String pass = String.valueOf(false);

    public InterviewProcessorReq() {
        super(null);
    }

    public InterviewProcessorReq(MessageCallBack<InterviewProcessorResp> callBack) {
        super(callBack);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/session/dialogue");
    }

    @Override
    public Class<InterviewProcessorResp> respClazz() {
        return InterviewProcessorResp.class;
    }

    /**
     * 切换服务器版本号
     *
     * @param version practice formal
     */
    public void switchVersion(String version) {
        // Maps names to version numbers: "formal" gives "0.3" and "practice" gives "0.2". Any
        // other string leaves server_version unchanged, and so does null, since the literal is the
        // receiver of equals.
        if ("formal".equals(version)) {
            server_version = SERVER_VERSION_FORMAL;
        } else if ("practice".equals(version)) {
            server_version = SERVER_VERSION_PRACTICE;
        }
    }
}
