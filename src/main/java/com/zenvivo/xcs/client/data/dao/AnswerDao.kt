package com.zenvivo.xcs.client.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.zenvivo.xcs.client.data.table.AnswerEntity

@Dao
interface AnswerDao {
    @Insert
    fun insert(vararg answers: AnswerEntity)

    @Delete
    fun delete(vararg answers: AnswerEntity)

    @Query(
        """
        SELECT COUNT(1) FROM answer_table 
        WHERE question_id = :questionId AND upload_flag = :flag
        """
    )
    /**
     * Number of the question's answers whose upload_flag equals flag; 0 when none match.
     */
    fun countByUploadFlag(questionId: Int, flag: Int): Int

    @Query(
        """
        SELECT COUNT(1) FROM answer_table 
        WHERE question_id = :questionId AND video_upload_flag = :flag
        """
    )
    /**
     * video_upload_flag is TEXT, so flag is compared as a string.
     */
    fun countByVideoFlag(questionId: Int, flag: String): Int

    /**
     * Newest answer first.
     */
    @Query(
        """
        SELECT * from answer_table
        where question_id = :questionId
        order by create_time desc
    """
    )
    fun getAnswersByQuestionId(questionId: Int): List<AnswerEntity>
}
