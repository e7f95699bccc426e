/*
 * Room implementation of ImageMattingDB with a single ImageMatting table at schema version 1.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, opens and validates that
 * table, inside a SupportSQLiteOpenHelper built from the DatabaseConfiguration.
 * createInvalidationTracker watches the same table, and clearAllTables empties it off the main
 * thread.
 */
package com.ixsatix.module.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageMattingDB_Impl extends ImageMattingDB {

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper checks the identity hash stored in room_master_table against the hashes
        // passed here when it opens the database.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // image_path is the primary key, so there is one row per path; create_time
                        // and is_chedked are non-null integers.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageMatting` (`image_path` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `is_chedked` INTEGER NOT NULL, PRIMARY KEY(`image_path`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // Records the schema identity in room_master_table, using the same hash
                        // that is given to RoomOpenHelper below.
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"2b2511efa0fdb4f4b1e279e266a9d490\")");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // Drops only the ImageMatting table; room_master_table is left in place.
                        _db.execSQL("DROP TABLE IF EXISTS `ImageMatting`");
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
                        // The database is stored and the invalidation tracker set up before the
                        // registered callbacks run, so those callbacks see the tracker ready.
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
                        final HashMap<String, TableInfo.Column> _columnsImageMatting = new HashMap<String, TableInfo.Column>(3);
                        // The last argument is the primary key position: 1 for image_path and 0
                        // for columns outside the key.
                        _columnsImageMatting.put("image_path", new TableInfo.Column("image_path", "TEXT", true, 1));
                        _columnsImageMatting.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
                        _columnsImageMatting.put("is_chedked", new TableInfo.Column("is_chedked", "INTEGER", true, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysImageMatting = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesImageMatting = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoImageMatting = new TableInfo("ImageMatting", _columnsImageMatting, _foreignKeysImageMatting, _indicesImageMatting);
                        final TableInfo _existingImageMatting = TableInfo.read(_db, "ImageMatting");
                        // Any difference from the table on disk in columns, types, nullability,
                        // key, foreign keys or indices fails the open with this exception, which
                        // lists both shapes.
                        if (!_infoImageMatting.equals(_existingImageMatting)) {
                            throw new IllegalStateException("Migration didn't properly handle ImageMatting(com.ixsatix.module.common.db.ImageMatting).\n"
                                    + " Expected:\n" + _infoImageMatting + "\n"
                                    + " Found:\n" + _existingImageMatting);
                        }
                    }
                }, "2b2511efa0fdb4f4b1e279e266a9d490", "b741d6afceaa5c1dae2b04851835d0d0");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The configured factory builds the helper; no database is opened until a readable or
        // writable database is requested from it.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "ImageMatting");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the clearing SQL runs synchronously.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ImageMatting`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, whether or not the delete succeeded. The cursor is
            // closed at once because only the checkpoint matters, and VACUUM runs only outside any
            // enclosing transaction because SQLite refuses VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
