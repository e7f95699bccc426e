/*
 * Supplies the concrete MaterialDatabase that Room builds. createOpenHelper describes schema
 * version 1: it creates the MaterialModel table and the master table on a fresh file, drops the
 * table on destructive migration, and after a migration rebuilds the expected table layout and
 * throws if the file on disk differs. The open callback stores the database handle and starts the
 * invalidation tracker before it notifies registered callbacks. The MaterialDao is created lazily,
 * once per database, and every DAO call shares the same RoomDatabase.
 */
package com.ixsatix.video.clip.old.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MaterialDatabase_Impl extends MaterialDatabase {
  // Cached DAO; volatile so the unlocked read in materialDao sees a fully built object.
  private volatile MaterialDao _materialDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 here is what the open helper compares with the file's version to decide between
    // creating, migrating or destructively rebuilding.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column set and nullability must match what MaterialDaoImpl binds and reads, and what
        // validateMigration expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MaterialModel` (`id` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `version` TEXT, `type` TEXT, `resourceType` TEXT, `suffix` TEXT, `loop` INTEGER NOT NULL, `backgroundColor` TEXT, `url` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `naturalDuration` INTEGER NOT NULL, `naturalWidth` INTEGER NOT NULL, `naturalHeight` INTEGER NOT NULL, `blendMode` TEXT, `imageUrl` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash, which the open helper checks on later opens against
        // the hash passed below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8b4a930794e3881454647a9a67298072\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when the file is recreated after a version change, which discards every stored
        // material.
        _db.execSQL("DROP TABLE IF EXISTS `MaterialModel`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The callback list may be null when no callbacks were registered, so it is checked before
        // looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is set up and before callbacks run, so any query
        // they make has an open database.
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
        // Each Column takes its name, SQL type, whether it is NOT NULL, and its position in the
        // primary key, where 1 marks id as the only key column and 0 means not part of the key.
        final HashMap<String, TableInfo.Column> _columnsMaterialModel = new HashMap<String, TableInfo.Column>(16);
        _columnsMaterialModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMaterialModel.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsMaterialModel.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        _columnsMaterialModel.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsMaterialModel.put("resourceType", new TableInfo.Column("resourceType", "TEXT", false, 0));
        _columnsMaterialModel.put("suffix", new TableInfo.Column("suffix", "TEXT", false, 0));
        _columnsMaterialModel.put("loop", new TableInfo.Column("loop", "INTEGER", true, 0));
        _columnsMaterialModel.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0));
        _columnsMaterialModel.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsMaterialModel.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsMaterialModel.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsMaterialModel.put("naturalDuration", new TableInfo.Column("naturalDuration", "INTEGER", true, 0));
        _columnsMaterialModel.put("naturalWidth", new TableInfo.Column("naturalWidth", "INTEGER", true, 0));
        _columnsMaterialModel.put("naturalHeight", new TableInfo.Column("naturalHeight", "INTEGER", true, 0));
        _columnsMaterialModel.put("blendMode", new TableInfo.Column("blendMode", "TEXT", false, 0));
        _columnsMaterialModel.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaterialModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMaterialModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMaterialModel = new TableInfo("MaterialModel", _columnsMaterialModel, _foreignKeysMaterialModel, _indicesMaterialModel);
        final TableInfo _existingMaterialModel = TableInfo.read(_db, "MaterialModel");
        // Any difference in columns, types, nullability, keys or indices fails the open with both
        // layouts in the message, instead of running queries against a table that does not match.
        if (! _infoMaterialModel.equals(_existingMaterialModel)) {
          throw new IllegalStateException("Migration didn't properly handle MaterialModel(com.ixsatix.video.clip.old.db.MaterialModel).\n"
                  + " Expected:\n" + _infoMaterialModel + "\n"
                  + " Found:\n" + _existingMaterialModel);
        }
      }
    }, "8b4a930794e3881454647a9a67298072", "6aebe9b005454055d6280ccb997821fe");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Watches the MaterialModel table so observers are told when its rows change.
    return new InvalidationTracker(this, "MaterialModel");
  }

  @Override
  public void clearAllTables() {
    // Wiping every row is refused on the main thread unless the builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MaterialModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing the write-ahead log and then running VACUUM shrinks the file after the
      // delete; VACUUM cannot run inside a transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MaterialDao materialDao() {
    // Same double-checked pattern as getInstance: lock-free after the first call, with one DAO per
    // database instance.
    if (_materialDao != null) {
      return _materialDao;
    } else {
      synchronized(this) {
        if(_materialDao == null) {
          _materialDao = new MaterialDaoImpl(this);
        }
        return _materialDao;
      }
    }
  }
}
