/*
 * Defines the Room database kept in videoEdit.db, which stores History and HistoryKeyEntity rows
 * and exposes their two DAOs through one lazily built instance. A chain of migrations moves any
 * older on-disk schema up to version 8 one step at a time, so an existing install keeps its saved
 * edits when the schema changes. Room picks each migration by its start and end versions, and each
 * step assumes the tables exactly as the previous step left them. Callers reach the database only
 * through shared.
 */
package com.ixsatix.video.clip.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.sql.base.BaseDatabase
import com.ixsatix.video.clip.db.dao.HistoryDao
import com.ixsatix.video.clip.db.dao.LinkDao
import com.ixsatix.video.clip.db.entity.History
import com.ixsatix.video.clip.db.entity.HistoryKeyEntity

/**
 * The version must equal the end version of the last migration. If Room finds no path from the
 * on-disk version, opening the database fails.
 */
@Database(entities = [History::class, HistoryKeyEntity::class], version = 8, exportSchema = false)
internal abstract class EditDatabase : BaseDatabase() {
    abstract val linkDao: LinkDao
    abstract val historyDao: HistoryDao

    companion object {
        /**
         * The new columns are added as NOT NULL with DEFAULT 0. SQLite refuses to add a NOT NULL
         * column without a default, and the default gives existing rows a value.
         */
        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE HistoryModel ADD COLUMN updateTime INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE HistoryModel ADD COLUMN durationTime INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE HistoryModel ADD COLUMN workId INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE HistoryModel ADD COLUMN userId INTEGER NOT NULL DEFAULT 0")
            }
        }
        /**
         * HistoryModel is replaced by History in three steps: create the new table, copy the rows,
         * drop the old one. The old editId becomes the text primary key id.
         */
        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    """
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
)""".trimIndent()
                )
                // Rows with a null coverPath or content are skipped because the new columns are
                // NOT NULL. Those rows are gone once HistoryModel is dropped below.
                database.execSQL(
                    """
INSERT INTO History (id, coverPath, content, contentVersion, durationTime, updateTime, isUploadSuccess, isUnfinished, workId, userId)
SELECT editId, coverPath, content, contentVersion, durationTime, updateTime, isUploadSuccess, isUnfinished, workId, userId FROM HistoryModel
WHERE coverPath IS NOT NULL AND content IS NOT NULL""".trimIndent()
                )
                // The drop must come after the copy, or the rows would be lost before they reach
                // History.
                database.execSQL("DROP TABLE HistoryModel")
            }
        }

        /**
         * The Mapping table created here is dropped again in the 7-to-8 step.
         */
        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    """
CREATE TABLE Mapping (
    path TEXT PRIMARY KEY NOT NULL,
    url TEXT NOT NULL
)""".trimIndent()
                )
                // Each Link row ties one path to one history. The composite primary key allows a
                // path only once per history. ON DELETE CASCADE removes a history's links along
                // with its row.
                database.execSQL(
                    """
CREATE TABLE Link (
    historyId TEXT NOT NULL,
    path TEXT NOT NULL,
    FOREIGN KEY (historyId) REFERENCES History(id) ON DELETE CASCADE,
    PRIMARY KEY (historyId, path)
)""".trimIndent()
                )
                database.execSQL("ALTER TABLE History ADD COLUMN coverWidth INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE History ADD COLUMN coverHeight INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE History ADD COLUMN refId INTEGER NOT NULL DEFAULT 0")
                // Existing rows get 6, the same default the entity declares for repoType.
                database.execSQL("ALTER TABLE History ADD COLUMN repoType INTEGER NOT NULL DEFAULT 6")
            }
        }

        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // This column is nullable and has no default, so existing rows get NULL. That
                // matches the nullable title in the entity.
                database.execSQL("ALTER TABLE History ADD COLUMN title TEXT")
            }
        }

        private val migration6To7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE History ADD COLUMN templateId INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val migration7To8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Mapping is not among the declared entities, so the last step removes it.
                database.execSQL("DROP TABLE Mapping")
            }
        }

        /**
         * lazy builds the database once, on first access, using the application context. The
         * migrations can be listed in any order, but each one must be present, or upgrading from
         * that version fails.
         */
        val shared: EditDatabase by lazy {
            Room.databaseBuilder(
                IxsatixApplication.getContext(),
                EditDatabase::class.java,
                "videoEdit.db"
            )
                .allowMainThreadQueries()
                .addMigrations(
                    migration1To2,
                    migration2To3,
                    migration3To4,
                    migration4To5,
                    migration5To6,
                    migration6To7,
                    migration7To8,
                )
                .build()
        }
    }
}
