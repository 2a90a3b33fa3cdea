/*
 * Room database for interviews, their questions and their answers. createOpenHelper gives Room a
 * delegate that creates the three tables at schema version 3, turns on foreign keys for each
 * opened connection and, after a migration, checks each table against the expected layout. The
 * invalidation tracker watches the same three tables so observers hear of writes. Each DAO getter
 * builds its DAO lazily, once per database instance, and clearAllTables empties every table in one
 * transaction off the main thread.
 */
package com.zenvivo.xcs.client.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zenvivo.xcs.client.data.dao.AnswerDao;
import com.zenvivo.xcs.client.data.dao.AnswerDaoImpl;
import com.zenvivo.xcs.client.data.dao.InterviewDao;
import com.zenvivo.xcs.client.data.dao.InterviewDaoImpl;
import com.zenvivo.xcs.client.data.dao.QuestionDao;
import com.zenvivo.xcs.client.data.dao.QuestionDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile, so a DAO published by the locked path in its getter is seen fully built by threads
     * that take the unlocked fast path.
     */
    private volatile InterviewDao interviewDao;

    private volatile QuestionDao questionDao;

    private volatile AnswerDao answerDao;

    /**
     * Wraps the delegate in a RoomOpenHelper, which receives the open, create and upgrade events,
     * then asks the configured factory for a helper on the named database with that object as its
     * callback.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 3: when the stored version differs, Room runs the configured migrations and then
        // validateMigration.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Interview rows are keyed by their text id; date is stored as an INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `interview_table` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `company_id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // prime_key is the row key, so question_id may repeat; deleting an interview
                // cascades to its questions.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `question_table` (`prime_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `question_id` TEXT NOT NULL, `content_type` INTEGER NOT NULL, `text` TEXT, `file_path` TEXT, `conjunction_content_type` INTEGER NOT NULL, `conjunction_text` TEXT, `conjunction_file_path` TEXT, `interview_id` TEXT NOT NULL, `position` INTEGER NOT NULL, FOREIGN KEY(`interview_id`) REFERENCES `interview_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Each answer references both its interview and its question row, so deleting
                // either one removes the answer; upload_flag is INTEGER while video_upload_flag is
                // TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `answer_table` (`prime_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `question_prime_key` INTEGER NOT NULL, `question_id` TEXT NOT NULL, `interview_id` TEXT NOT NULL, `file_path` TEXT, `text` TEXT, `position` INTEGER NOT NULL, `upload_flag` INTEGER NOT NULL, `video_path` TEXT NOT NULL, `video_upload_flag` TEXT NOT NULL, FOREIGN KEY(`interview_id`) REFERENCES `interview_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`question_prime_key`) REFERENCES `question_table`(`prime_key`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The master table keeps one row holding the schema hash; on open, Room compares
                // it with the hash given to RoomOpenHelper and refuses a database whose schema
                // changed without a version bump.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b0819337c82bbacdf7b08966dd73ccb3\")");
            }

            // Used when Room recreates the database destructively; room_master_table is left in
            // place.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `interview_table`");
                _db.execSQL("DROP TABLE IF EXISTS `question_table`");
                _db.execSQL("DROP TABLE IF EXISTS `answer_table`");
            }

            // Runs once, after createAllTables on a new file, and passes the database to each
            // registered callback in order.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Room drops full-text sync triggers before any migration step runs.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // For each table, builds the expected TableInfo and compares it with what
            // TableInfo.read finds; any difference in columns, types, nullability, primary key or
            // foreign keys throws IllegalStateException listing both, so a bad migration fails at
            // open instead of later.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsInterview = new HashMap<String, TableInfo.Column>(4);
                // Column arguments are name, type, not-null flag and primary key position; for
                // example, id is TEXT, not null and the first key column, while 0 marks a column
                // that is not part of the key.
                _columnsInterview.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsInterview.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0));
                _columnsInterview.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
                _columnsInterview.put("company_id", new TableInfo.Column("company_id", "TEXT", true, 0));
                // Interview has no foreign keys or indices, so the expected sets are empty.
                final HashSet<TableInfo.ForeignKey> _foreignKeysInterview = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInterview = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInterview = new TableInfo("interview_table", _columnsInterview, _foreignKeysInterview, _indicesInterview);
                final TableInfo _existingInterview = TableInfo.read(_db, "interview_table");
                if (! _infoInterview.equals(_existingInterview)) {
                    throw new IllegalStateException("Migration didn't properly handle interview_table(com.zenvivo.xcs.client.data.table.Interview).\n"
                            + " Expected:\n" + _infoInterview + "\n"
                            + " Found:\n" + _existingInterview);
                }
                final HashMap<String, TableInfo.Column> _columnsQuestion = new HashMap<String, TableInfo.Column>(10);
                _columnsQuestion.put("prime_key", new TableInfo.Column("prime_key", "INTEGER", true, 1));
                _columnsQuestion.put("question_id", new TableInfo.Column("question_id", "TEXT", true, 0));
                _columnsQuestion.put("content_type", new TableInfo.Column("content_type", "INTEGER", true, 0));
                // text and file_path pass false to match their nullable TEXT columns; the NOT NULL
                // columns pass true.
                _columnsQuestion.put("text", new TableInfo.Column("text", "TEXT", false, 0));
                _columnsQuestion.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
                _columnsQuestion.put("conjunction_content_type", new TableInfo.Column("conjunction_content_type", "INTEGER", true, 0));
                _columnsQuestion.put("conjunction_text", new TableInfo.Column("conjunction_text", "TEXT", false, 0));
                _columnsQuestion.put("conjunction_file_path", new TableInfo.Column("conjunction_file_path", "TEXT", false, 0));
                _columnsQuestion.put("interview_id", new TableInfo.Column("interview_id", "TEXT", true, 0));
                _columnsQuestion.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysQuestion = new HashSet<TableInfo.ForeignKey>(1);
                // Arguments are the referenced table, the on-delete and on-update actions, the
                // local columns and the referenced columns, matching the CASCADE and NO ACTION
                // clauses in the CREATE statement.
                _foreignKeysQuestion.add(new TableInfo.ForeignKey("interview_table", "CASCADE", "NO ACTION", Arrays.asList("interview_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesQuestion = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoQuestion = new TableInfo("question_table", _columnsQuestion, _foreignKeysQuestion, _indicesQuestion);
                final TableInfo _existingQuestion = TableInfo.read(_db, "question_table");
                if (! _infoQuestion.equals(_existingQuestion)) {
                    throw new IllegalStateException("Migration didn't properly handle question_table(com.zenvivo.xcs.client.data.table.Question).\n"
                            + " Expected:\n" + _infoQuestion + "\n"
                            + " Found:\n" + _existingQuestion);
                }
                // These entries must stay in step with the answer_table CREATE statement; changing
                // one alone makes validation fail on every migrated database.
                final HashMap<String, TableInfo.Column> _columnsAnswer = new HashMap<String, TableInfo.Column>(10);
                _columnsAnswer.put("prime_key", new TableInfo.Column("prime_key", "INTEGER", true, 1));
                _columnsAnswer.put("question_prime_key", new TableInfo.Column("question_prime_key", "INTEGER", true, 0));
                _columnsAnswer.put("question_id", new TableInfo.Column("question_id", "TEXT", true, 0));
                _columnsAnswer.put("interview_id", new TableInfo.Column("interview_id", "TEXT", true, 0));
                _columnsAnswer.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
                _columnsAnswer.put("text", new TableInfo.Column("text", "TEXT", false, 0));
                _columnsAnswer.put("position", new TableInfo.Column("position", "INTEGER", true, 0));
                _columnsAnswer.put("upload_flag", new TableInfo.Column("upload_flag", "INTEGER", true, 0));
                _columnsAnswer.put("video_path", new TableInfo.Column("video_path", "TEXT", true, 0));
                _columnsAnswer.put("video_upload_flag", new TableInfo.Column("video_upload_flag", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAnswer = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysAnswer.add(new TableInfo.ForeignKey("interview_table", "CASCADE", "NO ACTION", Arrays.asList("interview_id"), Arrays.asList("id")));
                // The second key ties each answer to its question row by prime_key, so answers
                // follow that row and not question_id.
                _foreignKeysAnswer.add(new TableInfo.ForeignKey("question_table", "CASCADE", "NO ACTION", Arrays.asList("question_prime_key"), Arrays.asList("prime_key")));
                final HashSet<TableInfo.Index> _indicesAnswer = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAnswer = new TableInfo("answer_table", _columnsAnswer, _foreignKeysAnswer, _indicesAnswer);
                final TableInfo _existingAnswer = TableInfo.read(_db, "answer_table");
                if (! _infoAnswer.equals(_existingAnswer)) {
                    throw new IllegalStateException("Migration didn't properly handle answer_table(com.zenvivo.xcs.client.data.table.Answer).\n"
                            + " Expected:\n" + _infoAnswer + "\n"
                            + " Found:\n" + _existingAnswer);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "b0819337c82bbacdf7b08966dd73ccb3", "3429173fdab490a068d582a0e6b17db7");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * There are no shadow tables or views, so only the three named tables are tracked, and writes
     * to them notify observers of those tables.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "interview_table","question_table","answer_table");
    }

    /**
     * Deletes every row in one transaction; assertNotMainThread throws if this is called on the
     * main thread.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deferred, so answers and questions may go after the rows that they reference.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // With foreign keys on, deleting interviews already cascades to their questions and
            // answers; the two statements after it clear anything left.
            _db.execSQL("DELETE FROM `interview_table`");
            _db.execSQL("DELETE FROM `question_table`");
            _db.execSQL("DELETE FROM `answer_table`");
            super.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, as when a delete throws, ending the transaction
            // rolls every delete back.
            super.endTransaction();
        }
    }

    /**
     * Double-checked locking: the unlocked read serves the common case, and the recheck inside
     * synchronized(this) stops two racing threads from each building a DAO, so each database has
     * at most one.
     */
    @Override
    public InterviewDao getInterviewDao() {
        if (interviewDao != null) {
            return interviewDao;
        } else {
            synchronized(this) {
                if(interviewDao == null) {
                    interviewDao = new InterviewDaoImpl(this);
                }
                return interviewDao;
            }
        }
    }

    /**
     * Same once-only lazy creation as getInterviewDao, for questions.
     */
    @Override
    public QuestionDao getQuestionDao() {
        if (questionDao != null) {
            return questionDao;
        } else {
            synchronized(this) {
                if(questionDao == null) {
                    questionDao = new QuestionDaoImpl(this);
                }
                return questionDao;
            }
        }
    }

    /**
     * Same pattern, for answers.
     */
    @Override
    public AnswerDao getAnswerDao() {
        if (answerDao != null) {
            return answerDao;
        } else {
            synchronized(this) {
                if(answerDao == null) {
                    answerDao = new AnswerDaoImpl(this);
                }
                return answerDao;
            }
        }
    }
}
