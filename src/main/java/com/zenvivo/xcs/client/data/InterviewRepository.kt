/*
 * Thin synchronous layer over the three daos of the shared database, each fetched once when the
 * repository is built. Calls run on the caller's thread, which the database allows even on the
 * main thread. Interviews are looked up per user, questions per interview id, and answers per
 * question row.
 */
package com.zenvivo.xcs.client.data

import android.content.Context

import com.zenvivo.xcs.client.data.table.AnswerEntity
import com.zenvivo.xcs.client.data.table.InterviewEntity
import com.zenvivo.xcs.client.data.table.QuestionEntity

class InterviewRepository(context: Context) {

    /**
     * getDatabase returns the same instance on every call, so all three daos work on one database.
     */
    private val interviewDao = AppDatabase.getDatabase(context).getInterviewDao()

    private val questionDao = AppDatabase.getDatabase(context).getQuestionDao()

    private val answerDao = AppDatabase.getDatabase(context).getAnswerDao()

    /**
     * Throws if an interview with the same primary key already exists, because the dao insert uses
     * Room's default abort on conflict.
     */
    fun insertInterview(interview: InterviewEntity) = interviewDao.insert(interview)

    fun getInterviews(interviewId: String?, userId: String): List<InterviewEntity> {
        // Null or empty interviewId means no filter: every interview of the user.
        return if (interviewId.isNullOrEmpty()) {
            interviewDao.getInterviewsByUser(userId)
        } else {
            interviewDao.getInterviewsByIdAndUser(interviewId, userId)
        }
    }

    fun insertQuestion(question: QuestionEntity) = questionDao.insert(question)

    fun deleteQuestion(question: QuestionEntity) = questionDao.delete(question)

    fun insertAnswer(answer: AnswerEntity) = answerDao.insert(answer)

    fun deleteAnswer(answer: AnswerEntity) = answerDao.delete(answer)

    /**
     * True when the answer row's flag was changed.
     */
    fun updateVideoUploadFlag(answerId: Int, flag: String?) = answerDao.updateVideoUploadFlag(answerId, flag) == 1

    fun getQuestions(interviewId: String) = questionDao.getQuestionsByInterview(interviewId)

    /**
     * The question's id is matched against question_prime_key, so answers are found by the
     * question row and not by the interview.
     */
    fun getAnswers(question: QuestionEntity) = answerDao.getAnswersByQuestionPrimeKey(question.id)

}
