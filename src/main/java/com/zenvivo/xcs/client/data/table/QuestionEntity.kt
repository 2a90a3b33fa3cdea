/*
 * A Room entity for question_table, one row per question asked in an interview. Each row has two
 * parts, the question itself and a conjunction, and each part has a content type, text and file
 * path. Deleting the InterviewEntity row deletes its questions through CASCADE, and AnswerEntity's
 * own cascade then deletes their answers.
 */
package com.zenvivo.xcs.client.data.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * One asked question of an interview; the columns are those of question_table in AppDatabase_Impl,
 * whose DAO reads them under the getter names given with @get:JvmName.
 */
@Entity(
    tableName = "question_table",
    foreignKeys = [ForeignKey(entity = InterviewEntity::class, parentColumns = ["id"], childColumns = ["interview_id"], onDelete = ForeignKey.CASCADE)]
)
class QuestionEntity(
    @ColumnInfo(name = "question_id")
    val questionId: String,
    @ColumnInfo(name = "content_type")
    @get:JvmName("getContentType") val type: Int,
    @ColumnInfo(name = "text")
    @get:JvmName("getText") val questionContents: String?,
    @ColumnInfo(name = "file_path")
    @get:JvmName("getFilePath") val questionContentsPath: String?,
    @ColumnInfo(name = "conjunction_content_type")
    @get:JvmName("getConjunctionContentType") val conjType: Int,
    @ColumnInfo(name = "conjunction_text")
    @get:JvmName("getConjunctionText") val conjContents: String?,
    @ColumnInfo(name = "conjunction_file_path")
    @get:JvmName("getConjunctionFilePath") val conjContentsPath: String?,
    @ColumnInfo(name = "interview_id")
    val interviewId: String,
    @ColumnInfo(name = "position")
    @get:JvmName("getPosition") val order: Int,
) {
    /**
     * prime_key stays 0 until insert. With autoGenerate, Room treats 0 as unset and lets SQLite
     * assign the key; AnswerEntity.question_prime_key refers to this key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "prime_key")
    @get:JvmName("getPrimeKey") @set:JvmName("setPrimeKey")
    var id: Int = 0
}
