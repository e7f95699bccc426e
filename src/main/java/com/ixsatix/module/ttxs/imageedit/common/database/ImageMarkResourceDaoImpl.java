/*
 * Stores and reads ImageMarkResourceBean rows in the ImageMarkResourceBeanV3 table through a
 * RoomDatabase passed in by the caller. The constructor builds one insert adapter, one
 * delete-by-logicId adapter and four reusable DELETE statements, and every write method runs
 * inside its own transaction so that a throw rolls back all it did. Each read binds its filters
 * into a pooled query, walks the cursor and copies all sixteen columns into fresh beans. Rows are
 * split by categoryType: 0 is read by queryByType, 1 is used by updateByType and queryPage, and 2
 * by deleteByTypeAndId, queryRecentPage and queryByTypeAndCategory.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageMarkResourceDaoImpl implements ImageMarkResourceDao {
    // Shared with every adapter and statement built in the constructor, so their work joins the
    // transactions this class opens on it.
    private final RoomDatabase __db;

    // Writes a whole bean with INSERT OR REPLACE and is used by both insert and insertAll.
    private final EntityInsertionAdapter __insertionAdapterOfImageMarkResourceBean;

    // Deletes one row per bean by matching only on logicId, so no other field of the bean is read.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfImageMarkResourceBean;

    // Reusable DELETE of categoryType 1 rows for one functionType and userId, which backs
    // updateByType, so that method removes rows rather than changing them.
    private final SharedSQLiteStatement __preparedStmtOfDeleteUserType1;

    // Reusable DELETE of every row with a given categoryId, whatever its categoryType or userId,
    // which backs deleteByType.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

    // Reusable DELETE of categoryType 0 rows for one functionType, with no userId filter.
    private final SharedSQLiteStatement __preparedStmtOfDeleteType0;

    // Reusable DELETE of categoryType 2 rows for one functionType and userId, which backs
    // deleteByTypeAndId.
    private final SharedSQLiteStatement __preparedStmtOfDeleteUserType2;

    public ImageMarkResourceDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfImageMarkResourceBean = new EntityInsertionAdapter<ImageMarkResourceBean>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a logicId of 0 into NULL and passes any other value through, so 0
                // is written as NULL while 42 is written as 42. OR REPLACE makes a row that
                // clashes with an existing row on a unique key overwrite it instead of failing.
                // The column order here fixes bind positions 1 to 16 below, so a new column needs
                // both lists changed together.
                return "INSERT OR REPLACE INTO `ImageMarkResourceBeanV3`(`logicId`,`markId`,`oldMarkId`,`userId`,`categoryType`,`functionType`,`categoryId`,`preview`,`price`,`userOverRole`,`itemPrice`,`modifiedAt`,`customId`,`picture`,`recordId`,`record`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, ImageMarkResourceBean value) {
                // Numeric fields are bound as they are, with no null checks. Position 1 is the
                // logicId that nullif inspects.
                stmt.bindLong(1, value.getLogicId());
                stmt.bindLong(2, value.getMarkId());
                stmt.bindLong(3, value.getOldMarkId());
                stmt.bindLong(4, value.getUserId());
                stmt.bindLong(5, value.getCategoryType());
                // Each nullable string binds SQL NULL explicitly rather than passing null to
                // bindString. The same pattern repeats for categoryId, preview, picture, recordId
                // and record.
                if (value.getFunctionType() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getFunctionType());
                }
                if (value.getCategoryId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCategoryId());
                }
                if (value.getPreview() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPreview());
                }
                stmt.bindLong(9, value.getPrice());
                stmt.bindLong(10, value.getUserOverRole());
                // itemPrice is the only fractional value and is bound as a double.
                stmt.bindDouble(11, value.getItemPrice());
                stmt.bindLong(12, value.getModifiedAt());
                stmt.bindLong(13, value.getCustomId());
                if (value.getPicture() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getPicture());
                }
                if (value.getRecordId() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getRecordId());
                }
                if (value.getRecord() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getRecord());
                }
            }
        };
        this.__deletionAdapterOfImageMarkResourceBean = new EntityDeletionOrUpdateAdapter<ImageMarkResourceBean>(__db) {
            @Override
            public String createQuery() {
                // Only logicId identifies the row, so a bean must carry the logicId of the stored
                // row for its delete to remove anything.
                return "DELETE FROM `ImageMarkResourceBeanV3` WHERE `logicId` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, ImageMarkResourceBean value) {
                stmt.bindLong(1, value.getLogicId());
            }
        };
        this.__preparedStmtOfDeleteUserType1 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // categoryType 1 is fixed in the SQL. The two placeholders are functionType and
                // then userId, which updateByType binds at positions 1 and 2.
                final String _query = "DELETE FROM ImageMarkResourceBeanV3 WHERE functionType = ? AND categoryType = 1 AND userId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ImageMarkResourceBeanV3 WHERE categoryId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteType0 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // categoryType 0 is fixed in the SQL, and functionType is the only placeholder.
                final String _query = "DELETE FROM ImageMarkResourceBeanV3 WHERE functionType = ? AND categoryType = 0";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteUserType2 = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same shape as the categoryType 1 delete but for categoryType 2, with
                // functionType and userId bound at positions 1 and 2.
                final String _query = "DELETE FROM ImageMarkResourceBeanV3 WHERE functionType = ? AND categoryType = 2 AND userId = ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(final ImageMarkResourceBean bean) {
        // Runs the single insert in its own transaction. If the adapter throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfImageMarkResourceBean.insert(bean);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so that a failed insert still closes the transaction
            // instead of leaving it open.
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<ImageMarkResourceBean> beanList) {
        // The whole list goes in one transaction, so either every bean is written or, if any
        // insert throws, none are. An empty list just commits an empty transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfImageMarkResourceBean.insert(beanList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<ImageMarkResourceBean> beanList) {
        // Deletes each bean's row by logicId in one transaction. A bean whose logicId matches no
        // row removes nothing without error, and a throw rolls back the deletions already made in
        // this call.
        __db.beginTransaction();
        try {
            __deletionAdapterOfImageMarkResourceBean.handleMultiple(beanList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateByType(final String type, final int userId) {
        // Deletes, rather than changes, the categoryType 1 rows for type and userId. The shared
        // statement is acquired before the transaction and returned with release in the finally
        // block, even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserType1.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null type binds SQL NULL, and functionType = NULL is never true in SQL, so a null
            // type deletes nothing.
            if (type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, type);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, userId);
            // executeUpdateDelete returns the number of rows removed, but the count is dropped
            // here, so the caller cannot tell whether anything matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction comes before release, so the statement is handed back only after its
            // work is committed or rolled back.
            __db.endTransaction();
            __preparedStmtOfDeleteUserType1.release(_stmt);
        }
    }

    @Override
    public void deleteByType(final String categoryId) {
        // Deletes every row whose categoryId equals the argument, across all categoryType values
        // and users. A null categoryId deletes nothing for the same = NULL reason as in
        // updateByType.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (categoryId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, categoryId);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByType.release(_stmt);
        }
    }

    @Override
    public void deleteByTypeAndId(final String type, final int userId) {
        // Deletes the categoryType 2 rows for type and userId. The acquire, transaction and
        // release order matches updateByType, and a null type again matches no row.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserType2.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, type);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, userId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteUserType2.release(_stmt);
        }
    }

    @Override
    public List<ImageMarkResourceBean> queryByType(final String type) {
        // Returns all categoryType 0 rows for the given functionType, for any user. It runs
        // outside any transaction opened here, and the list is empty when nothing matches or when
        // type is null.
        final String _sql = "SELECT * FROM ImageMarkResourceBeanV3 WHERE functionType = ? AND categoryType = 0";
        // acquire takes a query object from a shared pool for one argument, and the finally block
        // returns it with release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks a column, which fails the whole
            // call instead of returning partial beans.
            final int _cursorIndexOfLogicId = _cursor.getColumnIndexOrThrow("logicId");
            final int _cursorIndexOfMarkId = _cursor.getColumnIndexOrThrow("markId");
            final int _cursorIndexOfOldMarkId = _cursor.getColumnIndexOrThrow("oldMarkId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfCategoryType = _cursor.getColumnIndexOrThrow("categoryType");
            final int _cursorIndexOfFunctionType = _cursor.getColumnIndexOrThrow("functionType");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("preview");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfUserOverRole = _cursor.getColumnIndexOrThrow("userOverRole");
            final int _cursorIndexOfItemPrice = _cursor.getColumnIndexOrThrow("itemPrice");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
            final int _cursorIndexOfCustomId = _cursor.getColumnIndexOrThrow("customId");
            final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("recordId");
            final int _cursorIndexOfRecord = _cursor.getColumnIndexOrThrow("record");
            // The list is sized from the row count up front, so appending rows never has to grow
            // it.
            final List<ImageMarkResourceBean> _result = new ArrayList<ImageMarkResourceBean>(_cursor.getCount());
            // Each row becomes a fresh bean filled column by column, so changes to the returned
            // beans do not touch the table until they are inserted again.
            while (_cursor.moveToNext()) {
                final ImageMarkResourceBean _item;
                _item = new ImageMarkResourceBean();
                _item.setLogicId(_cursor.getInt(_cursorIndexOfLogicId));
                _item.setMarkId(_cursor.getInt(_cursorIndexOfMarkId));
                _item.setOldMarkId(_cursor.getInt(_cursorIndexOfOldMarkId));
                _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                _item.setCategoryType(_cursor.getInt(_cursorIndexOfCategoryType));
                final String _tmpFunctionType;
                _tmpFunctionType = _cursor.getString(_cursorIndexOfFunctionType);
                _item.setFunctionType(_tmpFunctionType);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpPreview;
                _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                _item.setPreview(_tmpPreview);
                _item.setPrice(_cursor.getInt(_cursorIndexOfPrice));
                _item.setUserOverRole(_cursor.getInt(_cursorIndexOfUserOverRole));
                _item.setItemPrice(_cursor.getFloat(_cursorIndexOfItemPrice));
                _item.setModifiedAt(_cursor.getLong(_cursorIndexOfModifiedAt));
                _item.setCustomId(_cursor.getInt(_cursorIndexOfCustomId));
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item.setPicture(_tmpPicture);
                final String _tmpRecordId;
                _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                _item.setRecordId(_tmpRecordId);
                final String _tmpRecord;
                _tmpRecord = _cursor.getString(_cursorIndexOfRecord);
                _item.setRecord(_tmpRecord);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the query in finally keeps both from leaking,
            // even if building a bean throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ImageMarkResourceBean> queryPage(final String type, final int userId, final int pageSize) {
        // Returns at most pageSize categoryType 1 rows for the given functionType and userId.
        // There is no ORDER BY, so row order is left to SQLite. No offset is taken either, so
        // every call starts from the beginning of the matches.
        final String _sql = "SELECT * FROM ImageMarkResourceBeanV3 WHERE functionType = ? AND userId = ? AND categoryType = 1 limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 3;
        // pageSize fills the LIMIT: a value of 20 returns up to 20 beans and 0 returns an empty
        // list. In SQLite, a negative value means no limit.
        _statement.bindLong(_argIndex, pageSize);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfLogicId = _cursor.getColumnIndexOrThrow("logicId");
            final int _cursorIndexOfMarkId = _cursor.getColumnIndexOrThrow("markId");
            final int _cursorIndexOfOldMarkId = _cursor.getColumnIndexOrThrow("oldMarkId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfCategoryType = _cursor.getColumnIndexOrThrow("categoryType");
            final int _cursorIndexOfFunctionType = _cursor.getColumnIndexOrThrow("functionType");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("preview");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfUserOverRole = _cursor.getColumnIndexOrThrow("userOverRole");
            final int _cursorIndexOfItemPrice = _cursor.getColumnIndexOrThrow("itemPrice");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
            final int _cursorIndexOfCustomId = _cursor.getColumnIndexOrThrow("customId");
            final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("recordId");
            final int _cursorIndexOfRecord = _cursor.getColumnIndexOrThrow("record");
            // The column lookup and copy loop are the same as in queryByType, and the three query
            // methods from here on differ only in their WHERE clause and bound arguments.
            final List<ImageMarkResourceBean> _result = new ArrayList<ImageMarkResourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageMarkResourceBean _item;
                _item = new ImageMarkResourceBean();
                _item.setLogicId(_cursor.getInt(_cursorIndexOfLogicId));
                _item.setMarkId(_cursor.getInt(_cursorIndexOfMarkId));
                _item.setOldMarkId(_cursor.getInt(_cursorIndexOfOldMarkId));
                _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                _item.setCategoryType(_cursor.getInt(_cursorIndexOfCategoryType));
                final String _tmpFunctionType;
                _tmpFunctionType = _cursor.getString(_cursorIndexOfFunctionType);
                _item.setFunctionType(_tmpFunctionType);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpPreview;
                _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                _item.setPreview(_tmpPreview);
                _item.setPrice(_cursor.getInt(_cursorIndexOfPrice));
                _item.setUserOverRole(_cursor.getInt(_cursorIndexOfUserOverRole));
                _item.setItemPrice(_cursor.getFloat(_cursorIndexOfItemPrice));
                _item.setModifiedAt(_cursor.getLong(_cursorIndexOfModifiedAt));
                _item.setCustomId(_cursor.getInt(_cursorIndexOfCustomId));
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item.setPicture(_tmpPicture);
                final String _tmpRecordId;
                _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                _item.setRecordId(_tmpRecordId);
                final String _tmpRecord;
                _tmpRecord = _cursor.getString(_cursorIndexOfRecord);
                _item.setRecord(_tmpRecord);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ImageMarkResourceBean> queryRecentPage(final String type, final int userId,
            final int pageSize) {
        // Same as queryPage but for categoryType 2 rows. The SQL sorts by no column, modifiedAt
        // included, so which rows fill the page is up to SQLite.
        final String _sql = "SELECT * FROM ImageMarkResourceBeanV3 WHERE functionType = ? AND userId = ? AND categoryType = 2 limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, pageSize);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfLogicId = _cursor.getColumnIndexOrThrow("logicId");
            final int _cursorIndexOfMarkId = _cursor.getColumnIndexOrThrow("markId");
            final int _cursorIndexOfOldMarkId = _cursor.getColumnIndexOrThrow("oldMarkId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfCategoryType = _cursor.getColumnIndexOrThrow("categoryType");
            final int _cursorIndexOfFunctionType = _cursor.getColumnIndexOrThrow("functionType");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("preview");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfUserOverRole = _cursor.getColumnIndexOrThrow("userOverRole");
            final int _cursorIndexOfItemPrice = _cursor.getColumnIndexOrThrow("itemPrice");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
            final int _cursorIndexOfCustomId = _cursor.getColumnIndexOrThrow("customId");
            final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("recordId");
            final int _cursorIndexOfRecord = _cursor.getColumnIndexOrThrow("record");
            final List<ImageMarkResourceBean> _result = new ArrayList<ImageMarkResourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageMarkResourceBean _item;
                _item = new ImageMarkResourceBean();
                _item.setLogicId(_cursor.getInt(_cursorIndexOfLogicId));
                _item.setMarkId(_cursor.getInt(_cursorIndexOfMarkId));
                _item.setOldMarkId(_cursor.getInt(_cursorIndexOfOldMarkId));
                _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                _item.setCategoryType(_cursor.getInt(_cursorIndexOfCategoryType));
                final String _tmpFunctionType;
                _tmpFunctionType = _cursor.getString(_cursorIndexOfFunctionType);
                _item.setFunctionType(_tmpFunctionType);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpPreview;
                _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                _item.setPreview(_tmpPreview);
                _item.setPrice(_cursor.getInt(_cursorIndexOfPrice));
                _item.setUserOverRole(_cursor.getInt(_cursorIndexOfUserOverRole));
                _item.setItemPrice(_cursor.getFloat(_cursorIndexOfItemPrice));
                _item.setModifiedAt(_cursor.getLong(_cursorIndexOfModifiedAt));
                _item.setCustomId(_cursor.getInt(_cursorIndexOfCustomId));
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item.setPicture(_tmpPicture);
                final String _tmpRecordId;
                _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                _item.setRecordId(_tmpRecordId);
                final String _tmpRecord;
                _tmpRecord = _cursor.getString(_cursorIndexOfRecord);
                _item.setRecord(_tmpRecord);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ImageMarkResourceBean> queryByTypeAndCategory(final String type, final int userId,
            final String recordId) {
        // Filters categoryType 2 rows for type and userId on recordId, not on categoryId. A null
        // type or a null recordId matches no row, because both are compared with =.
        final String _sql = "SELECT * FROM ImageMarkResourceBeanV3 WHERE functionType = ? AND userId = ? AND categoryType = 2 AND recordId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (type == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, type);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 3;
        if (recordId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, recordId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfLogicId = _cursor.getColumnIndexOrThrow("logicId");
            final int _cursorIndexOfMarkId = _cursor.getColumnIndexOrThrow("markId");
            final int _cursorIndexOfOldMarkId = _cursor.getColumnIndexOrThrow("oldMarkId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfCategoryType = _cursor.getColumnIndexOrThrow("categoryType");
            final int _cursorIndexOfFunctionType = _cursor.getColumnIndexOrThrow("functionType");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
            final int _cursorIndexOfPreview = _cursor.getColumnIndexOrThrow("preview");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            final int _cursorIndexOfUserOverRole = _cursor.getColumnIndexOrThrow("userOverRole");
            final int _cursorIndexOfItemPrice = _cursor.getColumnIndexOrThrow("itemPrice");
            final int _cursorIndexOfModifiedAt = _cursor.getColumnIndexOrThrow("modifiedAt");
            final int _cursorIndexOfCustomId = _cursor.getColumnIndexOrThrow("customId");
            final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
            final int _cursorIndexOfRecordId = _cursor.getColumnIndexOrThrow("recordId");
            final int _cursorIndexOfRecord = _cursor.getColumnIndexOrThrow("record");
            // The result is a list with one bean per matching row and is empty when none match.
            final List<ImageMarkResourceBean> _result = new ArrayList<ImageMarkResourceBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ImageMarkResourceBean _item;
                _item = new ImageMarkResourceBean();
                _item.setLogicId(_cursor.getInt(_cursorIndexOfLogicId));
                _item.setMarkId(_cursor.getInt(_cursorIndexOfMarkId));
                _item.setOldMarkId(_cursor.getInt(_cursorIndexOfOldMarkId));
                _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
                _item.setCategoryType(_cursor.getInt(_cursorIndexOfCategoryType));
                final String _tmpFunctionType;
                _tmpFunctionType = _cursor.getString(_cursorIndexOfFunctionType);
                _item.setFunctionType(_tmpFunctionType);
                final String _tmpCategoryId;
                _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.setCategoryId(_tmpCategoryId);
                final String _tmpPreview;
                _tmpPreview = _cursor.getString(_cursorIndexOfPreview);
                _item.setPreview(_tmpPreview);
                _item.setPrice(_cursor.getInt(_cursorIndexOfPrice));
                _item.setUserOverRole(_cursor.getInt(_cursorIndexOfUserOverRole));
                _item.setItemPrice(_cursor.getFloat(_cursorIndexOfItemPrice));
                _item.setModifiedAt(_cursor.getLong(_cursorIndexOfModifiedAt));
                _item.setCustomId(_cursor.getInt(_cursorIndexOfCustomId));
                final String _tmpPicture;
                _tmpPicture = _cursor.getString(_cursorIndexOfPicture);
                _item.setPicture(_tmpPicture);
                final String _tmpRecordId;
                _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
                _item.setRecordId(_tmpRecordId);
                final String _tmpRecord;
                _tmpRecord = _cursor.getString(_cursorIndexOfRecord);
                _item.setRecord(_tmpRecord);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Releasing after closing returns the query object to the shared pool for the next
            // acquire.
            _cursor.close();
            _statement.release();
        }
    }
}
