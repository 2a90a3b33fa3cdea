package com.zenvivo.xcs.client.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.zenvivo.xcs.client.data.table.QuestionEntity

/**
 * Room access for question rows: insert, delete, and the questions of one interview.
 */
@Dao
interface QuestionDao {

    @Insert
    fun insert(vararg questions: QuestionEntity)

    @Delete
    fun delete(vararg questions: QuestionEntity)

    /**
     * Highest prime_key comes first.
     */
    @Query(
        """
        SELECT * from question_table
        where interview_id = :interviewId 
        order by prime_key desc
    """
    )
    fun getQuestionsByInterview(interviewId: String): List<QuestionEntity>
}
