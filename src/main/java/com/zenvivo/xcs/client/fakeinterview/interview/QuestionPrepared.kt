/*
 * Holds one question ready to be asked: the server's GetQuestionResp, its ConjListBean list, and
 * the paths of the question audio and the line audio, which are set after construction.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import com.zenvivo.xcs.client.sockets.message.interview.GetQuestionResp
import com.zenvivo.xcs.client.sockets.message.interview.InterviewStep

/**
 * questionAudioPath and conjAudioPath are mutable and left out of equals and hashCode, so changing
 * them keeps the hash the same in sets or map keys.
 */
class QuestionPrepared(val questionResp: GetQuestionResp,
               val conjlist: List<InterviewStep.ConjListBean>) : QuestionBase() {
    //问题音频
    var questionAudioPath = ""
    //台词音频
    var conjAudioPath = ""
    override fun equals(other: Any?): Boolean {
        return this === other || other is QuestionPrepared && questionResp == other.questionResp
                && conjlist == other.conjlist
    }

    /**
     * Folds the two values with the usual factor 31, in the order equals compares them, so equal
     * objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = questionResp.hashCode()
        result = 31 * result + conjlist.hashCode()
        return result
    }

    override fun toString(): String {
        return "QuestionPrepared(questionResp=$questionResp, conjlist=$conjlist)"
    }
}
