/*
 * Room DAO for one user's works whose upload has not finished, keyed by a local work id string.
 * Rows are added or replaced, rewritten by id, removed by id, and listed per user.
 */
package com.ixsatix.module.ttxs.imageedit.common.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ixsatix.module.ttxs.imageedit.common.database.works.WorksUploadEntity;

import java.util.List;

/**
 * 未上传完成的作图记录
 */
@Dao
public interface WorksUploadDao {

    /**
     * A work saved again replaces its earlier row (same local work id).
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WorksUploadEntity entity);

    /**
     * Removes at most one row, because id is the key; an id with no row changes nothing.
     */
    @Query("DELETE FROM WorksUploadEntity WHERE id = :localWorkId")
    void delete(String localWorkId);

    /**
     * Matches the row by its id; a work with no stored row is left out, not inserted.
     */
    @Update
    void update(WorksUploadEntity entity);

    /**
     * Oldest first.
     */
    @Query("SELECT * FROM WorksUploadEntity WHERE userId = :userId ORDER BY updateTime")
    List<WorksUploadEntity> getAll(long userId);
}
