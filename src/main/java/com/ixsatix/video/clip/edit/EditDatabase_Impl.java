/*
 * Room database implementation for a single History table. It builds the open helper with a
 * schema-version-4 delegate, creates or validates the table, and lazily creates the history DAO.
 * The helper calls createAllTables on a new file, validateMigration after a migration, and onOpen
 * on every open, where the invalidation tracker is set up. clearAllTables deletes all rows inside
 * a transaction, then checkpoints and vacuums after the transaction ends.
 */
package com.ixsatix.video.clip.edit;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixsatix.video.clip.history.dao.HistoryDao;
import com.ixsatix.video.clip.history.dao.HistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class EditDatabase_Impl extends EditDatabase {
    /**
     * volatile lets the double-checked initialization below publish a fully constructed DAO to
     * other threads.
     */
    private volatile HistoryDao historyDaoInstance;

    /**
     * The fast path reads without locking. The second null check inside the lock stops two racing
     * threads from each creating a DAO.
     */
    @Override
    public HistoryDao getHistoryDao() {
        if (historyDaoInstance != null) {
            return historyDaoInstance;
        }
        synchronized (this) {
            if (historyDaoInstance == null) {
                historyDaoInstance = new HistoryDaoImpl(this);
            }
            return historyDaoInstance;
        }
    }

    @Override
    public void clearAllTables() {
        // Room rejects calls from the main thread unless main-thread queries were allowed, because
        // the delete and VACUUM are blocking disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `History`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even if the delete throws; without setTransactionSuccessful the
            // delete is rolled back, and the checkpoint still runs.
            super.endTransaction();
            // Moves write-ahead log contents into the main file before VACUUM compacts it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so this step is skipped while an outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only "History" is tracked, so observers are told only about changes to that table.
        return new InvalidationTracker(this, "History");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // 4 is the schema version. The first hash passed at the end equals the value written into
        // room_master_table below, and RoomOpenHelper compares the stored hash against it to
        // detect schema changes.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Ten NOT NULL columns with the text id as primary key; flag-like fields are
                // stored as INTEGER.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`id` TEXT NOT NULL, `coverPath` TEXT NOT NULL, `content` TEXT NOT NULL, `durationTime` INTEGER NOT NULL, `contentVersion` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `isUploadSuccess` INTEGER NOT NULL, `isUnfinished` INTEGER NOT NULL, `workId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Records the schema identity hash so that later opens can compare it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ef529d927b7d1bf375d44b74fb4c3615\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `History`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks comes from the database builder and may be null.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is set first, so the tracker and the user callbacks run against the
                // database that was just opened.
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
                // Rebuilds the expected schema column by column. The last argument gives the
                // primary-key position: 1 for id and 0 for every other column.
                final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(10);
                _columnsHistory.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsHistory.put("coverPath", new TableInfo.Column("coverPath", "TEXT", true, 0));
                _columnsHistory.put("content", new TableInfo.Column("content", "TEXT", true, 0));
                _columnsHistory.put("durationTime", new TableInfo.Column("durationTime", "INTEGER", true, 0));
                _columnsHistory.put("contentVersion", new TableInfo.Column("contentVersion", "INTEGER", true, 0));
                _columnsHistory.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
                _columnsHistory.put("isUploadSuccess", new TableInfo.Column("isUploadSuccess", "INTEGER", true, 0));
                _columnsHistory.put("isUnfinished", new TableInfo.Column("isUnfinished", "INTEGER", true, 0));
                _columnsHistory.put("workId", new TableInfo.Column("workId", "INTEGER", true, 0));
                _columnsHistory.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                // Reads the table's actual shape. Any difference in columns, types, nullability,
                // keys or indices fails the open with an exception that shows both versions.
                final TableInfo _existingHistory = TableInfo.read(_db, "History");
                if (!_infoHistory.equals(_existingHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle History(com.ixsatix.video.clip.history.model.History).\n"
                            + " Expected:\n" + _infoHistory + "\n"
                            + " Found:\n" + _existingHistory);
                }
            }
        }, "ef529d927b7d1bf375d44b74fb4c3615", "a37827899f0436a44c89b84ca0e025b5");
        // The helper comes from the configuration's factory, built with the database name and the
        // open callback above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

}
