/*
 * Provides the Room database for edit history as one lazily built instance reached through the
 * companion. The first read of instance builds it from the application context on the file
 * videoEdit.db and allows queries on the main thread. Room then runs the chained migrations that
 * lie between the stored schema version and the current one. A version 1 file, for example, passes
 * through 1→2, then 2→3, then 3→4, in that order. historyDao is implemented by the subclass Room
 * generates.
 */
package com.ixsatix.video.clip.edit

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.sql.base.BaseDatabase
import com.ixsatix.video.clip.history.dao.HistoryDao

abstract class EditDatabase : BaseDatabase() {

    abstract val historyDao: HistoryDao

    companion object {

        /**
         * The builder runs only when instance is first read, and by then the companion has
         * assigned the migration fields below. Building eagerly here would pass those fields
         * before they were set.
         */
        private val shared = lazy {
            Room
                .databaseBuilder(
                    IxsatixApplication.getContext(),
                    EditDatabase::class.java,
                    "videoEdit.db"
                )
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                .build()
        }

        val instance by shared

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // DEFAULT 0 lets a NOT NULL column be added to a table that already holds rows,
                // and each existing row gets 0.
                database.execSQL("ALTER TABLE HistoryModel ADD COLUMN updateTime INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE HistoryModel ADD COLUMN durationTime INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE HistoryModel ADD COLUMN workId INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE HistoryModel ADD COLUMN userId INTEGER NOT NULL DEFAULT 0")
            }
        }

        // Replaces HistoryModel with History, keeping only rows that have a cover and content
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    CREATE TABLE History (
                        id TEXT PRIMARY KEY NOT NULL,
                        coverPath TEXT NOT NULL,
                        content TEXT NOT NULL, 
                        contentVersion INTEGER NOT NULL,
                        durationTime INTEGER NOT NULL,
                        updateTime INTEGER NOT NULL,
                        isUploadSuccess INTEGER NOT NULL,
                        isUnfinished INTEGER NOT NULL,
                        workId INTEGER NOT NULL,
                        userId INTEGER NOT NULL
                    )
                """.trimIndent())

                // editId becomes the new primary key id. This copy must run before HistoryModel is
                // dropped below, or the old rows would be lost.
                database.execSQL("""
                    INSERT INTO History (id, coverPath, content, contentVersion, durationTime, updateTime, isUploadSuccess, isUnfinished, workId, userId)
                    SELECT editId, coverPath, content, contentVersion, durationTime, updateTime, isUploadSuccess, isUnfinished, workId, userId FROM HistoryModel
                    WHERE coverPath IS NOT NULL AND content IS NOT NULL
                """.trimIndent())

                database.execSQL("DROP TABLE HistoryModel")
            }
        }


    }
}
