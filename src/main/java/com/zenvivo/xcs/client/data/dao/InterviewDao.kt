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
        order by create_time desc
    """
    )
    /**
     * Newest first; an empty list when the user has no interviews.
     */
    fun getInterviewsByUser(userId: String): List<InterviewEntity>

    @Query(
        """
        SELECT * from interview_table
        where company_id = :companyId and user_id = :userId
        order by create_time desc
    """
    )
    /**
     * Both ids must match exactly; newest first.
     */
    fun getInterviewsByCompanyAndUser(companyId: String, userId: String): List<InterviewEntity>
}
