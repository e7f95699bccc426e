/*
 * SQLite access for disk cache records, one row per content key with a width and height. Each call
 * opens the database through the DiskCacheDatabase helper, and values() and read() convert between
 * rows and DiskCacheEntity. insert replaces any row with the same key, so there is never more than
 * one row per key.
 */
package com.ixsatix.painter.core.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 磁盘缓存记录的读写
 */
public class DiskCacheDao {
    /**
     * DiskCacheDatabase builds its CREATE TABLE from these names, so renaming one here changes the
     * schema too.
     */
    static final String TABLE = "disk_cache";
    static final String COLUMN_KEY = "key_str";
    static final String COLUMN_WIDTH = "width";
    static final String COLUMN_HEIGHT = "height";

    private final DiskCacheDatabase database;

    /**
     * Built by DiskCacheDatabase with itself as the helper.
     */
    DiskCacheDao(DiskCacheDatabase database) {
        this.database = database;
    }

    @Nullable
    public DiskCacheEntity get(String keyStr) {
        // The key is bound as a selection argument, and try-with-resources closes the cursor.
        try (Cursor cursor = database.getReadableDatabase().query(TABLE, null, COLUMN_KEY + " = ?",
                new String[]{keyStr}, null, null, null)) {
            // key_str is the primary key, so at most one row matches. The result is null when no
            // row matches.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public List<DiskCacheEntity> getAll() {
        List<DiskCacheEntity> result = new ArrayList<>();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        try (Cursor cursor = database.getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                result.add(read(cursor));
            }
        }
        return result;
    }

    public void insert(DiskCacheEntity entity) {
        // CONFLICT_REPLACE removes an existing row with the same key_str before inserting, so
        // insert also works as an upsert.
        database.getWritableDatabase().insertWithOnConflict(TABLE, null, values(entity), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(DiskCacheEntity entity) {
        // When no row has this key, nothing changes and nothing is inserted.
        database.getWritableDatabase().update(TABLE, values(entity), COLUMN_KEY + " = ?", new String[]{entity.getKeyStr()});
    }

    public void delete(DiskCacheEntity entity) {
        // Matches on the key only; the entity's width and height play no part.
        database.getWritableDatabase().delete(TABLE, COLUMN_KEY + " = ?", new String[]{entity.getKeyStr()});
    }

    private static ContentValues values(DiskCacheEntity entity) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, entity.getKeyStr());
        values.put(COLUMN_WIDTH, entity.getWidth());
        values.put(COLUMN_HEIGHT, entity.getHeight());
        return values;
    }

    private static DiskCacheEntity read(Cursor cursor) {
        DiskCacheEntity entity = new DiskCacheEntity();
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
        // cursor.
        entity.setKeyStr(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_KEY)));
        entity.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WIDTH)));
        entity.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_HEIGHT)));
        return entity;
    }
}
