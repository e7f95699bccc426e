/*
 * A SQLiteOpenHelper that owns the disk cache database file and its one table, whose names come
 * from DiskCacheDao. Each instance holds one DAO created with this helper. The database opens on
 * the DAO's first getReadableDatabase or getWritableDatabase call. newInstance uses the
 * application context.
 */
package com.ixsatix.painter.core.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixsatix.foundations.framework.application.IxsatixApplication;

/**
 * 磁盘缓存记录所在的数据库
 */
public class DiskCacheDatabase extends SQLiteOpenHelper {
    private static final String NAME = "painter_disk_cache.db";
    /**
     * Raising this number makes the helper call onUpgrade on existing databases.
     */
    private static final int VERSION = 1;

    /**
     * The DAO only stores the helper during construction. It opens nothing until it is used.
     */
    private final DiskCacheDao dao = new DiskCacheDao(this);

    private DiskCacheDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static DiskCacheDatabase newInstance() {
        return new DiskCacheDatabase(IxsatixApplication.getContext());
    }

    public DiskCacheDao diskCacheDao() {
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key_str as primary key is what lets the DAO's CONFLICT_REPLACE insert replace rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DiskCacheDao.TABLE + " ("
                + DiskCacheDao.COLUMN_KEY + " TEXT PRIMARY KEY NOT NULL, "
                + DiskCacheDao.COLUMN_WIDTH + " INTEGER NOT NULL, "
                + DiskCacheDao.COLUMN_HEIGHT + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored record and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + DiskCacheDao.TABLE);
        onCreate(db);
    }
}
