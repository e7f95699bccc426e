/*
 * Declares the Room lookup by rid and the replacing insert for WatermarkHistoryInfoBean rows;
 * WatermarkHistoryDaoImpl carries them out.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHistoryInfoBean;

@Dao
public interface WatermarkHistoryDao {


    @Query("SELECT * FROM WatermarkHistoryInfoBean WHERE rid = :rid")
    WatermarkHistoryInfoBean findByRid(String rid);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WatermarkHistoryInfoBean object);

}
