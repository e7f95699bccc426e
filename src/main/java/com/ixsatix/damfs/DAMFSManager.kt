/*
 * Single entry point for file transfers. It sets the file's status first, then hands the work to
 * the uploader singleton or a lazily created downloader. Before uploading, it gathers the MD5 list
 * with Md5Collector. canReEdit answers from the status code where it can and otherwise asks the
 * uploader for the stored upload state.
 */
package com.ixsatix.damfs

import com.ixsatix.damfs.collector.Md5Collector

object DAMFSManager{

    private val mUploader: DAMFSUploader by lazy {
        DAMFSUploader
    }

    private val mDownloader by lazy {
        DAMFSDownloader()
    }

    /**
     * Only UPLOADING or DOWNLOADING files have a task to cancel; any other status does nothing.
     */
    fun cancelTask(file: DAMFile){
        if(file.status==DAMFileStatus.UPLOADING){
            mUploader.cancelUpload(file)
        }else if(file.status==DAMFileStatus.DOWNLOADING){
            mDownloader.cancelDownload(file)
        }
    }

    fun stopAllUploads(){
        mUploader.clearOtherUsersFiles()
    }

    suspend fun download(file: DAMFile, callback: DAMFileCallback){
        file.status = DAMFileStatus.DOWNLOADING
        mDownloader.downloadItems(file,callback)
    }

    suspend fun queryUploadStatus(fileId: Long): DAMFileUploadStatus {
        return mUploader.getFileUploadState(fileId)
    }

    suspend fun upload(file: DAMFile, isCommit: Boolean, extraData: Map<String, Any>): String {
        file.status = DAMFileStatus.UPLOADING
        val md5List = Md5Collector().collect(file)
        return mUploader.start(file, md5List,isCommit,extraData)
    }

    /**
     * A status equal to AVAILABLE.value returns true with no lookup. Any code other than
     * UNAVAILABLE or AVAILABLE suspends on the upload-state query, and an UNKNOWN result from it
     * counts as not editable.
     */
    suspend fun canReEdit(status:Int,fileId: Long): Boolean{
        if (status==DAMFileStatus.UNAVAILABLE.value) {
            return false
        }
        if (status==DAMFileStatus.AVAILABLE.value) {
            return true
        }
        return when(queryUploadStatus(fileId)){
            DAMFileUploadStatus.UNAVAILABLE,DAMFileUploadStatus.UNKNOWN->false
            else -> true
        }
    }
}
