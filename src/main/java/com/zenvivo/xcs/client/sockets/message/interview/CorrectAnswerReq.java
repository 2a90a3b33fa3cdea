/*
 * Request message for submitting an answer correction. The public fields hold the request data,
 * location() routes it to "/transfer/session/correctAnswer" under code "2000", and respClazz()
 * names CorrectAnswerResp as the reply type. Lombok supplies accessors and toString, and its
 * equals/hashCode leave out superclass state.
 */
package com.zenvivo.xcs.client.sockets.message.interview;

import com.zenvivo.xcs.client.core.Location;
import com.zenvivo.xcs.client.core.MessageCallBack;
import com.zenvivo.xcs.client.core.MessageReqAdapter;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
public class CorrectAnswerReq extends MessageReqAdapter<CorrectAnswerResp> {

    public String userid = "test";
    public String device = "test";
    public String id = "1";
    public String jobid = "";


    public String problem_id = "";

    public String report_id = "";

    public String answer = "";

    public CorrectAnswerReq() {
        super(null);
    }

    public CorrectAnswerReq(MessageCallBack<CorrectAnswerResp> messageCallBack) {
        super(messageCallBack);
    }

    @Override
    public Location location() {
        return new Location("2000", "/transfer/session/correctAnswer");
    }

    @Override
    public Class<CorrectAnswerResp> respClazz() {
        return CorrectAnswerResp.class;
    }
}
