/*
 * Provides the app-wide Room database file photo_edit.db as a lazily created singleton, plus the
 * six schema upgrades that carry an older file from version 1 up to version 7. getInstance builds
 * the database from the application context with all migrations attached. Callers then reach each
 * table through the abstract DAO getters, which the generated subclass implements. Each migration
 * only creates, drops or alters tables and never copies or rewrites rows.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.sql.base.BaseDatabase;

/**
 * 图片编辑本地数据库管理
 */
public abstract class PhotoEditDatabase extends BaseDatabase {

  /**
   * Volatile, so a thread that reads it outside the lock sees a fully built database rather than a
   * partly published reference. It is written only inside the synchronized block of getInstance.
   */
  private static volatile PhotoEditDatabase instance;

  public static PhotoEditDatabase getInstance() {
    // The unlocked check is the fast path once the database exists. The second check inside the
    // lock stops two racing first callers from each building a database over the same file.
    if (instance == null) {
      synchronized (PhotoEditDatabase.class) {
        if (instance == null) {
          // Every migration must be registered here. Room reaches version 7 by chaining these
          // steps, so leaving one out (say 3→4) makes opening an older file fail instead of
          // upgrading it.
          instance = Room.databaseBuilder(IxsatixApplication.getContext(), PhotoEditDatabase.class,
              "photo_edit.db")
              .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5,
                  MIGRATION_5_6, MIGRATION_6_7)
              .build();
        }
      }
    }
    return instance;
  }

  /**
   * Version 1→2 adds the watermark history table, keyed by the text column rid. IF NOT EXISTS lets
   * the statement succeed even if the table is already present.
   */
  private static Migration MIGRATION_1_2 = new Migration(1, 2) {
    @Override
    public void migrate(final SupportSQLiteDatabase database) {
      database.execSQL("CREATE TABLE IF NOT EXISTS `WatermarkHistoryInfoBean` (`rid` TEXT NOT NULL, "
          + "`elementLeft` REAL NOT NULL, `elementTop` REAL NOT NULL, `elementWidth` REAL NOT NULL, "
          + "`elementHeight` REAL NOT NULL, `rotateAngle` REAL NOT NULL,"
          + " `painterWidth` REAL NOT NULL, `painterHeight` REAL NOT NULL, `alpha` INTEGER NOT NULL, "
          + "PRIMARY KEY(`rid`))");
    }
  };
  private static Migration MIGRATION_2_3 = new Migration(2, 3) {
    @Override
    public void migrate(final SupportSQLiteDatabase database) {
      // Column names, types and NOT NULL flags must match what validateMigration expects for
      // version 7, or the upgraded file is rejected on open.
      database.execSQL("CREATE TABLE IF NOT EXISTS `ImageMarkResourceBeanV3` "
          + "(`logicId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
          + "`markId` INTEGER NOT NULL, `oldMarkId` INTEGER NOT NULL, "
          + "`userId` INTEGER NOT NULL, "
          + "`categoryType` INTEGER NOT NULL, `functionType` TEXT, "
          + "`categoryId` TEXT, "
          + "`preview` TEXT, `price` INTEGER NOT NULL, "
          + "`userOverRole` INTEGER NOT NULL, "
          + "`itemPrice` REAL NOT NULL, `modifiedAt` INTEGER NOT NULL, `customId` INTEGER NOT NULL,"
          + " `picture` TEXT,"
          + " `recordId` TEXT, `record` TEXT)");
      // Also at 2→3, the material content table starts with only four columns. Its price and
      // userOverRole columns are added later by 5→6.
      database.execSQL("CREATE TABLE IF NOT EXISTS `MarkMaterialContentBean` "
          + "(`id` INTEGER NOT NULL, `type` TEXT, `content` TEXT, "
          + "`updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
  };
  private static Migration MIGRATION_3_4 = new Migration(3, 4) {
    @Override
    public void migrate(final SupportSQLiteDatabase database) {
      // This table exists only between versions 4 and 5, because the next step drops it, so a file
      // at version 7 never has it.
      database.execSQL("CREATE TABLE IF NOT EXISTS `MarkImageUploadRecordBean` "
          + "(`localPath` TEXT NOT NULL, `url` TEXT,"
          + " PRIMARY KEY(`localPath`))");
    }
  };
  private static Migration MIGRATION_4_5 = new Migration(4, 5) {
    @Override
    public void migrate(final SupportSQLiteDatabase database) {
      // Plain DROP without IF EXISTS assumes 3→4 already ran. SQLite raises an error if the table
      // is missing, which aborts the upgrade.
      database.execSQL("DROP TABLE `MarkImageUploadRecordBean`");
      // RecordCacheEntity gets an autoincrement integer key plus three NOT NULL integer ids and
      // three nullable text columns.
      database.execSQL("CREATE TABLE IF NOT EXISTS `RecordCacheEntity` "
          + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
          + "`userId` INTEGER NOT NULL,"
          + "`myWorkId` INTEGER NOT NULL,"
          + "`workId` INTEGER NOT NULL, "
          + "`type` TEXT, "
          + "`contentJson` TEXT,"
          + "`contentMD5` TEXT)");
    }
  };
  private static Migration MIGRATION_5_6 = new Migration(5, 6) {
    @Override public void migrate(SupportSQLiteDatabase database) {
      // SQLite accepts a NOT NULL column in ALTER TABLE only with a default, so every existing
      // material row receives 0 for price and for userOverRole.
      database.execSQL(
          "ALTER TABLE MarkMaterialContentBean ADD COLUMN price INTEGER NOT NULL DEFAULT 0");
      database.execSQL(
          "ALTER TABLE MarkMaterialContentBean ADD COLUMN userOverRole INTEGER NOT NULL DEFAULT 0");
    }
  };

  private static Migration MIGRATION_6_7 = new Migration(6, 7) {
    @Override public void migrate(SupportSQLiteDatabase database) {
      // Version 6→7 adds WorksUploadEntity with a text primary key and every column NOT NULL.
      database.execSQL("CREATE TABLE IF NOT EXISTS `WorksUploadEntity` (`id` TEXT NOT NULL, "
          + "`userId` INTEGER NOT NULL, `json` TEXT NOT NULL, `className` TEXT NOT NULL, "
          + "`retryCount` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
    }
  };

  /**
   * These getters are implemented by PhotoEditDatabase_Impl, where each returns one DAO that is
   * created on first use and then cached for this database instance.
   */
  public abstract ImageMarkResourceDao imageMarkResourceDao();

  public abstract WatermarkHistoryDao watermarkHistoryDao();

  public abstract MarkMaterialContentDao markMaterialDao();

  /**
   * 记录缓存
   */
  public abstract RecordDao recordCacheDao();

  /**
   * 未上传完成的作图记录
   */
  public abstract WorksUploadDao worksUploadDao();
}
