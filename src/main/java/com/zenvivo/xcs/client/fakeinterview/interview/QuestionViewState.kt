/*
 * Holds one question's text, its order and two times, and routes itself to the QuestionViewState
 * overload of ViewStateVisitor.visit.
 */
package com.zenvivo.xcs.client.fakeinterview.interview

class QuestionViewState(
        val questionOrder: Int,
        val question: String,
        val currentTime: Long,
        val totalTime: Long
) : ViewState() {
    override fun accept(viewStateVisitor: ViewStateVisitor) {
        viewStateVisitor.visit(this)
    }

    /**
     * Value equality over all four constructor properties; hashCode folds the same four with a 31
     * multiplier, so equal states hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is QuestionViewState && questionOrder == other.questionOrder
                && question == other.question && currentTime == other.currentTime
                && totalTime == other.totalTime
    }

    override fun hashCode(): Int {
        var result = questionOrder.hashCode()
        result = 31 * result + question.hashCode()
        result = 31 * result + currentTime.hashCode()
        result = 31 * result + totalTime.hashCode()
        return result
    }

    /**
     * Prints all four values, including the full question text.
     */
    override fun toString(): String {
        return "QuestionViewState(questionOrder=$questionOrder," +
                " question=$question, currentTime=$currentTime, totalTime=$totalTime)"
    }
}
