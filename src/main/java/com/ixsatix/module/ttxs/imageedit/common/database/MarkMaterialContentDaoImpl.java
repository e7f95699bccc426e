/*
 * Stores and reads MarkMaterialContentBean rows keyed by id, through a RoomDatabase passed in by
 * the caller. insert writes a whole bean with INSERT OR REPLACE inside its own transaction.
 * queryById binds the id into a pooled query, copies the first matching row into a new bean, and
 * returns null when no row matches.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixsatix.module.ttxs.imageedit.bean.MarkMaterialContentBean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MarkMaterialContentDaoImpl implements MarkMaterialContentDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfMarkMaterialContentBean;

    public MarkMaterialContentDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMarkMaterialContentBean = new EntityInsertionAdapter<MarkMaterialContentBean>(__db) {
            @Override
            public String createQuery() {
                // Unlike the ImageMarkResourceBeanV3 insert, the id is bound as given, with no
                // nullif, so an id of 0 is stored as 0. OR REPLACE lets a row that clashes on a
                // unique key overwrite the old one.
                return "INSERT OR REPLACE INTO `MarkMaterialContentBean`(`id`,`type`,`content`,`updatedAt`,`price`,`userOverRole`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MarkMaterialContentBean value) {
                stmt.bindLong(1, value.getId());
                // type and content may be null and are bound as SQL NULL rather than passed to
                // bindString.
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                stmt.bindLong(4, value.getUpdatedAt());
                stmt.bindLong(5, value.getPrice());
                stmt.bindLong(6, value.getUserOverRole());
            }
        };
    }

    @Override
    public void insert(final MarkMaterialContentBean bean) {
        // A throw from the adapter skips setTransactionSuccessful, so endTransaction rolls the
        // insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfMarkMaterialContentBean.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public MarkMaterialContentBean queryById(final int id) {
        final String _sql = "SELECT * FROM MarkMaterialContentBean WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfUserOverRole = _cursor.getColumnIndexOrThrow("userOverRole");
            final MarkMaterialContentBean _result;
            // Only the first row is read. If nothing matches, moveToFirst returns false and the
            // method returns null, so callers must check for null.
            if(_cursor.moveToFirst()) {
                _result = new MarkMaterialContentBean();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _result.setContent(_tmpContent);
                _result.setUpdatedAt(_cursor.getLong(_cursorIndexOfUpdatedAt));
                _result.setPrice(_cursor.getInt(_cursorIndexOfPrice));
                _result.setUserOverRole(_cursor.getInt(_cursorIndexOfUserOverRole));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the pooled query are freed even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
