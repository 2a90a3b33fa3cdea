/*
 * One visit overload per view state kind, picked through each state's accept.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

interface ViewStateVisitor {
    fun visit(dlgState: DlgState)
    fun visit(questionViewState: QuestionViewState)
    fun visit(processViewState: ProcessViewState)
    fun visit(answerState: AnswerState)
}
