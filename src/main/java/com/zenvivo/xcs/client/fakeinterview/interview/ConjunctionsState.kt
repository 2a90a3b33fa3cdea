/*
 * Holds the conjunction list for a question. conjAudioPath is declared outside the constructor, so
 * the data class's equals, hashCode and copy ignore it, and the custom toString leaves it out too.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import com.zenvivo.xcs.client.sockets.message.interview.InterviewStep

//固定台词的字图状态
data class ConjunctionsState(val conjlist: List<InterviewStep.ConjListBean>)
  : QuestionBase() {
  var conjAudioPath = ""
  override fun toString(): String {
    return "Conjuctions(conjlist=$conjlist)"
  }
}
