package com.zenvivo.xcs.client.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zenvivo.xcs.client.data.dao.AnswerDao
import com.zenvivo.xcs.client.data.dao.InterviewDao
import com.zenvivo.xcs.client.data.dao.QuestionDao
import com.zenvivo.xcs.client.data.table.AnswerEntity
import com.zenvivo.xcs.client.data.table.InterviewEntity
import com.zenvivo.xcs.client.data.table.QuestionEntity

@Database(
    entities = [InterviewEntity::class, QuestionEntity::class, AnswerEntity::class],
    version = 3,
)
/**
 * Room database over the interview, question and answer tables, given out as one shared instance
 * for each process. getDatabase builds it lazily under a lock and registers the migrations that
 * take older schemas up to version 3. It also allows queries on the main thread, so its daos can
 * be called synchronously from any thread.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun getInterviewDao(): InterviewDao

    abstract fun getQuestionDao(): QuestionDao

    abstract fun getAnswerDao(): AnswerDao

    companion object {

        /**
         * Volatile, so a thread that skips the lock still sees a fully built instance once it is
         * set.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * SQLite can only add a NOT NULL column that has a default, so existing answer rows get
         * upload_flag 0.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE answer_table ADD COLUMN upload_flag INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

        /**
         * An install still at version 1 runs MIGRATION_1_2 and then this one; both new columns
         * start as empty strings on old rows.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE answer_table ADD COLUMN video_path TEXT NOT NULL DEFAULT ''"
                )
                database.execSQL(
                    "ALTER TABLE answer_table ADD COLUMN video_upload_flag TEXT NOT NULL DEFAULT ''"
                )
            }
        }

        /**
         * The second null check inside the lock stops two racing callers from each building a
         * database.
         */
        fun getDatabase(context: Context): AppDatabase = instance ?: synchronized(this) {
            // applicationContext is used so the singleton holds no Activity.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "AppDatabase"
            )
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .build()
                .let {
                    instance = it
                    it
                }
        }
    }
}
