/*
 * Room access to the remote URLs already uploaded (implementation: DAMUploadedItemDao_Impl).
 */
package com.ixsatix.damfs.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DAMUploadedItemDao {

    @Query("SELECT * FROM DAMUploadedItemEntity WHERE remoteUrl = :remoteUrl")
    fun getByRemoteUrl(remoteUrl: String): DAMUploadedItemEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(items: List<DAMUploadedItemEntity>)
}
