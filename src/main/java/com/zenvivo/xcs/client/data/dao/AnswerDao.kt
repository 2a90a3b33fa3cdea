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

    @Query("UPDATE answer_table SET upload_flag = :newUploadFlag WHERE prime_key = :primeKey")
    fun updateUploadFlag(primeKey: Int, newUploadFlag: Int): Int

    /**
     * Number of rows changed: 1 when the answer exists, else 0.
     */
    @Query("UPDATE answer_table SET video_upload_flag = :newVideoUploadFlag WHERE prime_key = :primeKey")
    fun updateVideoUploadFlag(primeKey: Int, newVideoUploadFlag: String?): Int

    /**
     * The answers of one question row (its prime_key), in no set order.
     */
    @Query("SELECT * from answer_table WHERE question_prime_key = :questionPrimeKey")
    fun getAnswersByQuestionPrimeKey(questionPrimeKey: Int): List<AnswerEntity>
}
