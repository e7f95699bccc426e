/*
 * Resumes the current user's unsynchronized uploads stored in the database, but only while the
 * network is connected. Each entity is rebuilt into a DAMFile from its stored items. A file with
 * no items is marked AVAILABLE at once. Otherwise OSS tokens and URLs are requested with the
 * stored MD5s and local paths and passed to uploadRawData. Errors are sent to the crash bridge and
 * rethrown outside release builds.
 */
package com.ixsatix.damfs

import com.ixsatix.damfs.db.DAMFSDbManager
import com.ixsatix.damfs.db.DAMFileEntity
import com.ixsatix.damfs.oss.DAMFSOSSManager
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.ext.runInBackground
import com.ixsatix.shadowinterface.manager.ShadowManager

object DAMFSReUploadManager {

    suspend fun start() {
        runInBackground {
            // Offline, the whole pass is skipped; nothing retries until start is called again.
            if (!NetworkUtils.isNetworkConnected(IxsatixApplication.getContext())) return@runInBackground

            try {
                val userId = ShadowManager.getUserBridge().getUserId().toLong()
                val fileList = DAMFSDbManager.getUnsynchronizedFilesByUser(userId)
                // Files are handled one at a time, and because the try wraps the whole loop, an
                // exception on one file skips every file after it.
                fileList.forEach {
                    upload(it, false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ShadowManager.getCrashReportBridge().postCatchedException(e)
                if (!EnvironmentManager.getInstance().isRelease()) {
                    throw e
                }
            }
        }
    }

    private suspend fun upload(entity: DAMFileEntity, isCommit: Boolean) {
        val damFile = DAMFile(entity.fileId, "", "")
        // The UPLOADING notice goes out before the items are loaded, so it fires even for files
        // that turn out to be empty.
        DAMFSUploader.notifyFileStatus(DAMFileUploadStatus.UPLOADING,damFile)
        damFile.items.addAll(DAMFSDbManager.getItemsByFileId(entity.fileId))
        // With no stored items there is nothing to send, so the stored extra data is committed
        // with AVAILABLE and no OSS request is made.
        if (damFile.items.isEmpty()){
            DAMFSUploader.uploadFileStatus(damFile, DAMFileStatus.AVAILABLE,entity.uploadStatusExtraData,true)
            return
        }

        val md5List = arrayListOf<String>()
        val localPathList = arrayListOf<String>()
        // Both lists are filled in the same order, so index i in each refers to the same item.
        damFile.items.forEach {
            md5List.add(it.md5)
            localPathList.add(it.localUrl)
        }
        val response = DAMFSOSSManager.getOssTokensAndUrls(entity.fileId,"",md5List,localPathList)
        // On a null, failed or empty response nothing more is done here, beyond the UPLOADING
        // notice already sent.
        if (response!=null&&response.isSuccessful()&&response.body()!=null) {
            DAMFSUploader.uploadRawData(damFile,response.body()!!,isCommit,entity.uploadStatusExtraData,true)
        }
    }
}
