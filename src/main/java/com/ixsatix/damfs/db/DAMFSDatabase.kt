/*
 * Declares the Room database over the file, file-item and uploaded-item tables, and hands every
 * caller one shared instance built from the application context.
 */
package com.ixsatix.damfs.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixsatix.damfs.DAMFileItemModel
import com.ixsatix.foundations.framework.application.IxsatixApplication

@Database(entities = [DAMFileEntity::class, DAMFileItemModel::class, DAMUploadedItemEntity::class], version = 1, exportSchema = false)
abstract class DAMFSDatabase : RoomDatabase() {

    abstract fun getFileDao(): DAMFileDao
    abstract fun getItemDao(): DAMFileItemDao
    abstract fun getUploadedItemDao(): DAMUploadedItemDao

    companion object {
        /**
         * This is built eagerly when the companion is first used, so the application context must
         * already be available by then.
         */
        private val instance: DAMFSDatabase =
            Room.databaseBuilder(IxsatixApplication.getContext(), DAMFSDatabase::class.java, "DAMFS.db")
                .build()

        fun getDatabase(): DAMFSDatabase = instance
    }
}
