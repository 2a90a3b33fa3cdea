/*
 * View state for an answer, holding answer text and a decibel value; accept passes itself to the
 * visitor's visit overload.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

data class AnswerState(val answers: String = "", val decibel: Float = -1f) : ViewState() {
  override fun accept(viewStateVisitor: ViewStateVisitor) {
    viewStateVisitor.visit(this)
  }
}
