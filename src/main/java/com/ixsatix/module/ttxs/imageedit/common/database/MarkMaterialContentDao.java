/*
 * Declares the insert-or-replace and lookup-by-id operations on MarkMaterialContentBean rows that
 * MarkMaterialContentDaoImpl carries out.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ixsatix.module.ttxs.imageedit.bean.MarkMaterialContentBean;

@Dao
public interface MarkMaterialContentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MarkMaterialContentBean bean);

    @Query("SELECT * FROM MarkMaterialContentBean WHERE id = :id")
    MarkMaterialContentBean queryById(int id);
}
