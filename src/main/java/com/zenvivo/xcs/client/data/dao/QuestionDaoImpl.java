/*
 * Stores, removes and lists question rows in question_table through one RoomDatabase. The
 * constructor builds an insertion adapter that binds all ten columns of a QuestionEntity and a
 * deletion adapter that binds only prime_key; insert and delete each wrap their whole array in one
 * transaction. getQuestionsByInterview reads the questions of one interview, rebuilds each entity
 * from the cursor and then sets its key, which the constructor does not take. Entities read this
 * way carry the keys that delete matches on.
 */
package com.zenvivo.xcs.client.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvivo.xcs.client.data.table.QuestionEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class QuestionDaoImpl implements QuestionDao {
  /**
   * Database shared by both adapters and the query.
   */
  private final RoomDatabase __db;

  /**
   * Binds a QuestionEntity's ten columns in the INSERT's column order and runs once per entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQuestionEntity;

  /**
   * Deletes by prime_key alone; the other fields are not compared.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfQuestionEntity;

  public QuestionDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuestionEntity = new EntityInsertionAdapter<QuestionEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif makes a key of 0 NULL so the database assigns one. Nonzero keys are written as
        // given and, through OR ABORT, a key already in the table makes the insert throw.
        return "INSERT OR ABORT INTO `question_table`(`prime_key`,`question_id`,`content_type`,`text`,`file_path`,`conjunction_content_type`,`conjunction_text`,`conjunction_file_path`,`interview_id`,`position`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionEntity value) {
        // Indexes 1 to 10 follow the INSERT's column list; the two content types and position are
        // bound as integers, and each text field is bound as NULL when absent.
        stmt.bindLong(1, value.getPrimeKey());
        if (value.getQuestionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getQuestionId());
        }
        stmt.bindLong(3, value.getContentType());
        if (value.getText() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getText());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        // The conjunction type is always bound as a number, even when the conjunction text and
        // file path are null.
        stmt.bindLong(6, value.getConjunctionContentType());
        if (value.getConjunctionText() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getConjunctionText());
        }
        if (value.getConjunctionFilePath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getConjunctionFilePath());
        }
        if (value.getInterviewId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getInterviewId());
        }
        stmt.bindLong(10, value.getPosition());
      }
    };
    this.__deletionAdapterOfQuestionEntity = new EntityDeletionOrUpdateAdapter<QuestionEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `question_table` WHERE `prime_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionEntity value) {
        // Only the key decides the row, so an entity whose key was never set from a stored row
        // matches nothing.
        stmt.bindLong(1, value.getPrimeKey());
      }
    };
  }

  @Override
  public void insert(final QuestionEntity... questionEntityList) {
    __db.beginTransaction();
    try {
      // If one entity in the array fails, for example on a nonzero key already present,
      // endTransaction rolls back and no question from this call remains.
      __insertionAdapterOfQuestionEntity.insert(questionEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final QuestionEntity... questionEntityList) {
    __db.beginTransaction();
    try {
      // The deleted-row count from handleMultiple is dropped, so entities with no matching row are
      // skipped without notice.
      __deletionAdapterOfQuestionEntity.handleMultiple(questionEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QuestionEntity> getQuestionsByInterview(String interviewId) {
    // A null interviewId is bound as NULL and, since interview_id = NULL is never true in SQL,
    // gives an empty list.
    final String _sql = "SELECT * from question_table WHERE interview_id = ? order by prime_key desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (interviewId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, interviewId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Positions are resolved once per query; a column missing from the result throws rather than
      // reading the wrong one.
      final int _cursorIndexOfPrimeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "prime_key");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfConjunctionContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "conjunction_content_type");
      final int _cursorIndexOfConjunctionText = CursorUtil.getColumnIndexOrThrow(_cursor, "conjunction_text");
      final int _cursorIndexOfConjunctionFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "conjunction_file_path");
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "interview_id");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      // Newest row (highest key) first, not in question order. Callers needing question order
      // must sort by position.
      final List<QuestionEntity> _result = new ArrayList<QuestionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuestionEntity _item;
        final String _tmpQuestionId;
        _tmpQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final int _tmpConjunctionContentType;
        _tmpConjunctionContentType = _cursor.getInt(_cursorIndexOfConjunctionContentType);
        final String _tmpConjunctionText;
        _tmpConjunctionText = _cursor.getString(_cursorIndexOfConjunctionText);
        final String _tmpConjunctionFilePath;
        _tmpConjunctionFilePath = _cursor.getString(_cursorIndexOfConjunctionFilePath);
        final String _tmpInterviewId;
        _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        // The key is not a constructor argument, so it is read and applied afterwards; without
        // setPrimeKey the returned entity would not match its row in delete.
        _item = new QuestionEntity(_tmpQuestionId,_tmpContentType,_tmpText,_tmpFilePath,_tmpConjunctionContentType,_tmpConjunctionText,_tmpConjunctionFilePath,_tmpInterviewId,_tmpPosition);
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
