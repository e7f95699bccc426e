/*
 * Uploads a DAMFile in two phases. First, start runs in the caller's coroutine. When upload roles
 * are given, it computes md5s, gets OSS tokens and copies the raw items into GDFileStorage. It
 * then posts the metadata JSON to create or confirm a server fileId and saves the file to the
 * local database. Second, a GlobalScope coroutine runs uploadRawData, which queues the items with
 * DAMFSOSSManager; when every item succeeds, uploadFileStatus reports AVAILABLE to the server and
 * the database. Three concurrent maps hold in-flight state, observers receive every status change
 * through notifyFileStatus, and getFileUploadState answers from the in-flight map before the
 * database.
 */
package com.ixsatix.damfs

import com.ixsatix.analytics.android.sdk.analyticsa.DAMFSWindLogUtils
import com.ixsatix.damfs.db.DAMFSDbManager
import com.ixsatix.damfs.meta.DAMFSItemMetaUpdater
import com.ixsatix.damfs.oss.DAMFSOSSManager
import com.ixsatix.damfs.service.DAMFSApiService
import com.ixsatix.damfs.service.DAMFSApiServiceManager
import com.ixsatix.damfs.service.metadata.DAMFSMetaDataApiService
import com.ixsatix.damfs.service.metadata.MetaDataRequestBodyFactory
import com.ixsatix.damfs.service.token.DAMFSAliyunTokenModel
import com.ixsatix.foundations.framework.http.HttpClientProvider
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.FileCopy.Result as OperationResult
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.http.ApiCall
import com.ixsatix.foundations.sdk.http.ApiResponse
import com.ixsatix.foundations.sdk.http.HttpManager
import com.ixsatix.gdstorage.GDFileStorage
import com.ixsatix.oss.models.uploadTask.GDOSSUploadGroupTask
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import okhttp3.RequestBody

object DAMFSUploader {
    /**
     * 本地原始图片在上传过程中，把其数据放在此，上传结束成功或失败都从此 map 中移除
     * key 是 fileId，value 是 [DAMFile]
     */
    private val mUploadingRawDataFileMap: ConcurrentHashMap<Long, DAMFile> by lazy {
        ConcurrentHashMap<Long, DAMFile>()
    }

    /**
     * postMetaData stores each metadata call here just before executing it and removes it once
     * execute returns or throws, keyed by the DAMFile instance, so lookups depend on DAMFile's
     * equals and hashCode.
     */
    private val mMetaDataCallMap: ConcurrentHashMap<DAMFile, ApiCall<String>> by lazy {
        ConcurrentHashMap<DAMFile, ApiCall<String>>()
    }

    /**
     * Holds the OSS group task per DAMFile once uploadItems2Oss returns one. It is removed on
     * success, on failure, on cancellation or by cancelUpload, and only cancelUpload also cancels
     * the removed task.
     */
    private val mOSSUploadTaskMap: ConcurrentHashMap<DAMFile, GDOSSUploadGroupTask> by lazy {
        ConcurrentHashMap<DAMFile, GDOSSUploadGroupTask>()
    }

    private val mDAMApiService: DAMFSApiService by lazy {
        DAMFSApiServiceManager.getApiService()
    }

    /**
     * A separate service built from the shared HTTP client, used only for the create and update
     * calls in postMetaData.
     */
    private val mMetaDataApiService: DAMFSMetaDataApiService by lazy {
        HttpManager.getInstance()
            .build(
                HttpClientProvider.getClient(),
                60000
            )
            .create(DAMFSMetaDataApiService::class.java)
    }

    /**
     * Non-positive ids count as not yet assigned by the server, so a file without a server id
     * never matches an in-flight entry.
     */
    private fun findFile(fileId: Long): DAMFile? {
        return if (fileId <= 0) {
            null
        } else {
            mUploadingRawDataFileMap[fileId]
        }
    }

    /**
     * True only between uploadRawData registering the fileId and one of the removal paths.
     */
    private fun isUploading(fileId: Long): Boolean {
        return mUploadingRawDataFileMap[fileId] != null
    }

    /**
     * 取消上传
     */
    fun cancelUpload(file: DAMFile) {
        // fixme 这里只是移除了最外层的数据，没有取消网络请求
        mUploadingRawDataFileMap.remove(file.fileId)
        // Taking the group task out of the map and cancelling it stops the OSS upload. With the
        // fileId entry gone, getFileUploadState falls back to the database.
        mOSSUploadTaskMap.remove(file)?.cancel()
    }

    /**
     * 取消不属于当前用户的文件上传
     */
    fun clearOtherUsersFiles() {
        val currentUserId = ShadowManager.getUserBridge().userId.toLong()
        // Iterating a ConcurrentHashMap is weakly consistent, so entries added or removed during
        // the loop may or may not be visited, and no ConcurrentModificationException is thrown.
        mUploadingRawDataFileMap.entries.forEach { entry ->
            val file = entry.value
            if (file.userId != currentUserId) {
                file.cancel()
            }
        }
    }

    fun notifyFileStatus(fileStatus: DAMFileUploadStatus, damFile: DAMFile) {
        // Callbacks run on the notifying thread while it holds the list's monitor, so a slow
        // observer delays every other notifier. Because the list is lazy, this first access
        // creates it.
        synchronized(mFileStatusObservers) {
            mFileStatusObservers.forEach {
                it.onFileStatusChanged(fileStatus, damFile)
            }
        }
    }

    private suspend fun onItemsUploadSuccess(
        file: DAMFile,
        uploadStatusExtraData: String,
        isRetry: Boolean
    ) {
        // Reached from the OSS success callback in a new coroutine; it only reports AVAILABLE on
        // the IO dispatcher.
        CoroutineExt.withIO {
            uploadFileStatus(
                file = file,
                fileStatus = DAMFileStatus.AVAILABLE,
                uploadStatusExtraData = uploadStatusExtraData,
                isRetry = isRetry
            )
        }
    }

    /**
     * 上传文件：计算 md5、获取 oss token、复制原始文件、上传元数据并入库，再异步上传原始文件
     *
     * @param isBatch 作为原始文件上传的高优先级标记
     *
     * @param extraData 会转成 json 并随文件状态一起上报
     *
     * @return 元数据接口返回的内容
     */
    suspend fun start(
        file: DAMFile,
        uploadTokenRoles: List<String>,
        isBatch: Boolean,
        extraData: Map<String, Any>
    ): String {
        // Stays null when no roles are given. A null value later means nothing goes to OSS, so the
        // file is saved as AVAILABLE straight away.
        var tokenUrls: List<DAMFSAliyunTokenModel>? = null
        if (uploadTokenRoles.isNotEmpty()) {
            val md5List = getMd5List(uploadTokenRoles)

            // 请求 oss token
            val tokenResponse = DAMFSOSSManager.getOssTokensAndUrls(
                fileId = file.fileId,
                fileToken = file.fileToken,
                md5List = md5List,
                localPaths = uploadTokenRoles
            )

            // 更新 item 的 token 信息
            if (tokenResponse?.isSuccessful != true || tokenResponse.body() == null) {
                // A null response, an unsuccessful code or an empty body each abort start before
                // any copy or metadata post.
                throw RuntimeException("DAMFSUploader OSS token obtain failed!!")
            } else {
                tokenUrls = tokenResponse.body()!!
                // Items get their md5 and token data here, before the metadata is posted.
                DAMFSItemMetaUpdater().update(file, md5List, uploadTokenRoles, tokenUrls)
            }

            // 复制本地原文件到 GD Storage
            copyRawData2GDStorage(file)
        }

        // 先上传元数据（服务端返回 fileId）
        val metaResponse = postMetaData(file)
        if (metaResponse?.isSuccessful == true && metaResponse.body() != null) {
            // For a known fileId, any raw upload still running for that id is cancelled because a
            // new one will follow. Otherwise the server id is read from the body's "id" field, so
            // a body such as {"id": 42} gives fileId 42. Parsing throws if the body is not a JSON
            // object or lacks "id".
            if (file.fileId > 0) {
                findFile(file.fileId)?.cancel()
            } else {
                file.fileId = JsonParser()
                    .parse(metaResponse.body()!!)
                    .asJsonObject
                    .get("id")
                    .asLong
            }
        } else {
            throw RuntimeException("DAMFSUploader post MetaData failed!!")
        }

        if (file.fileId <= 0) {
            // Covers a server id of 0 or less; the raw body is logged before failing.
            DAMFSWindLogUtils.serverNotResponseFileId(metaResponse.body())
            throw RuntimeException("DAMFSUploader MetaData fileId is wrong!!")
        }

        // 为每个 item 设置 fileId
        file.items.forEach {
            it.fileId = file.fileId
        }

        // extraData is serialized once and used twice: in the database record, and as the base
        // JSON object for status reports in uploadFileStatus. It must therefore serialize to a
        // JSON object.
        val gson = Gson()
        val extraDataJson = gson.toJson(extraData)

        // 数据入库
        if (tokenUrls == null) {
            // 没有 token 直接标志为上传成功，然后返回
            file.status = DAMFileStatus.AVAILABLE
            DAMFSDbManager.saveFile(file, extraDataJson)
            return metaResponse.body()!!
        }

        // Saved before the background upload starts, so the record exists when uploadFileStatus
        // later updates its status.
        DAMFSDbManager.saveFile(file, extraDataJson)

        // 异步上传原始文件
        CoroutineExt.safeLaunch(GlobalScope) {
            // The launch outlives the caller, and start returns without waiting. The canceled
            // check skips the upload if the file was cancelled between saving and launching.
            if (!file.canceled) {
                notifyFileStatus(DAMFileUploadStatus.UPLOADING, file)
                uploadRawData(
                    file = file,
                    tokens = tokenUrls,
                    isHighPriority = isBatch,
                    uploadStatusExtraData = extraDataJson,
                    isRetry = false
                )
            }
        }
        return metaResponse.body()!!
    }

    private suspend fun getMd5List(uploadTokenRoles: List<String>): List<String> {
        // 计算 md5
        val md5Begin = System.currentTimeMillis()
        // Used only for logging. The total byte size is integer-divided into KB, so 3000 bytes
        // logs as 2.
        val itemsTotalSize = DAMFSFileUtils.calculateFilesSize(uploadTokenRoles) / 1024
        val md5List = calculateMd5List(uploadTokenRoles)
        val md5End = System.currentTimeMillis()
        DAMFSWindLogUtils.calculateMd5Success(
            fileSize = itemsTotalSize,
            durationMilliseconds = md5End - md5Begin
        )
        return md5List
    }

    /**
     * Registers the file as in flight, checks that every item's local file exists, then queues an
     * OSS group upload whose callbacks drive the rest. It returns once the task is queued, not
     * when the upload ends.
     */
    suspend fun uploadRawData(
        file: DAMFile,
        tokens: List<DAMFSAliyunTokenModel>,
        isHighPriority: Boolean,
        uploadStatusExtraData: String,
        isRetry: Boolean
    ) {
        CoroutineExt.withIO {
            // With no items nothing is registered and no status is reported from here.
            if (file.items.isEmpty()) {
                return@withIO
            }
            // Registered before the existence check so that the UNAVAILABLE report through
            // uploadFileStatus also removes it.
            mUploadingRawDataFileMap[file.fileId] = file
            try {
                // 发现找不到在本地的图，直接标记为不可用
                file.items.forEach {
                    val localFile = File(it.localUrl)
                    // One missing item makes the whole file UNAVAILABLE, and the remaining items
                    // are neither checked nor uploaded.
                    if (!localFile.exists()) {
                        DAMFSWindLogUtils.uploadRawDataFailed(
                            fileID = file.fileId,
                            fileSize = 0,
                            failReason = "no such file: ${it.localUrl}",
                            isRetry = isRetry
                        )
                        // 上传如果发现有无效文件，直接放弃对整个图集的上传
                        uploadFileStatus(
                            file = file,
                            fileStatus = DAMFileStatus.UNAVAILABLE,
                            uploadStatusExtraData = uploadStatusExtraData,
                            isRetry = isRetry
                        )
                        return@withIO
                    }
                }

                // OSS 上传任务组
                val groupTask =
                    DAMFSOSSManager.uploadItems2Oss(
                        file = file,
                        tokens = tokens,
                        isHighPriority = isHighPriority,

                        successBlock = {
                            // 所有原始文件上传成功，再上报文件状态
                            mOSSUploadTaskMap.remove(file)
                            CoroutineExt.safeLaunch(GlobalScope) {
                                // Only the group task has been removed at this point. The fileId
                                // entry stays until uploadFileStatus removes it, so
                                // getFileUploadState keeps returning UPLOADING while the status
                                // call runs.
                                onItemsUploadSuccess(
                                    file = file,
                                    uploadStatusExtraData = uploadStatusExtraData,
                                    isRetry = isRetry
                                )
                            }
                        },

                        failedBlock = {
                            mUploadingRawDataFileMap.remove(file.fileId)
                            mOSSUploadTaskMap.remove(file)
                            notifyFileStatus(DAMFileUploadStatus.FAILED, file)
                        },

                        isRetry = isRetry,
                    )

                // A null task is not tracked, so cancelUpload has no OSS task to cancel for this
                // file.
                if (groupTask != null) {
                    mOSSUploadTaskMap[file] = groupTask
                }
            } catch (e: CancellationException) {
                // Cancellation clears both maps and reports FAILED without sending any status to
                // the server or database.
                mUploadingRawDataFileMap.remove(file.fileId)
                mOSSUploadTaskMap.remove(file)
                notifyFileStatus(DAMFileUploadStatus.FAILED, file)
            }
        }
    }

    /**
     * 把原始文件复制到 GDFileStorage，并更新 item 的本地路径
     */
    private suspend fun copyRawData2GDStorage(file: DAMFile) {
        // Sizes are added per item in truncated KB, so two 1500-byte items sum to 2, not 2.9.
        var filesTotalSize = 0L
        val copyRawDataStartTime = System.currentTimeMillis()
        file.items.forEach {
            filesTotalSize += FileUtils.getFileSize(it.localUrl) / 1024

            // localUrl switches to the copy only when the returned path really exists; otherwise
            // the original path is kept.
            when (val result = GDFileStorage.copyFile2RemoteUrlDir(it.localUrl, it.remoteUrl, false)) {
                is OperationResult.Success -> {
                    val copyResultData = result.data
                    if (FileUtils.isFileExists(copyResultData)) {
                        it.localUrl = copyResultData
                    } else {
                        DAMFSWindLogUtils.copyFileFailed(it.localUrl, "copy success but not exists!")
                    }
                }

                is OperationResult.Failure -> {
                    DAMFSWindLogUtils.copyFileFailed(it.localUrl, result.error)
                }
            }
        }
        val copyRawDataEndTime = System.currentTimeMillis()

        DAMFSWindLogUtils.copyRawDataSuccess(
            fileSize = filesTotalSize,
            durationMilliseconds = copyRawDataEndTime - copyRawDataStartTime,
            fileCount = file.items.size
        )
    }

    private suspend fun postMetaData(file: DAMFile): ApiResponse<String>? {
        return CoroutineExt.withIO {
            val startTime = System.currentTimeMillis()
            // Counts string characters, not encoded bytes, as fractional KB, so 1536 characters
            // gives 1.5.
            val draftKbSize = file.attributes.length / 1024.0
            DAMFSWindLogUtils.postMetadataBegin(
                fileID = file.fileId,
                fileToken = file.fileToken,
                metadataSize = draftKbSize
            )

            val jsonElement = JsonParser().parse(file.attributes)
            val jsonObject = jsonElement.asJsonObject

            // A file with no items is created already AVAILABLE because nothing will be uploaded;
            // otherwise it stays UPLOADING until uploadFileStatus reports the outcome.
            val status = run {
                val itemCount = file.items.size
                if (itemCount == 0) {
                    DAMFileStatus.AVAILABLE.value
                } else {
                    DAMFileStatus.UPLOADING.value
                }
            }
            jsonObject.addProperty("upload_status", status)
            val requestBody: RequestBody =
                MetaDataRequestBodyFactory.create(jsonObject.toString())
            // A positive fileId updates the existing record; otherwise a new record is created
            // under fileToken.
            val call = if (file.fileId > 0) {
                mMetaDataApiService.updateMetaData(file.fileId, requestBody)
            } else {
                mMetaDataApiService.createMetaData(
                    requestBody,
                    file.fileToken
                )
            }
            mMetaDataCallMap[file] = call
            // execute blocks the IO thread, and any exception it throws propagates out of start.
            val result = try {
                call.execute()
            } finally {
                mMetaDataCallMap.remove(file)
            }
            val endTime = System.currentTimeMillis()
            if (result?.isSuccessful == true && result.body() != null) {
                DAMFSWindLogUtils.postMetadataSuccess(
                    fileID = file.fileId,
                    durationMilliseconds = endTime - startTime,
                    fileToken = file.fileToken,
                    metaDataSize = draftKbSize,
                )
            } else {
                val errorMsg =
                    if (result == null) "response 为 null" else "${result.code()} ${result.message()}"
                DAMFSWindLogUtils.postMetadataFailed(
                    fileID = file.fileId,
                    durationMilliseconds = endTime - startTime,
                    failReason = errorMsg,
                    fileToken = file.fileToken,
                    metadataSize = draftKbSize
                )
            }
            // Returned even when unsuccessful; start decides whether to throw.
            result
        }
    }

    /**
     * 上报文件状态到服务端，并更新本地数据库中的状态
     */
    suspend fun uploadFileStatus(
        file: DAMFile,
        fileStatus: DAMFileStatus,
        uploadStatusExtraData: String,
        isRetry: Boolean
    ) {
        CoroutineExt.withIO {
            val sendBeginData = fileStatus.value
            DAMFSWindLogUtils.uploadStatusBegin(
                fileID = file.fileId,
                uploadStatus = sendBeginData,
                isRetry = isRetry
            )

            // The extraData JSON becomes the body, with upload_status added or overwritten, so
            // {"a":1} is sent as {"a":1,"upload_status":<status value>}.
            val jsonElement = JsonParser().parse(uploadStatusExtraData)
            val uploadStatusBody = jsonElement.asJsonObject
            uploadStatusBody.addProperty("upload_status", sendBeginData)
            val fileId = file.fileId

            // 调用接口
            val call = mDAMApiService.updateUploadStatus(fileId, MetaDataRequestBodyFactory.create(uploadStatusBody.toString()))
            // Network exceptions become null, so they follow the failure path instead of escaping
            // the coroutine.
            val result = try {
                call.execute()
            } catch (e: Exception) {
                null
            }
            // Removed whether or not the call succeeded, which ends the in-flight state for this
            // id.
            mUploadingRawDataFileMap.remove(fileId)

            if (result?.isSuccessful != true) {
                val errorMsg =
                    if (result == null) "response 为 null" else "${result.code()} ${result.message()}"
                DAMFSWindLogUtils.uploadStatusFailed(
                    fileID = fileId,
                    uploadStatus = sendBeginData,
                    failReason = errorMsg,
                    isRetry = isRetry
                )
                // 404 时从数据库删除该文件
                if (result?.code() == 404) {
                    // On a 404 the local record is deleted as well as reporting FAILED.
                    DAMFSDbManager.deleteFile(fileId)
                }
                notifyFileStatus(DAMFileUploadStatus.FAILED, file)
                return@withIO
            }

            // Set only after the server accepted the status, so a failed report leaves file.status
            // unchanged.
            file.status = fileStatus
            DAMFSWindLogUtils.uploadStatusSuccess(
                fileID = fileId,
                uploadStatus = sendBeginData,
                isRetry = isRetry
            )

            // 更新本地数据库中的文件状态
            DAMFSDbManager.updateFileStatus(file.fileId, sendBeginData)

            // Statuses outside these three reach observers as UNKNOWN.
            val uploadStatus = when (fileStatus) {
                DAMFileStatus.AVAILABLE -> DAMFileUploadStatus.AVAILABLE
                DAMFileStatus.UNAVAILABLE -> DAMFileUploadStatus.UNAVAILABLE
                DAMFileStatus.UPLOADING -> DAMFileUploadStatus.UPLOADING
                else -> DAMFileUploadStatus.UNKNOWN
            }
            notifyFileStatus(uploadStatus, file)
        }
    }

    /**
     * 查询文件上传状态：正在上传则直接返回，否则根据数据库中的状态返回
     */
    suspend fun getFileUploadState(
        fileId: Long
    ): DAMFileUploadStatus {
        // The in-flight map takes precedence over whatever the database holds.
        if (isUploading(fileId)) {
            return DAMFileUploadStatus.UPLOADING
        } else {
            val fileEntity = DAMFSDbManager.getFileByFileId(fileId) ?: return DAMFileUploadStatus.UNKNOWN
            return when (fileEntity.status) {
                DAMFileStatus.AVAILABLE.value -> DAMFileUploadStatus.AVAILABLE
                DAMFileStatus.UNAVAILABLE.value -> DAMFileUploadStatus.UNAVAILABLE
                // A stored UPLOADING with no in-flight entry means the upload ended without a
                // final status report, so it is reported as FAILED.
                DAMFileStatus.UPLOADING.value -> DAMFileUploadStatus.FAILED
                else -> DAMFileUploadStatus.UNKNOWN
            }
        }
    }

    /**
     * notifyFileStatus reads this list under its monitor, so adding or removing observers must
     * lock the same list.
     */
    private val mFileStatusObservers: MutableList<DAMFileStatusObserver> by lazy {
        ArrayList<DAMFileStatusObserver>()
    }
}
