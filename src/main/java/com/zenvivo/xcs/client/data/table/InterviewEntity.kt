/*
 * Room row for one interview, keyed by its string id, holding the owning user, the company and the
 * creation time.
 */
package com.zenvivo.xcs.client.data.table

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "interview_table",
)
/**
 * The key is not generated, so callers must supply a unique interviewId.
 */
class InterviewEntity(
    @PrimaryKey
    @ColumnInfo(name = "interview_id")
    val interviewId: String,
    @ColumnInfo(name = "user_id")
    val userId: String,
    @ColumnInfo(name = "create_time")
    val createdAt: Long,
    @ColumnInfo(name = "company_id")
    val companyId: String,
)
