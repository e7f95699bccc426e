/*
 * Carries out RecordDao on a RoomDatabase with hand-written SQL. The constructor builds adapters
 * whose bind methods copy RecordExtras fields into statement slots, each write method wraps one
 * adapter call in a transaction, and the two finders run a one-argument SELECT and copy back the
 * first row. Fields and columns pair up by position, not by name: type with id, sourceId with
 * userId, fileSize with myWorkId, timestamp with workId, title with type, url with contentJson and
 * path with contentMD5. Reads and writes keep the same pairing.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixsatix.module.ttxs.imageedit.bean.record.RecordExtras;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RecordDaoImpl implements RecordDao {
  // The database given to the constructor; every adapter and query here runs through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecordExtras;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecordExtras;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecordExtras;

  private final SharedSQLiteStatement __preparedStmtOfUpdateWorkId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public RecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Builds the insert SQL and binds one RecordExtras into its seven slots for each row written.
    this.__insertionAdapterOfRecordExtras = new EntityInsertionAdapter<RecordExtras>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a record whose type is 0 is written with no
        // explicit id; OR REPLACE overwrites any row that clashes on a unique key.
        return "INSERT OR REPLACE INTO `RecordCacheEntity`(`id`,`userId`,`myWorkId`,`workId`,`type`,`contentJson`,`contentMD5`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordExtras value) {
        // Slot 1 is the id column, so the value in type serves as the row key; slots 2 to 4 take
        // the other numeric fields.
        stmt.bindLong(1, value.type);
        stmt.bindLong(2, value.sourceId);
        stmt.bindLong(3, value.fileSize);
        stmt.bindLong(4, value.timestamp);
        // A null string is bound with bindNull because bindString rejects null; the same check
        // guards each text slot.
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.url == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.url);
        }
        if (value.path == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.path);
        }
      }
    };
    // Deletes by id alone, so only the type field of the passed record has to match the stored
    // row.
    this.__deletionAdapterOfRecordExtras = new EntityDeletionOrUpdateAdapter<RecordExtras>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RecordCacheEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordExtras value) {
        stmt.bindLong(1, value.type);
      }
    };
    // With OR ABORT, a constraint clash throws and undoes this statement. The WHERE slot 8 takes
    // type again, so the row updated is the one whose id equals type, and slot 1 writes that same
    // id back.
    this.__updateAdapterOfRecordExtras = new EntityDeletionOrUpdateAdapter<RecordExtras>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `RecordCacheEntity` SET `id` = ?,`userId` = ?,`myWorkId` = ?,`workId` = ?,`type` = ?,`contentJson` = ?,`contentMD5` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordExtras value) {
        stmt.bindLong(1, value.type);
        stmt.bindLong(2, value.sourceId);
        stmt.bindLong(3, value.fileSize);
        stmt.bindLong(4, value.timestamp);
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.url == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.url);
        }
        if (value.path == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.path);
        }
        stmt.bindLong(8, value.type);
      }
    };
    this.__preparedStmtOfUpdateWorkId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update RecordCacheEntity set workId = ? where id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from RecordCacheEntity where id = ?";
        return _query;
      }
    };
  }

  // Looks up rows by myWorkId and returns the first, or null when none match; for example, a query
  // for 42 on an empty table returns null.
  @Override
  public RecordExtras findByMyWorkId(long myWorkId) {
    final String _sql = "SELECT * FROM RecordCacheEntity WHERE myWorkId = ?";
    // acquire takes a pooled query object sized for one argument; the finally block hands it back
    // with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, myWorkId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws if the result lacks any of these columns; the cursor is still closed by finally.
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("myWorkId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("workId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("contentJson");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("contentMD5");
      final RecordExtras _result;
      // Only the first matching row is read, and any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new RecordExtras();
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.sourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _result.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.path = _cursor.getString(_cursorIndexOfPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RecordExtras findByContentMd5(String contentMd5) {
    final String _sql = "SELECT * FROM RecordCacheEntity WHERE contentMD5 = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null hash binds NULL. Since contentMD5 = NULL is never true in SQL, the lookup then finds
    // nothing and returns null.
    if (contentMd5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentMd5);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("myWorkId");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("workId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("contentJson");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("contentMD5");
      final RecordExtras _result;
      if(_cursor.moveToFirst()) {
        _result = new RecordExtras();
        _result.type = _cursor.getInt(_cursorIndexOfType);
        _result.sourceId = _cursor.getInt(_cursorIndexOfSourceId);
        _result.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.path = _cursor.getString(_cursorIndexOfPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(RecordExtras recordExtras) {
    // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the change
    // back.
    __db.beginTransaction();
    try {
      __updateAdapterOfRecordExtras.handle(recordExtras);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(RecordExtras... recordExtras) {
    __db.beginTransaction();
    try {
      // Every record in the array is inserted inside the one transaction, so an exception on any
      // of them undoes the whole batch. An empty array writes nothing.
      __insertionAdapterOfRecordExtras.insert(recordExtras);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(RecordExtras recordExtras) {
    __db.beginTransaction();
    try {
      // The delete is keyed by the id held in type; a record with no matching row deletes nothing
      // and does not throw.
      __deletionAdapterOfRecordExtras.handle(recordExtras);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

}
