package com.zenvivo.xcs.client.data

import android.content.Context

import com.zenvivo.xcs.client.data.table.AnswerEntity
import com.zenvivo.xcs.client.data.table.InterviewEntity
import com.zenvivo.xcs.client.data.table.QuestionEntity

class InterviewRepository(context: Context) {

    /**
     * All three DAOs come from the same database singleton.
     */
    private val interviewDao = AppDatabase.getDatabase(context).getInterviewDao()

    private val questionDao = AppDatabase.getDatabase(context).getQuestionDao()

    private val answerDao = AppDatabase.getDatabase(context).getAnswerDao()

    fun insertInterview(interview: InterviewEntity) = interviewDao.insert(interview)

    fun getInterviews(companyId: String?, userId: String): List<InterviewEntity> {
        // Null or empty companyId means no company filter: every interview of the user.
        return if (companyId.isNullOrEmpty()) {
            interviewDao.getInterviewsByUser(userId)
        } else {
            interviewDao.getInterviewsByCompanyAndUser(companyId, userId)
        }
    }

    fun insertQuestion(question: QuestionEntity) = questionDao.insert(question)

    fun deleteQuestion(question: QuestionEntity) = questionDao.delete(question)

    fun insertAnswer(answer: AnswerEntity) = answerDao.insert(answer)

    fun deleteAnswer(answer: AnswerEntity) = answerDao.delete(answer)

    fun hasUploadedAnswer(questionId: Int): Boolean {
        // True when any answer of the question has upload_flag 1; rows migrated from version 1
        // start at 0.
        return answerDao.countByUploadFlag(questionId, 1) > 0
    }

    /**
     * An empty flag also matches rows given the default by the 2-to-3 migration.
     */
    fun hasAnswerFlag(questionId: Int, flag: String): Boolean {
        return answerDao.countByVideoFlag(questionId, flag) > 0
    }

    fun getQuestions(interviewId: String) = questionDao.getQuestionsByInterview(interviewId)

    fun getAnswers(question: QuestionEntity) = answerDao.getAnswersByQuestionId(question.id)

}
