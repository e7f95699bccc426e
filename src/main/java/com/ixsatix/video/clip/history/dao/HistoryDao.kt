package com.ixsatix.video.clip.history.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixsatix.video.clip.history.model.History

/**
 * Drafts of the video editor (HistoryDaoImpl is its Room implementation).
 */
@Dao
interface HistoryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(history: History)

    @Query("SELECT * FROM History WHERE id = ?")
    fun findById(id: String?): History?

    /** Newest first. */
    @Query("SELECT * FROM History ORDER BY updateTime DESC")
    fun getPending(): List<History>

    /** Read as a property (`historyDao.all`) by its Kotlin callers. */
    @get:Query("SELECT * FROM History")
    val all: List<History>

    @Query("DELETE FROM History WHERE id = ?")
    fun delete(id: String?)
}
