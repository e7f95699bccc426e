/*
 * Implements HistoryDao on top of a Room database with fixed SQL against the History table. save
 * upserts one History inside a transaction through a prepared insertion adapter. delete removes a
 * row by id through a shared prepared statement. The three queries read rows back through a cursor
 * into new History objects. The insert binding and the cursor readers must agree on the ten
 * columns and their order, and booleans are stored as the integers 1 and 0, then read back with
 * any nonzero value as true.
 */
package com.ixsatix.video.clip.history.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixsatix.video.clip.history.model.History;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class HistoryDaoImpl implements HistoryDao {
    /**
     * Database that every query, statement and transaction in this class runs against.
     */
    private final RoomDatabase __db;

    /**
     * Prepared insert for History rows, built once in the constructor and reused by save.
     */
    private final EntityInsertionAdapter __insertionAdapterOfHistory;

    /**
     * Reusable DELETE statement; each use must acquire it and release it when done so later calls
     * can take it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public HistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The adapter supplies the SQL text and binds one History's fields into the compiled
        // statement for every insert.
        this.__insertionAdapterOfHistory = new EntityInsertionAdapter<History>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes save an upsert: a new row that conflicts with an
                // existing one on a unique key replaces it instead of failing.
                return "INSERT OR REPLACE INTO `History`(`id`,`coverPath`,`content`,`durationTime`,`contentVersion`,`updateTime`,`isUploadSuccess`,`isUnfinished`,`workId`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, History value) {
                // The three string columns bind SQL NULL explicitly when the value is null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getCoverPath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCoverPath());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                // Numeric columns are primitives and are bound directly without a null check.
                stmt.bindLong(4, value.getDurationTime());
                stmt.bindLong(5, value.getContentVersion());
                stmt.bindLong(6, value.getUpdateTime());
                final int _tmp;
                // Booleans are stored as 1 for true and 0 for false; the readers turn any nonzero
                // value back into true.
                _tmp = value.isUploadSuccess() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isUnfinished() ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                stmt.bindLong(9, value.getWorkId());
                stmt.bindLong(10, value.getUserId());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes by id; the single placeholder is bound in delete.
                final String _query = "DELETE FROM History WHERE id = ?";
                return _query;
            }
        };
    }

    @Override
    public void save(History history) {
        // The insert commits only if setTransactionSuccessful runs; if insert throws,
        // endTransaction in the finally block rolls the change back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfHistory.insert(history);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public History findById(String id) {
        final String _sql = "SELECT * FROM History WHERE id = ?";
        // Takes a pooled query object with one argument slot; the finally block releases it back
        // to the pool and also closes the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, and because id = NULL is never true in SQL, the query returns no
        // row and the method returns null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before reading; getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is absent from the result.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCoverPath = _cursor.getColumnIndexOrThrow("coverPath");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfDurationTime = _cursor.getColumnIndexOrThrow("durationTime");
            final int _cursorIndexOfContentVersion = _cursor.getColumnIndexOrThrow("contentVersion");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            final int _cursorIndexOfIsUploadSuccess = _cursor.getColumnIndexOrThrow("isUploadSuccess");
            final int _cursorIndexOfIsUnfinished = _cursor.getColumnIndexOrThrow("isUnfinished");
            final int _cursorIndexOfWorkId = _cursor.getColumnIndexOrThrow("workId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final History _result;
            // Only the first row is read; when no row matches, the result is null.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpCoverPath;
                _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final long _tmpDurationTime;
                _tmpDurationTime = _cursor.getLong(_cursorIndexOfDurationTime);
                final int _tmpContentVersion;
                _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final boolean _tmpIsUploadSuccess;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUploadSuccess);
                _tmpIsUploadSuccess = _tmp != 0;
                final boolean _tmpIsUnfinished;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnfinished);
                _tmpIsUnfinished = _tmp_1 != 0;
                final long _tmpWorkId;
                _tmpWorkId = _cursor.getLong(_cursorIndexOfWorkId);
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                // Arguments are passed in the same order as the columns of the INSERT statement.
                _result = new History(_tmpId,_tmpCoverPath,_tmpContent,_tmpDurationTime,_tmpContentVersion,_tmpUpdateTime,_tmpIsUploadSuccess,_tmpIsUnfinished,_tmpWorkId,_tmpUserId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the statement happen even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<History> getPending() {
        // Returns every row, unfiltered, with the newest updateTime first; rows with equal
        // updateTime come back in an order SQLite does not define.
        final String _sql = "SELECT * FROM History ORDER BY updateTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCoverPath = _cursor.getColumnIndexOrThrow("coverPath");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfDurationTime = _cursor.getColumnIndexOrThrow("durationTime");
            final int _cursorIndexOfContentVersion = _cursor.getColumnIndexOrThrow("contentVersion");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            final int _cursorIndexOfIsUploadSuccess = _cursor.getColumnIndexOrThrow("isUploadSuccess");
            final int _cursorIndexOfIsUnfinished = _cursor.getColumnIndexOrThrow("isUnfinished");
            final int _cursorIndexOfWorkId = _cursor.getColumnIndexOrThrow("workId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            // The list is presized to the row count; an empty table yields an empty list, never
            // null.
            final List<History> _result = new ArrayList<History>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext both advances it and reports
            // whether a row exists.
            while(_cursor.moveToNext()) {
                final History _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpCoverPath;
                _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final long _tmpDurationTime;
                _tmpDurationTime = _cursor.getLong(_cursorIndexOfDurationTime);
                final int _tmpContentVersion;
                _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final boolean _tmpIsUploadSuccess;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUploadSuccess);
                _tmpIsUploadSuccess = _tmp != 0;
                final boolean _tmpIsUnfinished;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnfinished);
                _tmpIsUnfinished = _tmp_1 != 0;
                final long _tmpWorkId;
                _tmpWorkId = _cursor.getLong(_cursorIndexOfWorkId);
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                _item = new History(_tmpId,_tmpCoverPath,_tmpContent,_tmpDurationTime,_tmpContentVersion,_tmpUpdateTime,_tmpIsUploadSuccess,_tmpIsUnfinished,_tmpWorkId,_tmpUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<History> getAll() {
        // There is no ORDER BY here, so rows come back in whatever order SQLite returns, and
        // callers should not rely on it.
        final String _sql = "SELECT * FROM History";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCoverPath = _cursor.getColumnIndexOrThrow("coverPath");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfDurationTime = _cursor.getColumnIndexOrThrow("durationTime");
            final int _cursorIndexOfContentVersion = _cursor.getColumnIndexOrThrow("contentVersion");
            final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
            final int _cursorIndexOfIsUploadSuccess = _cursor.getColumnIndexOrThrow("isUploadSuccess");
            final int _cursorIndexOfIsUnfinished = _cursor.getColumnIndexOrThrow("isUnfinished");
            final int _cursorIndexOfWorkId = _cursor.getColumnIndexOrThrow("workId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final List<History> _result = new ArrayList<History>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final History _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpCoverPath;
                _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final long _tmpDurationTime;
                _tmpDurationTime = _cursor.getLong(_cursorIndexOfDurationTime);
                final int _tmpContentVersion;
                _tmpContentVersion = _cursor.getInt(_cursorIndexOfContentVersion);
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                final boolean _tmpIsUploadSuccess;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsUploadSuccess);
                _tmpIsUploadSuccess = _tmp != 0;
                final boolean _tmpIsUnfinished;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsUnfinished);
                _tmpIsUnfinished = _tmp_1 != 0;
                final long _tmpWorkId;
                _tmpWorkId = _cursor.getLong(_cursorIndexOfWorkId);
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                _item = new History(_tmpId,_tmpCoverPath,_tmpContent,_tmpDurationTime,_tmpContentVersion,_tmpUpdateTime,_tmpIsUploadSuccess,_tmpIsUnfinished,_tmpWorkId,_tmpUserId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void delete(String id) {
        // Takes the shared DELETE statement, which is released in the finally block after the
        // transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null id binds NULL, which matches no row, so nothing is deleted.
            if (id == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, id);
            }
            // The count of deleted rows is not used; deleting an id that is not present changes
            // nothing and still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }
}
