/*
 * Declares the Room reads and writes on the RecordCacheEntity table, with each row handled as a
 * RecordExtras. RecordDaoImpl carries them out and RecordRepository calls them.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ixsatix.module.ttxs.imageedit.bean.record.RecordExtras;

@Dao
public interface RecordDao {


    @Query("SELECT * FROM RecordCacheEntity WHERE myWorkId = :myWorkId")
    RecordExtras findByMyWorkId(long myWorkId);

    @Query("SELECT * FROM RecordCacheEntity WHERE contentMD5 = :contentMd5")
    RecordExtras findByContentMd5(String contentMd5);

    @Update
    void update(RecordExtras object);

    /**
     * With REPLACE, a row whose key clashes with an existing row overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecordExtras... object);


    @Delete
    void delete(RecordExtras object);

}
