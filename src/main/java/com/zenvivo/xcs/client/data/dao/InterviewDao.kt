/*
 * Room queries for interview rows: inserts, plus lookups filtered by user, with the full list
 * sorted newest date first.
 */
package com.zenvivo.xcs.client.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.zenvivo.xcs.client.data.table.InterviewEntity

@Dao
interface InterviewDao {

    @Insert
    fun insert(vararg interviews: InterviewEntity)

    @Query(
        """
        SELECT * from interview_table
        where user_id = :userId
        order by date desc
    """
    )
    fun getInterviewsByUser(userId: String): List<InterviewEntity>

    @Query("SELECT * from interview_table WHERE id = :interviewId AND user_id = :userId")
    /**
     * The user's interview of that id, as a list of at most one.
     */
    fun getInterviewsByIdAndUser(interviewId: String, userId: String): List<InterviewEntity>
}
