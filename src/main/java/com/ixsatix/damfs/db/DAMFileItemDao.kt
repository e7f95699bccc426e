/*
 * Room access to the item rows (one per local file of a DAMFS file; implementation:
 * DAMFileItemDao_Impl).
 */
package com.ixsatix.damfs.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixsatix.damfs.DAMFileItemModel

@Dao
interface DAMFileItemDao {

    @Query("SELECT * FROM DAMFileItemModel WHERE fileId = :fileId")
    fun getItems(fileId: Long): List<DAMFileItemModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(items: List<DAMFileItemModel>)

    @Delete
    fun delete(items: List<DAMFileItemModel>)
}
