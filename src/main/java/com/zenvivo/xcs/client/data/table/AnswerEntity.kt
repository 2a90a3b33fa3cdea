/*
 * A Room entity for answer_table, tied to both its interview (interview_id to InterviewEntity.id)
 * and its question (question_prime_key to QuestionEntity.prime_key). Deleting either parent row
 * deletes the answer through CASCADE. The Kotlin property names differ from the columns, and
 * @get:JvmName gives each property the getter name the DAO code calls.
 */
package com.zenvivo.xcs.client.data.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * The recorded answer to one archived question; the columns are those of answer_table in
 * AppDatabase_Impl, whose DAO reads them under the getter names given with @get:JvmName.
 */
@Entity(
    tableName = "answer_table",
    foreignKeys = [
        ForeignKey(entity = InterviewEntity::class, parentColumns = ["id"], childColumns = ["interview_id"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = QuestionEntity::class, parentColumns = ["prime_key"], childColumns = ["question_prime_key"], onDelete = ForeignKey.CASCADE),
    ]
)
class AnswerEntity(
    @ColumnInfo(name = "question_prime_key")
    val questionPrimeKey: Int,
    @ColumnInfo(name = "question_id")
    val questionId: String,
    @ColumnInfo(name = "interview_id")
    val interviewId: String,
    @ColumnInfo(name = "file_path")
    @get:JvmName("getFilePath") val answerContentsPath: String?,
    @ColumnInfo(name = "text")
    @get:JvmName("getText") val answerContents: String?,
    @ColumnInfo(name = "position")
    @get:JvmName("getPosition") val order: Int,
    @ColumnInfo(name = "upload_flag")
    @get:JvmName("getUploadFlag") val uploaded: Int,
    @ColumnInfo(name = "video_path")
    @get:JvmName("getVideoPath") val answerVideoPath: String,
    @ColumnInfo(name = "video_upload_flag")
    val videoUploadFlag: String,
) {
    /**
     * prime_key stays 0 until insert. With autoGenerate, Room treats 0 as unset and lets SQLite
     * assign the key, and setPrimeKey lets Room write the new key back.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "prime_key")
    @get:JvmName("getPrimeKey") @set:JvmName("setPrimeKey")
    var id: Int = 0
}
