package com.zenvivo.xcs.client.fakeinterview.interview

import com.zenvivo.xcs.client.sockets.message.interview.GetQuestionResp
import com.zenvivo.xcs.client.sockets.message.interview.InterviewStep

/**
 * answer and feedback are mutable and left out of equals and hashCode, so changing them keeps the
 * hash the same in sets or map keys.
 */
class Question(val getQuestionResp: GetQuestionResp,
               val conjlist: List<InterviewStep.ConjListBean>) : QuestionBase() {
    //回答
    var answer = ""
    //反馈
    var feedback = ""
    override fun equals(other: Any?): Boolean {
        return this === other || other is Question && getQuestionResp == other.getQuestionResp
                && conjlist == other.conjlist
    }

    override fun hashCode(): Int {
        var result = getQuestionResp.hashCode()
        result = 31 * result + conjlist.hashCode()
        return result
    }

    override fun toString(): String {
        return "Question(getQuestionResp=$getQuestionResp, conjlist=$conjlist)"
    }
}
