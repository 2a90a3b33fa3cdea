/*
 * Carries an interview stage with a question order and two times, and hands itself to the
 * ProcessViewState overload of ViewStateVisitor.visit through accept.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

class ProcessViewState(
        private val questionOrder: Int,//第几题
        val state: InterviewStage,//当前状态
        val currentTime: Long,//当前时间
        val totalTime: Long//总时间
) : ViewState() {

    var reportId: String = ""
        private set

    /**
     * Used when only a report id is known: both times become -1, and reportId is the one field set
     * after construction.
     */
    constructor(questionOrder: Int, state: InterviewStage,reportId: String) : this(questionOrder, state, -1, -1) {
        this.reportId = reportId
    }

    override fun accept(viewStateVisitor: ViewStateVisitor) {
        viewStateVisitor.visit(this)
    }

    /**
     * reportId is left out here and in hashCode and toString, so two states that differ only in it
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is ProcessViewState && questionOrder == other.questionOrder
                && state == other.state && currentTime == other.currentTime
                && totalTime == other.totalTime
    }

    override fun hashCode(): Int {
        var result = questionOrder.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + currentTime.hashCode()
        result = 31 * result + totalTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProcessViewState(questionOrder=$questionOrder, " +
                "state=$state, currentTime=$currentTime, totalTime=$totalTime)"
    }
}
