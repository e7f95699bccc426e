/*
 * Wraps the three DAOs in suspend functions that run on the IO context, so callers never query the
 * database on their own thread. Saving a file first replaces its item rows and then writes the
 * file row. Status updates and deletes read the row first, and do nothing when it is absent.
 */
package com.ixsatix.damfs.db

import com.ixsatix.damfs.DAMFile
import com.ixsatix.damfs.DAMFileItemModel
import com.ixsatix.foundations.sdk.ext.withIoContext

object DAMFSDbManager {
    private val fileDao: DAMFileDao = DAMFSDatabase.getDatabase().getFileDao()
    private val itemDao: DAMFileItemDao = DAMFSDatabase.getDatabase().getItemDao()
    private val uploadedItemDao: DAMUploadedItemDao = DAMFSDatabase.getDatabase().getUploadedItemDao()

    suspend fun getFileByFileId(fileId: Long): DAMFileEntity? = withIoContext {
        fileDao.getFile(fileId)
    }

    suspend fun getItemsByFileId(fileId: Long): List<DAMFileItemModel> = withIoContext {
        itemDao.getItems(fileId)
    }

    suspend fun saveFile(file: DAMFile, uploadStatusExtraData: String) {
        withIoContext {
            saveFileItems(file.fileId, file.items)
            fileDao.save(DAMFileEntity(file.fileId, file.status.value, uploadStatusExtraData, file.userId))
        }
    }

    private suspend fun saveFileItems(fileId: Long, items: List<DAMFileItemModel>) {
        withIoContext {
            // Removing the stored rows for this id before inserting makes the table match the
            // given list, instead of adding to rows from earlier saves.
            getItemsByFileId(fileId).apply {
                itemDao.delete(this)
            }
            itemDao.insert(items)
        }
    }

    suspend fun deleteFile(fileId: Long) = withIoContext {
        fileDao.getFile(fileId)?.run {
            fileDao.delete(this)
        }
    }

    suspend fun getUnsynchronizedFilesByUser(userId: Long): List<DAMFileEntity> = withIoContext {
        fileDao.getUnsynchronized(userId)
    }

    suspend fun updateFileStatus(fileId: Long, statusValue: Int) = withIoContext {
        // If there is no row for the id, run is skipped and nothing is saved.
        fileDao.getFile(fileId)?.run {
            status = statusValue
            fileDao.save(this)
        }
    }

    /**
     * Returns true only when an uploaded-item row exists with exactly this URL.
     */
    suspend fun isItemUploaded(remoteUrl: String): Boolean = withIoContext {
        uploadedItemDao.getByRemoteUrl(remoteUrl) != null
    }

    suspend fun saveUploadedItemList(itemList: List<DAMFileItemModel>) {
        withIoContext {
            val entityList = itemList.map { DAMUploadedItemEntity(it.remoteUrl) }
            uploadedItemDao.insert(entityList)
        }
    }
}
