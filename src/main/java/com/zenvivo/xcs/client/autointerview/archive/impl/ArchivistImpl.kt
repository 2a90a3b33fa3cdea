/*
 * Persists one report's interview questions and answers through a shared repository and rebuilds
 * archive objects from the stored rows. Construction either registers a new interview for the
 * report and current user or preloads that report's questions into an in-memory list. Each lookup
 * reads questions from that list, but a question save marks it stale, so the next lookup reloads
 * it from storage first. Answers are never cached: each answer lookup picks the first matching
 * cached question and then asks the repository for that question's answers.
 */
package com.zenvivo.xcs.client.autointerview.archive.impl

import com.blankj.utilcode.util.Utils
import com.zenvivo.xcs.client.aip08.usercontronl.UserController
import com.zenvivo.xcs.client.autointerview.archive.AbsArchive
import com.zenvivo.xcs.client.autointerview.archive.AnswerArchive
import com.zenvivo.xcs.client.autointerview.archive.ArchiveQuery
import com.zenvivo.xcs.client.autointerview.archive.BaseArchivist
import com.zenvivo.xcs.client.autointerview.archive.QuestionArchive
import com.zenvivo.xcs.client.data.InterviewRepository
import com.zenvivo.xcs.client.data.table.AnswerEntity
import com.zenvivo.xcs.client.data.table.InterviewEntity
import com.zenvivo.xcs.client.data.table.QuestionEntity

class ArchivistImpl(configs: Map<String, Any>) : BaseArchivist(configs) {
    private var lastSequence = 0
    // Set after a question is written; the cached questions are reloaded on the next read.
    private var stale = false
    /**
     * Cached question rows for the report; lookups take the first row their filter matches, so
     * duplicates beyond the first are never returned.
     */
    private val questions = ArrayList<QuestionEntity>()

    init {
        val reportId = configs["reportId"] as String
        if (reportId.isEmpty()) {
            throw IllegalArgumentException()
        }
        val userId = UserController.getUserState().userId
        // A report already known for this user keeps its stored questions, and no second interview
        // row is inserted.
        val interviews = archiveDao.getInterviews(reportId, userId)
        if (interviews.isEmpty()) {
            // The list stays empty here, since a freshly inserted interview has no questions yet.
            archiveDao.insertInterview(InterviewEntity(reportId, userId, System.currentTimeMillis(), configs["companyId"].toString()))
        } else {
            questions.addAll(archiveDao.getQuestions(reportId))
        }
    }

    /**
     * A question is replaced by order: saving order 3 twice leaves a single row for order 3. An
     * answer is replaced by the question id it points to. Any other archive type is ignored, but
     * true is still returned.
     */
    override fun save(archive: AbsArchive<out Any>?): Boolean {
        if (archive == null) {
            throw IllegalArgumentException()
        }
        if (archive is QuestionArchive) {
            if (archive.order < 0) {
                throw IllegalArgumentException()
            }
            val questionEntity = findQuestion { row -> row.order == archive.order }
            if (questionEntity != null) {
                archiveDao.deleteQuestion(questionEntity)
            }
            archiveDao.insertQuestion(toQuestionEntity(archive))
            lastSequence = archive.order
            // Because of this flag, an answer saved right after its question triggers a reload, so
            // the new question is found instead of the save throwing.
            stale = true
        } else if (archive is AnswerArchive) {
            val question = findQuestion { row -> row.questionId == archive.problemId.toString() } ?: throw IllegalArgumentException("can not find question >> questionId=${archive.problemId}")
            val existingAnswer = findAnswerRow { row -> row.questionId == question.questionId }
            if (existingAnswer != null) {
                archiveDao.deleteAnswer(existingAnswer)
            }
            // The answer row takes the stored question's row id and order, not values from the
            // answer archive.
            archiveDao.insertAnswer(toAnswerRow(question.id, question.order, archive))
        }
        return true
    }

    /**
     * Query type 1 yields the question and type 2 yields its answer, both matched by problem id;
     * any other type yields null.
     */
    override fun getArchive(query: ArchiveQuery): AbsArchive<out Any>? = when (query.type) {
        1 -> findArchive { it.questionId == query.problemId.toString() }
        2 -> findAnswerArchive { it.questionId == query.problemId.toString() }
        else -> null
    }

    /**
     * Output is sorted by question order, and each question is followed by its answer if one
     * exists. For example, questions with orders 2 and 1, where only order 1 is answered, give Q1,
     * A1, Q2. Each question costs one repository answer query.
     */
    override fun listArchives(): MutableList<AbsArchive<out Any>> {
        val results = ArrayList<AbsArchive<out Any>>()
        if (stale) {
            reload()
        }
        questions.sortedBy { it.order }.forEach { question ->
            results.add(question.toQuestionArchive())
            findAnswerArchive { row -> row.questionId == question.questionId }?.let {
                results.add(it)
            }
        }
        return results
    }

    override fun delete(archive: AbsArchive<out Any>?): Boolean {
        if (archive is AnswerArchive) {
            // Only an answer marked uploaded is removed; delete reports false for any other.
            if (!archive.isUploaded) {
                return false
            }
            // A missing question or a missing answer both give false, the same result as an answer
            // not yet uploaded.
            val answerRow = findAnswerRow { row -> row.questionId == archive.problemId.toString() } ?: return false
            archiveDao.deleteAnswer(answerRow)
            return true
        }
        return false
    }

    override fun update(archive: AbsArchive<out Any>?): Boolean {
        if (archive !is AnswerArchive) {
            return false
        }
        val answerRow = findAnswerRow { row -> row.questionId == archive.problemId.toString() } ?: return false
        // The result is whatever the repository reports for the flag update; only the video upload
        // flag changes.
        return archiveDao.updateVideoUploadFlag(answerRow.id, archive.videoUploadFlag)
    }

    /**
     * Returns null when no cached question matches or the first match has no stored answers;
     * otherwise it returns the first answer row.
     */
    private fun findAnswerRow(filter: (QuestionEntity) -> Boolean): AnswerEntity? {
        if (stale) {
            reload()
        }
        val filterQuestions = questions.filter(filter)
        if (filterQuestions.isEmpty()) {
            return null
        }
        val question = filterQuestions[0]
        val localAnswers = archiveDao.getAnswers(question)
        if (localAnswers.isEmpty()) {
            return null
        }
        return localAnswers[0]
    }

    private fun findQuestion(filter: (QuestionEntity) -> Boolean): QuestionEntity? {
        if (stale) {
            reload()
        }
        return questions.filter(filter).let {
            if (it.isEmpty()) null else it[0]
        }
    }

    /**
     * Replaces the cache wholesale from storage, then clears the flag so later lookups use the
     * cache until the next question save.
     */
    private fun reload() {
        questions.clear()
        questions.addAll(archiveDao.getQuestions(reportId))
        stale = false
    }

    private fun findArchive(filter: (QuestionEntity) -> Boolean): AbsArchive<out Any>? {
        val questionEntity = findQuestion(filter) ?: return null
        return questionEntity.toQuestionArchive()
    }

    private fun findAnswerArchive(filter: (QuestionEntity) -> Boolean): AbsArchive<out Any>? {
        val answerRow = findAnswerRow(filter) ?: return null
        return answerRow.toAnswerArchive()
    }

    private fun QuestionEntity.toQuestionArchive() = QuestionArchive().also {
        it.order = order
        it.problemId = questionId.toLong()
        // Stored type 201 maps to 1 and every other stored value maps to 2; the conjunction type
        // follows the same rule.
        it.questionType = if (type == 201) 1 else 2
        it.questionContentsPath = questionContentsPath
        it.questionContents = questionContents
        it.conjType = if (conjType == 201) 1 else 2
        it.conjContentsPath = conjContentsPath
        it.conjContents = conjContents
    }

    /**
     * The reverse mapping sends 1 to 201 and anything else to 202, so a stored value other than
     * 201 comes back as 202 after a round trip.
     */
    private fun toQuestionEntity(archive: QuestionArchive) = QuestionEntity(
        archive.problemId.toString(),
        if (archive.questionType == 1) 201 else 202,
        archive.questionContents, archive.questionContentsPath,
        if (archive.conjType == 1) 201 else 202, archive.conjContents, archive.conjContentsPath,
        reportId, archive.order
    )

    private fun AnswerEntity.toAnswerArchive() = AnswerArchive().also {
        it.answerVideoPath = answerVideoPath
        it.problemId = questionId.toLong()
        it.answerContents = answerContents
        it.answerContentsPath = answerContentsPath
        // The stored integer is read as uploaded only when it equals 1.
        it.setUploaded(uploaded == 1)
        it.videoUploadFlag = videoUploadFlag
        it.order = order
    }

    /**
     * Null video path and null upload flag are stored as empty strings, so they come back as empty
     * strings, not null.
     */
    private fun toAnswerRow(id: Int, order: Int, archive: AnswerArchive) = AnswerEntity(
        id, archive.problemId.toString(), reportId, archive.answerContentsPath, archive.answerContents,
        order, if (archive.isUploaded) 1 else 0, archive.answerVideoPath ?: "", archive.videoUploadFlag ?: ""
    )

    companion object {
        // A single repository built from the application context is shared by every instance of
        // this class.
        private val archiveDao: InterviewRepository = InterviewRepository(Utils.getApp())
    }
}
