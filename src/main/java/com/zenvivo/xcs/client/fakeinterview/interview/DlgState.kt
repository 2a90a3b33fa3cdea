/*
 * View state that pairs a type string with its InterviewStep. accept passes itself to the
 * visitor's matching visit overload, so the visitor handles it as a DlgState.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

import com.zenvivo.xcs.client.sockets.message.interview.InterviewStep

//实际问题的字图状态
data class DlgState(val type: String, val interviewStep: InterviewStep) :
        com.zenvivo.xcs.client.fakeinterview.interview.ViewState() {
  override fun accept(viewStateVisitor: com.zenvivo.xcs.client.fakeinterview.interview.ViewStateVisitor) {
    viewStateVisitor.visit(this)
  }
}
