/*
 * Generated Room glue for PhotoEditDatabase. createOpenHelper gives a RoomOpenHelper a delegate
 * whose callbacks build a fresh file, drop tables, forward create and open events to registered
 * callbacks, and check every table after migrations run. The same identity hash is passed to the
 * helper and written into room_master_table when the file is created. The invalidation tracker,
 * clearAllTables and the DAO getters all work on the same five entity tables. DAOs are built
 * lazily under this object's lock and then shared by every caller.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of PhotoEditDatabase for schema version 7. It builds the open helper, tracks
 * the five entity tables and hands out one DAO of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PhotoEditDatabase_Impl extends PhotoEditDatabase {
  // The DAO fields start null and are filled by their getters. They are volatile so that the
  // unlocked read in each getter sees a fully constructed DAO.
  private volatile ImageMarkResourceDao _imageMarkResourceDao;

  private volatile WatermarkHistoryDao _watermarkHistoryDao;

  private volatile MarkMaterialContentDao _markMaterialContentDao;

  private volatile RecordDao _recordDao;

  private volatile WorksUploadDao _worksUploadDao;

  // Room calls this while initialising the database. The returned helper opens the configured file
  // and, through the callback, creates, upgrades or validates it.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 7 must equal the target of the last registered migration (6→7). The first hash must match
    // the one written into room_master_table below. Room compares them on open to detect a schema
    // that changed without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Runs only when the file is new, so all five tables are created directly in their version-7
      // layout and no migration is applied. These statements must yield the same columns that
      // validateMigration expects from the migrated path.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ImageMarkResourceBeanV3` (`logicId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `markId` INTEGER NOT NULL, `oldMarkId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `categoryType` INTEGER NOT NULL, `functionType` TEXT, `categoryId` TEXT, `preview` TEXT, `price` INTEGER NOT NULL, `userOverRole` INTEGER NOT NULL, `itemPrice` REAL NOT NULL, `modifiedAt` INTEGER NOT NULL, `customId` INTEGER NOT NULL, `picture` TEXT, `recordId` TEXT, `record` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WatermarkHistoryInfoBean` (`rid` TEXT NOT NULL, `elementLeft` REAL NOT NULL, `elementTop` REAL NOT NULL, `elementWidth` REAL NOT NULL, `elementHeight` REAL NOT NULL, `rotateAngle` REAL NOT NULL, `painterWidth` REAL NOT NULL, `painterHeight` REAL NOT NULL, `alpha` INTEGER NOT NULL, PRIMARY KEY(`rid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MarkMaterialContentBean` (`id` INTEGER NOT NULL, `type` TEXT, `content` TEXT, `updatedAt` INTEGER NOT NULL, `price` INTEGER NOT NULL, `userOverRole` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecordCacheEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `myWorkId` INTEGER NOT NULL, `workId` INTEGER NOT NULL, `type` TEXT, `contentJson` TEXT, `contentMD5` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WorksUploadEntity` (`id` TEXT NOT NULL, `userId` INTEGER NOT NULL, `json` TEXT NOT NULL, `className` TEXT NOT NULL, `retryCount` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The master table holds one row under a fixed id, and INSERT OR REPLACE keeps it to a
        // single row if creation is run again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7b3c0e5f2a9d4c1e8f6a2d3b5c7e9f10\")");
      }

      // IF EXISTS lets every drop succeed on a file that lacks some of the tables.
      // room_master_table is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ImageMarkResourceBeanV3`");
        _db.execSQL("DROP TABLE IF EXISTS `WatermarkHistoryInfoBean`");
        _db.execSQL("DROP TABLE IF EXISTS `MarkMaterialContentBean`");
        _db.execSQL("DROP TABLE IF EXISTS `RecordCacheEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `WorksUploadEntity`");
      }

      // Forwards the creation event to each callback in the builder's list, in order. The null
      // check covers the case where no callback list was supplied.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The connection is stored and change tracking is initialised on it before user callbacks
      // run, so each callback sees a database whose tracker is already set up.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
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
        // After migrating, each table is compared with the version-7 entity layout. Any difference
        // in columns, type, NOT NULL flag or primary-key position throws, and the database is not
        // opened. The last Column argument is the position in the primary key: 1 for the single
        // key column, 0 otherwise.
        final HashMap<String, TableInfo.Column> _columnsImageMarkResourceBeanV3 = new HashMap<String, TableInfo.Column>(16);
        // The 16 entries must name every column of the live table. A missing column, an extra
        // column or a different type makes the comparison below fail.
        _columnsImageMarkResourceBeanV3.put("logicId", new TableInfo.Column("logicId", "INTEGER", true, 1));
        _columnsImageMarkResourceBeanV3.put("markId", new TableInfo.Column("markId", "INTEGER", true, 0));
        _columnsImageMarkResourceBeanV3.put("oldMarkId", new TableInfo.Column("oldMarkId", "INTEGER", true, 0));
        _columnsImageMarkResourceBeanV3.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsImageMarkResourceBeanV3.put("categoryType", new TableInfo.Column("categoryType", "INTEGER", true, 0));
        _columnsImageMarkResourceBeanV3.put("functionType", new TableInfo.Column("functionType", "TEXT", false, 0));
        _columnsImageMarkResourceBeanV3.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsImageMarkResourceBeanV3.put("preview", new TableInfo.Column("preview", "TEXT", false, 0));
        _columnsImageMarkResourceBeanV3.put("price", new TableInfo.Column("price", "INTEGER", true, 0));
        _columnsImageMarkResourceBeanV3.put("userOverRole", new TableInfo.Column("userOverRole", "INTEGER", true, 0));
        _columnsImageMarkResourceBeanV3.put("itemPrice", new TableInfo.Column("itemPrice", "REAL", true, 0));
        _columnsImageMarkResourceBeanV3.put("modifiedAt", new TableInfo.Column("modifiedAt", "INTEGER", true, 0));
        _columnsImageMarkResourceBeanV3.put("customId", new TableInfo.Column("customId", "INTEGER", true, 0));
        _columnsImageMarkResourceBeanV3.put("picture", new TableInfo.Column("picture", "TEXT", false, 0));
        _columnsImageMarkResourceBeanV3.put("recordId", new TableInfo.Column("recordId", "TEXT", false, 0));
        _columnsImageMarkResourceBeanV3.put("record", new TableInfo.Column("record", "TEXT", false, 0));
        // Both sets are empty because the expected layout declares no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageMarkResourceBeanV3 = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageMarkResourceBeanV3 = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageMarkResourceBeanV3 = new TableInfo("ImageMarkResourceBeanV3", _columnsImageMarkResourceBeanV3, _foreignKeysImageMarkResourceBeanV3, _indicesImageMarkResourceBeanV3);
        // Reads the table's current columns, keys and indices from the file itself, for comparison
        // with the expected layout.
        final TableInfo _existingImageMarkResourceBeanV3 = TableInfo.read(_db, "ImageMarkResourceBeanV3");
        // The first mismatching table throws, with both layouts in the message, and later tables
        // are not checked. The checks run in the fixed order ImageMarkResourceBeanV3,
        // WatermarkHistoryInfoBean, MarkMaterialContentBean, RecordCacheEntity, WorksUploadEntity.
        if (! _infoImageMarkResourceBeanV3.equals(_existingImageMarkResourceBeanV3)) {
          throw new IllegalStateException("Migration didn't properly handle ImageMarkResourceBeanV3(com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean).\n"
                  + " Expected:\n" + _infoImageMarkResourceBeanV3 + "\n"
                  + " Found:\n" + _existingImageMarkResourceBeanV3);
        }
        // The watermark table has a TEXT primary key, rid. Every other column is a NOT NULL REAL
        // except alpha, which is a NOT NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsWatermarkHistoryInfoBean = new HashMap<String, TableInfo.Column>(9);
        _columnsWatermarkHistoryInfoBean.put("rid", new TableInfo.Column("rid", "TEXT", true, 1));
        _columnsWatermarkHistoryInfoBean.put("elementLeft", new TableInfo.Column("elementLeft", "REAL", true, 0));
        _columnsWatermarkHistoryInfoBean.put("elementTop", new TableInfo.Column("elementTop", "REAL", true, 0));
        _columnsWatermarkHistoryInfoBean.put("elementWidth", new TableInfo.Column("elementWidth", "REAL", true, 0));
        _columnsWatermarkHistoryInfoBean.put("elementHeight", new TableInfo.Column("elementHeight", "REAL", true, 0));
        _columnsWatermarkHistoryInfoBean.put("rotateAngle", new TableInfo.Column("rotateAngle", "REAL", true, 0));
        _columnsWatermarkHistoryInfoBean.put("painterWidth", new TableInfo.Column("painterWidth", "REAL", true, 0));
        _columnsWatermarkHistoryInfoBean.put("painterHeight", new TableInfo.Column("painterHeight", "REAL", true, 0));
        _columnsWatermarkHistoryInfoBean.put("alpha", new TableInfo.Column("alpha", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatermarkHistoryInfoBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWatermarkHistoryInfoBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatermarkHistoryInfoBean = new TableInfo("WatermarkHistoryInfoBean", _columnsWatermarkHistoryInfoBean, _foreignKeysWatermarkHistoryInfoBean, _indicesWatermarkHistoryInfoBean);
        final TableInfo _existingWatermarkHistoryInfoBean = TableInfo.read(_db, "WatermarkHistoryInfoBean");
        if (! _infoWatermarkHistoryInfoBean.equals(_existingWatermarkHistoryInfoBean)) {
          throw new IllegalStateException("Migration didn't properly handle WatermarkHistoryInfoBean(com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHistoryInfoBean).\n"
                  + " Expected:\n" + _infoWatermarkHistoryInfoBean + "\n"
                  + " Found:\n" + _existingWatermarkHistoryInfoBean);
        }
        // The expected layout includes price and userOverRole as NOT NULL INTEGER columns, so a
        // file upgraded without the 5→6 step fails here.
        final HashMap<String, TableInfo.Column> _columnsMarkMaterialContentBean = new HashMap<String, TableInfo.Column>(6);
        _columnsMarkMaterialContentBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMarkMaterialContentBean.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsMarkMaterialContentBean.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsMarkMaterialContentBean.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        _columnsMarkMaterialContentBean.put("price", new TableInfo.Column("price", "INTEGER", true, 0));
        _columnsMarkMaterialContentBean.put("userOverRole", new TableInfo.Column("userOverRole", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarkMaterialContentBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarkMaterialContentBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarkMaterialContentBean = new TableInfo("MarkMaterialContentBean", _columnsMarkMaterialContentBean, _foreignKeysMarkMaterialContentBean, _indicesMarkMaterialContentBean);
        final TableInfo _existingMarkMaterialContentBean = TableInfo.read(_db, "MarkMaterialContentBean");
        if (! _infoMarkMaterialContentBean.equals(_existingMarkMaterialContentBean)) {
          throw new IllegalStateException("Migration didn't properly handle MarkMaterialContentBean(com.ixsatix.module.ttxs.imageedit.bean.MarkMaterialContentBean).\n"
                  + " Expected:\n" + _infoMarkMaterialContentBean + "\n"
                  + " Found:\n" + _existingMarkMaterialContentBean);
        }
        // The three integer ids are NOT NULL and type, contentJson and contentMD5 allow null,
        // which matches the table created in 4→5.
        final HashMap<String, TableInfo.Column> _columnsRecordCacheEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsRecordCacheEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecordCacheEntity.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsRecordCacheEntity.put("myWorkId", new TableInfo.Column("myWorkId", "INTEGER", true, 0));
        _columnsRecordCacheEntity.put("workId", new TableInfo.Column("workId", "INTEGER", true, 0));
        _columnsRecordCacheEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsRecordCacheEntity.put("contentJson", new TableInfo.Column("contentJson", "TEXT", false, 0));
        _columnsRecordCacheEntity.put("contentMD5", new TableInfo.Column("contentMD5", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordCacheEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordCacheEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordCacheEntity = new TableInfo("RecordCacheEntity", _columnsRecordCacheEntity, _foreignKeysRecordCacheEntity, _indicesRecordCacheEntity);
        final TableInfo _existingRecordCacheEntity = TableInfo.read(_db, "RecordCacheEntity");
        if (! _infoRecordCacheEntity.equals(_existingRecordCacheEntity)) {
          throw new IllegalStateException("Migration didn't properly handle RecordCacheEntity(com.ixsatix.module.ttxs.imageedit.bean.record.RecordCacheEntity).\n"
                  + " Expected:\n" + _infoRecordCacheEntity + "\n"
                  + " Found:\n" + _existingRecordCacheEntity);
        }
        // Every column is NOT NULL, including the text json and className, which matches the table
        // created in 6→7.
        final HashMap<String, TableInfo.Column> _columnsWorksUploadEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsWorksUploadEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsWorksUploadEntity.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0));
        _columnsWorksUploadEntity.put("json", new TableInfo.Column("json", "TEXT", true, 0));
        _columnsWorksUploadEntity.put("className", new TableInfo.Column("className", "TEXT", true, 0));
        _columnsWorksUploadEntity.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
        _columnsWorksUploadEntity.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        final TableInfo _infoWorksUploadEntity = new TableInfo("WorksUploadEntity", _columnsWorksUploadEntity, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingWorksUploadEntity = TableInfo.read(_db, "WorksUploadEntity");
        if (! _infoWorksUploadEntity.equals(_existingWorksUploadEntity)) {
          throw new IllegalStateException("Migration didn't properly handle WorksUploadEntity(com.ixsatix.module.ttxs.imageedit.common.database.works.WorksUploadEntity).\n"
                  + " Expected:\n" + _infoWorksUploadEntity + "\n"
                  + " Found:\n" + _existingWorksUploadEntity);
        }
      }
    }, "7b3c0e5f2a9d4c1e8f6a2d3b5c7e9f10", "d5b7c8e590cd4eb808bd52cc5d814abd");
    // Passes the file name and the callback above to the SQLite helper configuration. The factory
    // carried in Room's configuration chooses the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the entity tables exactly. Writes to any of them notify observers
    // registered with this tracker.
    return new InvalidationTracker(this, "ImageMarkResourceBeanV3","WatermarkHistoryInfoBean","MarkMaterialContentBean","RecordCacheEntity","WorksUploadEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the builder in getInstance does not allow
    // main-thread queries.
    super.assertNotMainThread();
    // The writable connection is needed for the deletes and for the later checkpoint and VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes commit together or not at all. Their order does not matter because no
      // table declares foreign keys.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ImageMarkResourceBeanV3`");
      _db.execSQL("DELETE FROM `WatermarkHistoryInfoBean`");
      _db.execSQL("DELETE FROM `MarkMaterialContentBean`");
      _db.execSQL("DELETE FROM `RecordCacheEntity`");
      _db.execSQL("DELETE FROM `WorksUploadEntity`");
      super.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful was reached and rolls back if any delete threw, so the
      // five tables are never left partly emptied.
      super.endTransaction();
      // A full WAL checkpoint moves logged changes into the main file, and the cursor is closed at
      // once because only its side effect matters. SQLite refuses VACUUM inside a transaction, so
      // it is skipped when a caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ImageMarkResourceDao imageMarkResourceDao() {
    // One DAO is created lazily per database. The second null check under the lock keeps two
    // threads from each building an instance. The other four getters follow the same pattern.
    if (_imageMarkResourceDao != null) {
      return _imageMarkResourceDao;
    } else {
      synchronized(this) {
        if(_imageMarkResourceDao == null) {
          // Each DAO gets this database, so its statements run on the same connection pool and
          // tracker.
          _imageMarkResourceDao = new ImageMarkResourceDaoImpl(this);
        }
        return _imageMarkResourceDao;
      }
    }
  }

  // Same lazy, locked creation as the getter above, for the watermark history DAO.
  @Override
  public WatermarkHistoryDao watermarkHistoryDao() {
    if (_watermarkHistoryDao != null) {
      return _watermarkHistoryDao;
    } else {
      synchronized(this) {
        if(_watermarkHistoryDao == null) {
          _watermarkHistoryDao = new WatermarkHistoryDaoImpl(this);
        }
        return _watermarkHistoryDao;
      }
    }
  }

  // Backs markMaterialDao on PhotoEditDatabase. The field name differs from the getter name, but
  // both refer to the material content DAO.
  @Override
  public MarkMaterialContentDao markMaterialDao() {
    if (_markMaterialContentDao != null) {
      return _markMaterialContentDao;
    } else {
      synchronized(this) {
        if(_markMaterialContentDao == null) {
          _markMaterialContentDao = new MarkMaterialContentDaoImpl(this);
        }
        return _markMaterialContentDao;
      }
    }
  }

  // Backs recordCacheDao on PhotoEditDatabase, which returns the DAO for RecordCacheEntity rows.
  @Override
  public RecordDao recordCacheDao() {
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDaoImpl(this);
        }
        return _recordDao;
      }
    }
  }

  // Backs worksUploadDao on PhotoEditDatabase. Once built, the same DAO is returned to every
  // caller of this database instance.
  @Override
  public WorksUploadDao worksUploadDao() {
    if (_worksUploadDao != null) {
      return _worksUploadDao;
    } else {
      synchronized(this) {
        if(_worksUploadDao == null) {
          _worksUploadDao = new WorksUploadDaoImpl(this);
        }
        return _worksUploadDao;
      }
    }
  }
}
