/*
 * Saves pending work uploads in a per-user database table. Each bean is cloned, serialized to
 * JSON, and inserted in the background with its class name. Saves, deletes and retry-count updates
 * are launched without waiting, while getAll suspends until one user's rows are read. One lazily
 * created DAO serves every call.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload.cache

import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.module.ttxs.imageedit.common.database.PhotoEditDatabase
import com.ixsatix.module.ttxs.imageedit.common.database.works.WorksUploadEntity
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.works.upload.IWorksUploadBean

object WorksCacheHelper {

    /**
     * The DAO is fetched on first use, so the database is not opened when the object is first
     * loaded.
     */
    private val uploadDaoLazy = lazy {
        PhotoEditDatabase.getInstance().worksUploadDao()
    }

    private val uploadDao by uploadDaoLazy

    fun save(worksUploadBean: IWorksUploadBean, userId: Long) {
        // Snapshot the bean before the save runs in the background
        val clone = worksUploadBean.clone()
        CoroutineExt.launchIO {
            try {
                // Anonymous or local classes have no canonical name, so such beans are skipped
                // without saving or reporting.
                clone.javaClass.canonicalName?.let {
                    val worksUploadEntity = WorksUploadEntity(
                        clone.localWorkId,
                        userId,
                        ElementGsonProvider.getGson().toJson(clone),
                        it,
                        retryCount = 0,
                        updateTime = System.currentTimeMillis()
                    )
                    uploadDao.insert(worksUploadEntity)
                }
            } catch (ex: Throwable) {
                // Serialization or insert failures are reported and not rethrown, passing whether
                // workId is zero and the negated auto-save flag.
                ImageMarkStatisticUtils.reportSaveError(
                    clone.editorType,
                    clone.workType,
                    clone.workId == 0L,
                    !clone.isAutoSave,
                    ex.message.toString(),
                    clone.workId,
                    clone.sourceId
                )
            }
        }
    }

    fun delete(localWorkId: String) {
        CoroutineExt.launchIO {
            uploadDao.delete(localWorkId)
        }
    }

    fun updateRetryCount(worksUploadEntity: WorksUploadEntity) {
        CoroutineExt.launchIO {
            // This changes the caller's own entity, so a retryCount of 2 becomes 3 before the
            // update runs.
            worksUploadEntity.retryCount = worksUploadEntity.retryCount + 1
            uploadDao.update(worksUploadEntity)
        }
    }

    suspend fun getAll(userId: Long): List<WorksUploadEntity> {
        return CoroutineExt.withContext {
            uploadDao.getAll(userId)
        }
    }
}
