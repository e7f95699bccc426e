/*
 * Implements DAMFileDao with prepared SQL. Each write goes through a Room insertion or deletion
 * adapter inside its own transaction. Each read binds its parameter to a pooled RoomSQLiteQuery
 * and maps the cursor rows through read. A DAMFileEntity is rebuilt from four constructor values,
 * and its timestamp is set separately afterwards.
 */
package com.ixsatix.damfs.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of DAMFileDao, written by hand in the form Room's compiler gives it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DAMFileDao_Impl implements DAMFileDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<DAMFileEntity> __insertionAdapterOfDAMFileEntity;

    private final EntityDeletionOrUpdateAdapter<DAMFileEntity> __deletionAdapterOfDAMFileEntity;

    public DAMFileDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDAMFileEntity = new EntityInsertionAdapter<DAMFileEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means saving an existing fileId overwrites every column of
                // that row, including status and timestamp. The column order here fixes bind
                // indexes 1 to 5 below.
                return "INSERT OR REPLACE INTO `DAMFileEntity` (`fileId`,`status`,`uploadStatusExtraData`,`userId`,`timestamp`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DAMFileEntity value) {
                stmt.bindLong(1, value.getFileId());
                stmt.bindLong(2, value.getStatus());
                // The column is NOT NULL, so the entity must hold a string here.
                stmt.bindString(3, value.getUploadStatusExtraData());
                stmt.bindLong(4, value.getUserId());
                stmt.bindLong(5, value.getTimestamp());
            }
        };
        this.__deletionAdapterOfDAMFileEntity = new EntityDeletionOrUpdateAdapter<DAMFileEntity>(__db) {
            @Override
            public String createQuery() {
                // Deletes by primary key only; the other fields of the given entity play no part.
                return "DELETE FROM `DAMFileEntity` WHERE `fileId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DAMFileEntity value) {
                stmt.bindLong(1, value.getFileId());
            }
        };
    }

    @Override
    public void save(final DAMFileEntity entity) {
        // Throws if called from inside a coroutine-based Room transaction.
        __db.assertNotSuspendingTransaction();
        // The single insert runs in its own transaction. If the call is made inside an open
        // transaction, it joins that transaction instead.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDAMFileEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final DAMFileEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDAMFileEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public DAMFileEntity getFile(final long fileId) {
        // The statement comes from Room's pool. The release in finally returns it even when
        // reading throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DAMFileEntity WHERE fileId = ?", 1);
        _statement.bindLong(1, fileId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            // Only the first row is read, and fileId as primary key allows at most one. When no
            // row matches, the result is null.
            return _cursor.moveToFirst() ? read(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DAMFileEntity> getUnsynchronized(final long userId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DAMFileEntity WHERE userId = ? AND status = 2", 1);
        _statement.bindLong(1, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            // The list is sized from the row count. No matching rows give an empty list, not null.
            final List<DAMFileEntity> _result = new ArrayList<DAMFileEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(read(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private static DAMFileEntity read(Cursor _cursor) {
        // Column indexes are looked up by name for each row, so the table's column order does not
        // matter. A missing column throws IllegalArgumentException.
        final DAMFileEntity _item = new DAMFileEntity(
                _cursor.getLong(_cursor.getColumnIndexOrThrow("fileId")),
                _cursor.getInt(_cursor.getColumnIndexOrThrow("status")),
                _cursor.getString(_cursor.getColumnIndexOrThrow("uploadStatusExtraData")),
                _cursor.getLong(_cursor.getColumnIndexOrThrow("userId")));
        // The timestamp is not a constructor value. Without this step, the loaded entity would
        // keep whatever timestamp its constructor gives it.
        _item.setTimestamp(_cursor.getLong(_cursor.getColumnIndexOrThrow("timestamp")));
        return _item;
    }
}
