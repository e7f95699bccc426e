/*
 * Implements DAMFileItemDao: it inserts and deletes item rows in batches, one transaction per
 * batch, and looks up all items of one file. Items are keyed by the pair (localUrl, fileId). An
 * insert with REPLACE therefore overwrites md5 and remoteUrl for an existing pair, and a delete
 * matches on that pair alone.
 */
package com.ixsatix.damfs.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixsatix.damfs.DAMFileItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of DAMFileItemDao, written by hand in the form Room's compiler gives it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DAMFileItemDao_Impl implements DAMFileItemDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<DAMFileItemModel> __insertionAdapterOfDAMFileItemModel;

    private final EntityDeletionOrUpdateAdapter<DAMFileItemModel> __deletionAdapterOfDAMFileItemModel;

    public DAMFileItemDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDAMFileItemModel = new EntityInsertionAdapter<DAMFileItemModel>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes bind indexes 1 to 4 below.
                return "INSERT OR REPLACE INTO `DAMFileItemModel` (`md5`,`localUrl`,`remoteUrl`,`fileId`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DAMFileItemModel value) {
                stmt.bindString(1, value.getMd5());
                stmt.bindString(2, value.getLocalUrl());
                stmt.bindString(3, value.getRemoteUrl());
                stmt.bindLong(4, value.getFileId());
            }
        };
        this.__deletionAdapterOfDAMFileItemModel = new EntityDeletionOrUpdateAdapter<DAMFileItemModel>(__db) {
            @Override
            public String createQuery() {
                // md5 and remoteUrl play no part in matching, so stale values in the passed items
                // still delete their rows.
                return "DELETE FROM `DAMFileItemModel` WHERE `localUrl` = ? AND `fileId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DAMFileItemModel value) {
                stmt.bindString(1, value.getLocalUrl());
                stmt.bindLong(2, value.getFileId());
            }
        };
    }

    @Override
    public void insert(final List<DAMFileItemModel> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes into one transaction. If one row throws,
            // setTransactionSuccessful is skipped and the rows written before it are rolled back.
            __insertionAdapterOfDAMFileItemModel.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final List<DAMFileItemModel> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The delete runs once per item, and items with no matching row are passed over
            // without error.
            __deletionAdapterOfDAMFileItemModel.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DAMFileItemModel> getItems(final long fileId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DAMFileItemModel WHERE fileId = ?", 1);
        _statement.bindLong(1, fileId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = __db.query(_statement);
        try {
            // The indexes are looked up once before the loop; a missing column throws before any
            // row is read.
            final int _md5 = _cursor.getColumnIndexOrThrow("md5");
            final int _localUrl = _cursor.getColumnIndexOrThrow("localUrl");
            final int _remoteUrl = _cursor.getColumnIndexOrThrow("remoteUrl");
            final int _fileId = _cursor.getColumnIndexOrThrow("fileId");
            // No matching rows give an empty list, not null.
            final List<DAMFileItemModel> _result = new ArrayList<DAMFileItemModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new DAMFileItemModel(_cursor.getString(_md5), _cursor.getString(_localUrl),
                        _cursor.getString(_remoteUrl), _cursor.getLong(_fileId)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
