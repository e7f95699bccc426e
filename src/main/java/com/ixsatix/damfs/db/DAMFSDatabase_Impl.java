/*
 * Builds the SQLite open helper for the DAMFS Room database and hands out its three DAOs.
 * createOpenHelper sets up a RoomOpenHelper delegate at schema version 1. The delegate creates and
 * drops the file, file-item and uploaded-item tables, forwards create and open events to the
 * registered callbacks, and checks an existing schema table by table. The identity hash written
 * into room_master_table must equal the hash passed to RoomOpenHelper. A change to any column has
 * to appear in the CREATE statements, the validation maps and the DAO SQL together.
 */
package com.ixsatix.damfs.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database implementation of DAMFSDatabase, schema version 1: the file, file-item and
 * uploaded-item tables. Written by hand in the form Room's compiler gives it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DAMFSDatabase_Impl extends DAMFSDatabase {
    // Created on first use. It is volatile so that the unlocked null check in getFileDao sees a
    // fully built instance made by another thread.
    private volatile DAMFileDao _fileDao;

    private volatile DAMFileItemDao _itemDao;

    private volatile DAMUploadedItemDao _uploadedItemDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // fileId alone is the primary key, so a save with an existing fileId
                        // replaces the whole row.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `DAMFileEntity` (`fileId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `uploadStatusExtraData` TEXT NOT NULL, `userId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`fileId`))");
                        // Composite key (localUrl, fileId): one local file can belong to several
                        // DAM files, but appears only once per file.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `DAMFileItemModel` (`md5` TEXT NOT NULL, `localUrl` TEXT NOT NULL, `remoteUrl` TEXT NOT NULL, `fileId` INTEGER NOT NULL, PRIMARY KEY(`localUrl`, `fileId`))");
                        // Each remote URL is stored once; this table holds no other column.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `DAMUploadedItemEntity` (`remoteUrl` TEXT NOT NULL, PRIMARY KEY(`remoteUrl`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // Room checks this stored hash when it opens the database later. It must
                        // match the hash given to RoomOpenHelper below, or opening fails.
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1c913cf1253a5c489480b0e0cc2e0206\")");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // room_master_table is left in place; only the three entity tables are
                        // dropped.
                        _db.execSQL("DROP TABLE IF EXISTS `DAMFileEntity`");
                        _db.execSQL("DROP TABLE IF EXISTS `DAMFileItemModel`");
                        _db.execSQL("DROP TABLE IF EXISTS `DAMUploadedItemEntity`");
                    }

                    @Override
                    protected void onCreate(SupportSQLiteDatabase _db) {
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onCreate(_db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // The opened database is stored for the base class, and change tracking
                        // starts on it before the user callbacks run.
                        mDatabase = _db;
                        internalInitInvalidationTracker(_db);
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onOpen(_db);
                            }
                        }
                    }

                    @Override
                    protected void validateMigration(SupportSQLiteDatabase _db) {
                        // Each column is described by its name, type, NOT NULL flag and position
                        // in the primary key, where 0 means it is not part of the key. In the item
                        // table, localUrl at 1 and fileId at 2 follow the order of PRIMARY
                        // KEY(`localUrl`, `fileId`).
                        final HashMap<String, TableInfo.Column> _columnsFile = new HashMap<String, TableInfo.Column>(5);
                        _columnsFile.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 1));
                        _columnsFile.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                        _columnsFile.put("uploadStatusExtraData", new TableInfo.Column("uploadStatusExtraData", "TEXT", true, 0));
                        _columnsFile.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
                        _columnsFile.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                        checkTable(_db, new TableInfo("DAMFileEntity", _columnsFile, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
                        final HashMap<String, TableInfo.Column> _columnsItem = new HashMap<String, TableInfo.Column>(4);
                        _columnsItem.put("md5", new TableInfo.Column("md5", "TEXT", true, 0));
                        _columnsItem.put("localUrl", new TableInfo.Column("localUrl", "TEXT", true, 1));
                        _columnsItem.put("remoteUrl", new TableInfo.Column("remoteUrl", "TEXT", true, 0));
                        _columnsItem.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 2));
                        checkTable(_db, new TableInfo("DAMFileItemModel", _columnsItem, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
                        final HashMap<String, TableInfo.Column> _columnsUploaded = new HashMap<String, TableInfo.Column>(1);
                        _columnsUploaded.put("remoteUrl", new TableInfo.Column("remoteUrl", "TEXT", true, 1));
                        checkTable(_db, new TableInfo("DAMUploadedItemEntity", _columnsUploaded, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
                    }

                    private void checkTable(SupportSQLiteDatabase _db, TableInfo _info) {
                        final TableInfo _existing = TableInfo.read(_db, _info.name);
                        // Any difference in columns, types, nullability or key positions stops the
                        // open with this exception instead of running on a mismatched table.
                        if (!_info.equals(_existing)) {
                            throw new IllegalStateException("Migration didn't properly handle " + _info.name + ".\n"
                                    + " Expected:\n" + _info + "\n"
                                    + " Found:\n" + _existing);
                        }
                    }
                }, "1c913cf1253a5c489480b0e0cc2e0206", "1c913cf1253a5c489480b0e0cc2e0206");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory from the Room configuration builds the helper that actually opens the
        // database file.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Room watches these three tables, so its observers hear of writes to them.
        return new InvalidationTracker(this, "DAMFileEntity", "DAMFileItemModel", "DAMUploadedItemEntity");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, since deleting every row and running VACUUM can
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `DAMFileEntity`");
            _db.execSQL("DELETE FROM `DAMFileItemModel`");
            _db.execSQL("DELETE FROM `DAMUploadedItemEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, so the WAL is checkpointed even when a DELETE threw. VACUUM is
            // skipped while an outer transaction is still open, because SQLite refuses it inside a
            // transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DAMFileDao getFileDao() {
        // Double-checked creation: the fast path returns without taking the lock, and the
        // synchronized block makes sure only one DAO is ever built.
        if (_fileDao != null) {
            return _fileDao;
        }
        synchronized (this) {
            if (_fileDao == null) {
                _fileDao = new DAMFileDao_Impl(this);
            }
            return _fileDao;
        }
    }

    @Override
    public DAMFileItemDao getItemDao() {
        // Same double-checked creation as getFileDao.
        if (_itemDao != null) {
            return _itemDao;
        }
        synchronized (this) {
            if (_itemDao == null) {
                _itemDao = new DAMFileItemDao_Impl(this);
            }
            return _itemDao;
        }
    }

    @Override
    public DAMUploadedItemDao getUploadedItemDao() {
        // Same double-checked creation as getFileDao.
        if (_uploadedItemDao != null) {
            return _uploadedItemDao;
        }
        synchronized (this) {
            if (_uploadedItemDao == null) {
                _uploadedItemDao = new DAMUploadedItemDao_Impl(this);
            }
            return _uploadedItemDao;
        }
    }
}
