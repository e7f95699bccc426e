/*
 * Room access to the file rows of the DAMFS database (implementation: DAMFileDao_Impl).
 */
package com.ixsatix.damfs.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DAMFileDao {

    @Query("SELECT * FROM DAMFileEntity WHERE fileId = :fileId")
    fun getFile(fileId: Long): DAMFileEntity?

    /**
     * Rows of this user still UPLOADING (status 2), i.e. not yet confirmed to the server.
     */
    @Query("SELECT * FROM DAMFileEntity WHERE userId = :userId AND status = 2")
    fun getUnsynchronized(userId: Long): List<DAMFileEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(entity: DAMFileEntity)

    @Delete
    fun delete(entity: DAMFileEntity)
}
