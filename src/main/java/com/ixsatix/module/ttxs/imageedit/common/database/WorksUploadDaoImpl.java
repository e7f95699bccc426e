/*
 * Implements WorksUploadDao on a RoomDatabase. The constructor prepares an insert adapter, an
 * update adapter and a shared delete statement once, and each write method then reuses them. Each
 * write runs in its own transaction, which commits only if setTransactionSuccessful is reached; an
 * exception makes endTransaction roll it back. getAll reads through a pooled query and turns each
 * cursor row back into an entity. The column order id, userId, json, className, retryCount,
 * updateTime must stay the same across both SQL strings, both bind methods and the cursor mapping.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixsatix.module.ttxs.imageedit.common.database.works.WorksUploadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of WorksUploadDao, kept by hand like the other DAOs of PhotoEditDatabase.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WorksUploadDaoImpl implements WorksUploadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorksUploadEntity> __insertionAdapterOfWorksUploadEntity;

  private final EntityDeletionOrUpdateAdapter<WorksUploadEntity> __updateAdapterOfWorksUploadEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public WorksUploadDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorksUploadEntity = new EntityInsertionAdapter<WorksUploadEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE gives the interface's replace-on-conflict rule. Placeholders 1 to 6 follow
        // this column list, which bind below fills in the same order.
        return "INSERT OR REPLACE INTO `WorksUploadEntity`(`id`,`userId`,`json`,`className`,`retryCount`,`updateTime`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorksUploadEntity value) {
        // The id, json and className getters must not return null, since bindString does not bind
        // null.
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindString(3, value.getJson());
        stmt.bindString(4, value.getClassName());
        stmt.bindLong(5, value.getRetryCount());
        stmt.bindLong(6, value.getUpdateTime());
      }
    };
    this.__updateAdapterOfWorksUploadEntity = new EntityDeletionOrUpdateAdapter<WorksUploadEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops this statement on a constraint violation; a WHERE id that matches no row
        // updates nothing.
        return "UPDATE OR ABORT `WorksUploadEntity` SET `id` = ?,`userId` = ?,`json` = ?,`className` = ?,`retryCount` = ?,`updateTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorksUploadEntity value) {
        stmt.bindString(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindString(3, value.getJson());
        stmt.bindString(4, value.getClassName());
        stmt.bindLong(5, value.getRetryCount());
        stmt.bindLong(6, value.getUpdateTime());
        // The seventh placeholder is the WHERE key. Because it repeats the id bound at 1, an
        // update can never change a row's primary key.
        stmt.bindString(7, value.getId());
      }
    };
    // Compiled once and lent out through acquire and release, so concurrent callers do not share
    // bound values.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WorksUploadEntity WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(WorksUploadEntity entity) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorksUploadEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String localWorkId) {
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindString(1, localWorkId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void update(WorksUploadEntity entity) {
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so a caller cannot tell whether the work had a
      // stored row.
      __updateAdapterOfWorksUploadEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WorksUploadEntity> getAll(long userId) {
    // The 1 is the number of bind arguments; the query object comes from a pool and is released in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WorksUploadEntity WHERE userId = ? ORDER BY updateTime", 1);
    _statement.bindLong(1, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once, outside the loop; a missing column throws instead of
      // reading a wrong index.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
      final int _cursorIndexOfClassName = _cursor.getColumnIndexOrThrow("className");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      // With no matching rows the loop never runs and an empty list is returned, never null.
      final List<WorksUploadEntity> _result = new ArrayList<WorksUploadEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Arguments must match the entity constructor's order. retryCount is bound as a long but
        // read back as an int.
        _result.add(new WorksUploadEntity(_cursor.getString(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfUserId),
            _cursor.getString(_cursorIndexOfJson), _cursor.getString(_cursorIndexOfClassName),
            _cursor.getInt(_cursorIndexOfRetryCount), _cursor.getLong(_cursorIndexOfUpdateTime)));
      }
      return _result;
    } finally {
      // The cursor is closed before its query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
