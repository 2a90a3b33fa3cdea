/*
 * Writes and reads interview rows in interview_table through one RoomDatabase. Inserts go through
 * an adapter that binds an InterviewEntity's id, user, date and company, with one transaction per
 * call. The two queries filter by user, or by id and user together, and rebuild InterviewEntity
 * objects from a cursor whose column positions are looked up once per query. The constructor also
 * builds a shared DELETE-by-id statement.
 */
package com.zenvivo.xcs.client.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zenvivo.xcs.client.data.table.InterviewEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class InterviewDaoImpl implements InterviewDao {
  /**
   * Database shared by the insertion adapter, the delete statement and both queries.
   */
  private final RoomDatabase __db;

  /**
   * Binds id, user_id, date and company_id, in that order, for each entity inserted.
   */
  private final EntityInsertionAdapter __insertionAdapterOfInterviewEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStatement;

  public InterviewDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInterviewEntity = new EntityInsertionAdapter<InterviewEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, an id already in the table makes the insert throw instead of replacing
        // that interview and, through the cascade, deleting its questions and answers.
        return "INSERT OR ABORT INTO `interview_table`(`id`,`user_id`,`date`,`company_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InterviewEntity value) {
        // Id, user and company are bound as NULL when absent.
        if (value.getInterviewId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getInterviewId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        // The entity's createdAt value goes into the date column, which getInterviewsByUser sorts
        // on.
        stmt.bindLong(3, value.getCreatedAt());
        if (value.getCompanyId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompanyId());
        }
      }
    };
    this.__preparedStmtOfDeleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE from interview_table WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final InterviewEntity... interviewEntityList) {
    // One transaction per call: if one interview in the array fails, for example on an id already
    // present, none from this call remain.
    __db.beginTransaction();
    try {
      __insertionAdapterOfInterviewEntity.insert(interviewEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<InterviewEntity> getInterviewsByUser(String userId) {
    // order by date desc puts the largest date first; rows with equal dates come back in no set
    // order.
    final String _sql = "SELECT * from interview_table WHERE user_id = ? order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId is bound as NULL, and in SQL user_id = NULL is never true, so the result is an
    // empty list rather than the interviews that lack a user.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      // The date column maps to the createdAt field; a missing column throws here, before any row
      // is read.
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      // Presized to the row count; no rows give an empty list, never null.
      final List<InterviewEntity> _result = new ArrayList<InterviewEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InterviewEntity _item;
        final String _tmpInterviewId;
        _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final String _tmpCompanyId;
        _tmpCompanyId = _cursor.getString(_cursorIndexOfCompanyId);
        _item = new InterviewEntity(_tmpInterviewId,_tmpUserId,_tmpCreatedAt,_tmpCompanyId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InterviewEntity> getInterviewsByIdAndUser(String interviewId, String userId) {
    // Both values must match, so an existing interview id paired with another user yields an empty
    // list.
    final String _sql = "SELECT * from interview_table WHERE id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in getInterviewsByUser, a null for either argument matches no row.
    if (interviewId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, interviewId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfInterviewId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "company_id");
      final List<InterviewEntity> _result = new ArrayList<InterviewEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InterviewEntity _item;
        final String _tmpInterviewId;
        _tmpInterviewId = _cursor.getString(_cursorIndexOfInterviewId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        final String _tmpCompanyId;
        _tmpCompanyId = _cursor.getString(_cursorIndexOfCompanyId);
        _item = new InterviewEntity(_tmpInterviewId,_tmpUserId,_tmpCreatedAt,_tmpCompanyId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed and released in finally, so the pooled query is returned even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
