/*
 * Uploads a file's items to OSS. getOssTokensAndUrls asks the API for one temporary credential per
 * item, sending each item's md5 and extension, and logs how long the request took and how it
 * ended. createOssTaskList pairs those credentials with the file's items by index and builds one
 * task per remote URL that is neither repeated in this call nor already recorded as uploaded. Each
 * task gets its own OSSClient, whose credential provider calls getOssTokensAndUrls again once the
 * token has expired. uploadItems2Oss chains these steps, starts the group upload and reports the
 * result through the caller's success and failure callbacks.
 */
package com.ixsatix.damfs.oss

import android.text.TextUtils
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.ixsatix.analytics.android.sdk.analyticsa.DAMFSWindLogUtils
import com.ixsatix.damfs.DAMFSUploader
import com.ixsatix.damfs.DAMFile
import com.ixsatix.damfs.db.DAMFSDbManager
import com.ixsatix.damfs.service.DAMFSApiService
import com.ixsatix.damfs.service.DAMFSApiServiceManager
import com.ixsatix.damfs.service.token.DAMFSAliyunRequestModel
import com.ixsatix.damfs.service.token.DAMFSAliyunTokenModel
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.http.ApiResponse
import com.ixsatix.oss.GDOSSManager
import com.ixsatix.oss.models.uploadTask.GDOSSUploadGroupTask
import com.ixsatix.oss.models.uploadTask.UploadTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DAMFSOSSManager {

    /**
     * Created on first use, so the service manager is not touched until a token request or a
     * credential refresh needs it.
     */
    private val mDAMApiService: DAMFSApiService by lazy {
        DAMFSApiServiceManager.getApiService()
    }

    /**
     * 计算文件总大小
     */
    internal suspend fun calculateFilesSize(taskList: List<UploadTask>): Long = CoroutineExt.withIo {
        // Sums byte lengths. A missing file adds nothing, and a SecurityException from length()
        // skips that file. For example, files of 300 and 700 bytes plus one missing file give
        // 1000.
        var size = 0L
        taskList.forEach {
            val file = File(it.localPath)
            if (file.exists()) {
                try {
                    size += file.length()
                } catch (e: SecurityException) {
                    e.printStackTrace()
                }
            }
        }
        return@withIo size
    }

    /**
     * OSS Client
     */
    private fun createOssClient(itemId: Long, token: String, md5: String, path: String, model: DAMFSAliyunTokenModel): OSSClient {
        // The OSS SDK calls this provider whenever it needs credentials. It returns the token
        // built from the model while that token is still valid, and otherwise fetches a fresh one
        // for this single item.
        val credentialProvider = object : OSSFederationCredentialProvider() {

            override fun getFederationToken(): OSSFederationToken {

                val date = Date()
                // The API's expiration is read as "yyyy-MM-dd HH:mm:ss" in GMT+8 and handed to the
                // SDK as "yyyy-MM-dd'T'HH:mm:ss" in GMT, keeping the same instant. For example,
                // 20:00:00 in GMT+8 becomes 12:00:00 in GMT.
                val gmt8Format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                gmt8Format.timeZone = TimeZone.getTimeZone("GMT+8")
                val gmtFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                gmtFormat.timeZone = TimeZone.getTimeZone("GMT")
                // SimpleDateFormat.parse throws if the expiration string does not match the GMT+8
                // pattern.
                val expiration = gmt8Format.parse(model.expiration)
                val currentToken = OSSFederationToken(
                    model.accessKeyId,
                    model.accessKeySecret,
                    model.securityToken,
                    gmtFormat.format(expiration)
                )
                // Compares the device clock with the parsed expiration. The model's token is
                // reused until that moment is reached.
                if (date.before(expiration)) {
                    return currentToken
                } else {
                    return runBlocking {  // but this expression blocks the thread
                        val result = getOssTokensAndUrls(itemId, token, listOf(md5), listOf(path))
                        // Only the first credential in the response is used, since the request
                        // carried one md5. On failure or an empty body the expired currentToken is
                        // returned unchanged.
                        if (result?.isSuccessful() == true && result.body() != null && result.body()?.isNotEmpty() == true) {
                            val it = result.body()?.get(0)
                            val expiration1 = gmt8Format.parse(it!!.expiration)
                            OSSFederationToken(
                                it.accessKeyId,
                                it.accessKeySecret,
                                it.securityToken,
                                gmtFormat.format(expiration1)
                            )
                        } else {
                            currentToken
                        }
                    }
                }
            }
        }
        // Each client is bound to the endpoint given in that item's credential model.
        return OSSClient(IxsatixApplication.getContext(), model.endpoint, credentialProvider)
    }

    /**
     * 创建OSS Task
     */
    internal suspend fun createOssTaskList(file: DAMFile, list: List<DAMFSAliyunTokenModel>): List<UploadTask> {
        // Tracks remote URLs already queued during this call, so two items that map to the same
        // object are uploaded only once.
        val remoteUrlSet = mutableSetOf<String>()
        val taskList = mutableListOf<UploadTask>()
        val items = file.items
        (0 until items.size).forEach {
            // 上传路径去重
            val token = list[it]
            val remoteUrl = token.finalUrl
            if (remoteUrlSet.contains(remoteUrl)) {
                return@forEach
            }

            // 如果当前的 remoteUrl 已经被上传了，则跳过，不再进行上传
            if (DAMFSDbManager.isItemUploaded(remoteUrl)) {
                Logger.info(DAMFSOSSManager::class.simpleName, "remoteUrl 资源已上传，跳过本地上传")
                return@forEach
            }

            val client = createOssClient(file.fileId, file.fileToken, items[it].md5, items[it].localUrl, token)
            taskList.add(UploadTask(client, token.bucketName, token.objectName, items[it].localUrl))
            remoteUrlSet.add(remoteUrl)
        }
        return taskList
    }

    /**
     * 获取 OSS Token
     */
    suspend fun getOssTokensAndUrls(
        fileId: Long,
        fileToken: String,
        md5List: List<String>,
        localPaths: List<String>
    ): ApiResponse<List<DAMFSAliyunTokenModel>>? = CoroutineExt.withIo {
        // Start time for the elapsed duration reported in the success or failure log.
        val time0 = System.currentTimeMillis()
        DAMFSWindLogUtils.getOSStokenBegin(fileId,fileToken)
        val requestModel = DAMFSAliyunRequestModel()
        (md5List.indices).forEach {
            val path = localPaths[it]
            var extension = FileUtils.getFileExtension(path)
            if (TextUtils.isEmpty(extension)) {
                DAMFSWindLogUtils.getFileExtensionFailed(path, File(path).exists())
                // 如果获取不到文件格式，则赋值一个默认值 "jpg"
                extension = "jpg"
            }
            // Request items keep the order of md5List, which lets the returned credentials line up
            // with the file's items by index.
            requestModel.files.add(DAMFSAliyunRequestModel.RequestItem(md5List[it], extension))
        }

        // 获取token
        var response: ApiResponse<List<DAMFSAliyunTokenModel>>? = null
        var exception: Throwable? = null
        // Any Throwable leaves response null. It is kept only to build the failure log message.
        try {
            response = mDAMApiService.getAliyunTokens(requestModel).execute()
        } catch (e: Throwable) {
            e.printStackTrace()
            exception = e
        }
        val time = System.currentTimeMillis() - time0
        // A response counts as a success only if it exists, reports success and has a body.
        // Anything else is logged with either the exception text or the HTTP code and message.
        if (response != null && response.isSuccessful() && response.body() != null) {
            DAMFSWindLogUtils.getOSSTokenSuccess(fileId, time,fileToken)
        } else {
            val errorMsg = if (response == null) {
                "response 为 null, exception = ${exception?.message}, cause = ${exception?.cause?.message}"
            } else {
                "${response.code()} - ${response.message()}"
            }
            DAMFSWindLogUtils.getOSSTokenFailed(fileId, time, errorMsg,fileToken)
        }
        // The response is returned even when it is unsuccessful or null, so callers must check
        // isSuccessful and body themselves.
        return@withIo response
    }

    /**
     * 上传文件列表到 OSS
     */
    suspend fun uploadItems2Oss(
        file: DAMFile,
        tokens: List<DAMFSAliyunTokenModel>,
        isHighPriority: Boolean,
        successBlock: () -> Unit,
        failedBlock: () -> Unit,
        isRetry: Boolean
    ) =
        CoroutineExt.withIo {
            var gdossUploadGroupTask: GDOSSUploadGroupTask? = null
            val list = createOssTaskList(file, tokens)
            // An empty list means every item was a duplicate or already uploaded. Success is
            // reported at once and the function returns null.
            if (list.isEmpty()) {
                successBlock.invoke()
            } else {
                // Bytes are converted to KB by integer division. For example, 5000 bytes gives 4
                // and 1000 bytes gives 0.
                val size = calculateFilesSize(list)/1024
                DAMFSWindLogUtils.uploadRawDataBegin(file.fileId,size, isRetry)
                val task = GDOSSUploadGroupTask(list)
                gdossUploadGroupTask = task
                GDOSSManager.startTask(task, object : GDOSSManager.TaskListener {
                    override fun onSuccess() {
                        // Saving runs in a launched coroutine that nobody awaits, so successBlock
                        // can run before the items are recorded as uploaded.
                        CoroutineExt.launch(GlobalScope) { DAMFSDbManager.saveUploadedItemList(file.items) }
                        DAMFSWindLogUtils.uploadRawDataSuccess(file.fileId,size, isRetry)
                        Logger.debug(
                            DAMFSUploader::class.simpleName,
                            "GDOSSManager ${file.fileId} success!!"
                        )
                        successBlock.invoke()
                    }

                    // Progress updates are ignored.
                    override fun onProgress(progress: Float) {}

                    // A cancelled upload is reported through failedBlock, just like an error.
                    override fun onCancel() {
                        Logger.debug(
                            DAMFSUploader::class.simpleName,
                            "GDOSSManager ${file.fileId} cancel!!"
                        )
                        failedBlock.invoke()
                    }

                    override fun onError(msg: String?) {
                        // A null message is logged as a generic "上传失败" text.
                        DAMFSWindLogUtils.uploadRawDataFailed(file.fileId,size, msg ?: "上传失败", isRetry)
                        Logger.debug(
                            DAMFSUploader::class.simpleName,
                            "GDOSSManager ${file.fileId} error!! msg = $msg"
                        )
                        failedBlock.invoke()
                    }
                })
            }
            // Returns the started group task, or null when nothing needed uploading.
            return@withIo gdossUploadGroupTask
        }
}
