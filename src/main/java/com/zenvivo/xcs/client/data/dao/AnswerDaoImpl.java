/*
 * Stores, removes and reads answer rows in answer_table through one RoomDatabase. The constructor
 * builds four reusable statements: an insert and a delete by prime_key that each take one
 * AnswerEntity, and two UPDATE statements that each change a single flag column by prime_key. Each
 * write opens its own transaction on the shared database and ends it in a finally block, so a
 * failure rolls back everything that call wrote. Reads rebuild AnswerEntity objects column by
 * column from a cursor and set the key afterwards, since the constructor does not take it.
 */
package com.zenvivo.xcs.client.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvivo.xcs.client.data.table.AnswerEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AnswerDaoImpl implements AnswerDao {
  /**
   * Database given by the caller; every adapter and statement below is built on it, and each
   * method opens and ends its transactions here.
   */
  private final RoomDatabase __db;

  /**
   * Binds every column of one AnswerEntity and runs the INSERT once per entity in the array.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAnswerEntity;

  /**
   * Deletes by prime_key only; the entity's other fields play no part in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAnswerEntity;

  /**
   * One compiled UPDATE shared across calls: acquire lends it out and release must hand it back.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadFlag;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVideoUploadFlag;

  public AnswerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnswerEntity = new EntityInsertionAdapter<AnswerEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound key of 0 into NULL, so 0 means "no key yet" and the database
        // chooses one. Any other key is written as given, and with OR ABORT a key already in the
        // table makes the insert throw.
        return "INSERT OR ABORT INTO `answer_table`(`prime_key`,`question_prime_key`,`question_id`,`interview_id`,`file_path`,`text`,`position`,`upload_flag`,`video_path`,`video_upload_flag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnswerEntity value) {
        // Bind indexes 1 to 10 follow the INSERT's column list in order; reordering one side
        // without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getPrimeKey());
        stmt.bindLong(2, value.getQuestionPrimeKey());
        // Absent text fields are bound as NULL rather than as an empty string.
        if (value.getQuestionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuestionId());
        }
        if (value.getInterviewId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInterviewId());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getText());
        }
        stmt.bindLong(7, value.getPosition());
        stmt.bindLong(8, value.getUploadFlag());
        if (value.getVideoPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoPath());
        }
        // The video upload flag is a string, unlike the integer upload_flag; a null flag is bound
        // as NULL, which the NOT NULL column refuses.
        if (value.getVideoUploadFlag() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVideoUploadFlag());
        }
      }
    };
    this.__deletionAdapterOfAnswerEntity = new EntityDeletionOrUpdateAdapter<AnswerEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `answer_table` WHERE `prime_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnswerEntity value) {
        // Only the key is bound, so the entity must carry its stored row's key, as the read below
        // sets it, for a row to be deleted.
        stmt.bindLong(1, value.getPrimeKey());
      }
    };
    this.__preparedStmtOfUpdateUploadFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE answer_table SET upload_flag = ? WHERE prime_key = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVideoUploadFlag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE answer_table SET video_upload_flag = ? WHERE prime_key = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final AnswerEntity... answerEntityList) {
    // The whole array shares one transaction: if any entity fails, for example on a duplicate key
    // under OR ABORT, setTransactionSuccessful is skipped and endTransaction rolls back the
    // entities already inserted in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnswerEntity.insert(answerEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AnswerEntity... answerEntityList) {
    __db.beginTransaction();
    try {
      // The total count that handleMultiple returns is dropped, so an entity with no matching row
      // goes unreported.
      __deletionAdapterOfAnswerEntity.handleMultiple(answerEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateUploadFlag(int primeKey, int newUploadFlag) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadFlag.acquire();
    // Index 1 is the SET value and index 2 the WHERE key, matching the order of the ? marks in the
    // UPDATE.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newUploadFlag);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, primeKey);
    __db.beginTransaction();
    try {
      // Number of rows changed: for example 0 when no row has this prime_key, 1 when one does.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even when the update throws, so the shared statement
      // is free for the next call.
      __preparedStmtOfUpdateUploadFlag.release(_stmt);
    }
  }

  @Override
  public int updateVideoUploadFlag(int primeKey, String newVideoUploadFlag) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoUploadFlag.acquire();
    int _argIndex = 1;
    // A null flag is bound as NULL, which the NOT NULL column refuses, so the update throws.
    if (newVideoUploadFlag == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, newVideoUploadFlag);
    }
    _argIndex = 2;
    // Key goes to index 2 here too, after the flag at index 1.
    _stmt.bindLong(_argIndex, primeKey);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVideoUploadFlag.release(_stmt);
    }
  }

  @Override
  public List<AnswerEntity> getAnswersByQuestionPrimeKey(int questionPrimeKey) {
    // A question key with no answers gives an empty list, not null.
    final String _sql = "SELECT * from answer_table WHERE question_prime_key = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, questionPrimeKey);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once, before the loop; a column missing from the result
      // throws instead of reading the wrong one.
      final int _cursorIndexOfPrimeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "prime_key");
      final int _cursorIndexOfQuestionPrimeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "question_prime_key");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "interview_id");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfUploadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_flag");
      final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
      final int _cursorIndexOfVideoUploadFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "video_upload_flag");
      final List<AnswerEntity> _result = new ArrayList<AnswerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnswerEntity _item;
        final int _tmpQuestionPrimeKey;
        _tmpQuestionPrimeKey = _cursor.getInt(_cursorIndexOfQuestionPrimeKey);
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final String _tmpInterviewId;
        _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        final int _tmpUploadFlag;
        _tmpUploadFlag = _cursor.getInt(_cursorIndexOfUploadFlag);
        final String _tmpVideoPath;
        _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
        final String _tmpVideoUploadFlag;
        _tmpVideoUploadFlag = _cursor.getString(_cursorIndexOfVideoUploadFlag);
        // The constructor takes every field but the key, so the key is read afterwards and applied
        // with setPrimeKey; without this step the returned entity would not carry the key that
        // delete and the flag updates match on.
        _item = new AnswerEntity(_tmpQuestionPrimeKey,_tmpQuestionId,_tmpInterviewId,_tmpFilePath,_tmpText,_tmpPosition,_tmpUploadFlag,_tmpVideoPath,_tmpVideoUploadFlag);
        final int _tmpPrimeKey;
        _tmpPrimeKey = _cursor.getInt(_cursorIndexOfPrimeKey);
        _item.setPrimeKey(_tmpPrimeKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed and released in finally, so an exception while reading still returns the pooled
      // query.
      _cursor.close();
      _statement.release();
    }
  }
}
