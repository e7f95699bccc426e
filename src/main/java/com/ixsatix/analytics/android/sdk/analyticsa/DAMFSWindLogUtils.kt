/*
 * Logs DAMFS events for MD5 calculation, file and RawData copying, OSS token requests, MetaData
 * submission, RawData upload and CMC status updates, one method per event. Every method takes the
 * same path: it copies its arguments into a fresh attribute map and leaves out nullable values
 * that are null. It then passes module "DAMFS", a fixed log type, a fixed message, a level and the
 * map through a new GdLogDataWrapper chain that ends in onTrackLog. The object holds no state, so
 * calls need no order and do not affect each other. Begin, success and failed methods for one step
 * share attribute keys such as fileID and isRetry.
 */
package com.ixsatix.analytics.android.sdk.analyticsa

/**
 * DAMFS 模块日志上报
 */
object DAMFSWindLogUtils {
    /**
     * MD5计算成功
     */
    fun calculateMd5Success(fileSize: Long, durationMilliseconds: Long) {
        // Both values are always recorded, including zero, and durationMilliseconds is stored
        // exactly as given.
        val attributes = mutableMapOf<String, Any>()
        attributes["fileSize"] = fileSize
        attributes["durationMilliseconds"] = durationMilliseconds
        // INFO marks begin and success events in this object, while failures use WARN or ERROR;
        // every method ends its chain with onTrackLog.
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("calculate_md5_success").message("md5 计算完成").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 检查远端路径失败
     */
    fun checkRemoteUrlFailed(md5: String?, remoteUrl: String?) {
        val attributes = mutableMapOf<String, Any>()
        // The map takes only non-null values, so a null argument is left out. For example,
        // checkRemoteUrlFailed(null, "x") records only remoteUrl, and (null, null) still logs an
        // event with an empty map.
        md5?.let { attributes["md5"] = it }
        remoteUrl?.let { attributes["remoteUrl"] = it }
        // ERROR is used only here, in copyFileFailed and in serverNotResponseFileId; the other
        // failure events log at WARN.
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("check_remote_url_failed").message("md5 和远端路径不匹配").level("ERROR").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 文件拷贝失败
     *
     * @param filePath 文件路径
     * @param errorMessage 错误信息
     */
    fun copyFileFailed(filePath: String?, errorMessage: String?) {
        val attributes = mutableMapOf<String, Any>()
        filePath?.let { attributes["filePath"] = it }
        errorMessage?.let { attributes["errorMessage"] = it }
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("copy_file_failed").message("文件拷贝失败").level("ERROR").attributes(attributes)
            .onTrackLog()
    }

    /**
     * RawData 拷贝成功
     *
     * @param fileSize 文件大小
     * @param durationMilliseconds 耗时(毫秒)
     * @param fileCount 文件数量
     */
    fun copyRawDataSuccess(fileSize: Long, durationMilliseconds: Long, fileCount: Int) {
        // No value is checked, so a zero fileCount or zero fileSize passes through unchanged.
        val attributes = mutableMapOf<String, Any>()
        attributes["fileSize"] = fileSize
        attributes["durationMilliseconds"] = durationMilliseconds
        attributes["fileCount"] = fileCount
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("copy_rawData_success").message("RawData 拷贝完成").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 获取文件扩展名失败
     *
     * @param localPath 本地路径
     * @param fileExists 指定的文件是否存在
     */
    fun getFileExtensionFailed(localPath: String?, fileExists: Boolean) {
        val attributes = mutableMapOf<String, Any>()
        localPath?.let { attributes["localPath"] = it }
        // fileExists is a non-null Boolean and is always recorded, even when localPath is null, so
        // the event still shows whether the file was present.
        attributes["fileExists"] = fileExists
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("get_file_extension_failed").message("获取文件扩展名失败").level("WARN").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 获取 OSS Token 失败
     *
     * @param fileID 文件ID
     * @param durationMilliseconds 耗时(毫秒)
     * @param failReason 失败原因
     * @param fileToken 文件token
     */
    fun getOSSTokenFailed(fileID: Long, durationMilliseconds: Long, failReason: String?, fileToken: String?) {
        // fileID is a Long here, while parseLocalPathNotFound records fileID as a String, so the
        // same key can hold a number or a string across events.
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        attributes["durationMilliseconds"] = durationMilliseconds
        // failReason and fileToken are each dropped independently when null; fileID and
        // durationMilliseconds are always present.
        failReason?.let { attributes["failReason"] = it }
        fileToken?.let { attributes["fileToken"] = it }
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("get_OSSToken_failed").message("获取 OSS Token 失败").level("WARN").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 获取 OSS Token 接口成功
     *
     * @param fileID 文件ID
     * @param durationMilliseconds 耗时(毫秒)
     * @param fileToken 文件token
     */
    fun getOSSTokenSuccess(fileID: Long, durationMilliseconds: Long, fileToken: String?) {
        // This event has no failReason key; it shares fileID and fileToken with the begin and
        // failed events of the same step.
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        attributes["durationMilliseconds"] = durationMilliseconds
        fileToken?.let { attributes["fileToken"] = it }
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("get_OSSToken_success").message("获取 OSS Token 接口成功").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 开始获取 OSS Token 接口
     *
     * @param fileID 文件ID
     * @param fileToken 文件token
     */
    fun getOSStokenBegin(fileID: Long, fileToken: String?) {
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        fileToken?.let { attributes["fileToken"] = it }
        // The log type string is get_OSStoken_begin, with a lowercase t, while the success and
        // failed types use OSSToken; anything matching these events must use the exact strings.
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("get_OSStoken_begin").message("开始获取 OSS Token 接口").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 正则解析得到的本地路径文件无法找到
     *
     * @param fileID 文件ID
     * @param localPath 本地路径
     */
    fun parseLocalPathNotFound(fileID: String?, localPath: String?) {
        val attributes = mutableMapOf<String, Any>()
        fileID?.let { attributes["fileID"] = it }
        localPath?.let { attributes["localPath"] = it }
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("parse_local_path_not_found").message("正则解析得到的本地路径文件无法找到").level("WARN").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 开始提交 MetaData
     *
     * @param fileID 文件ID
     * @param fileToken 文件token
     * @param metadataSize MetaData大小
     */
    fun postMetadataBegin(fileID: Long, fileToken: String?, metadataSize: Double) {
        // metadataSize is a Double and is stored as given, fractional part included.
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        fileToken?.let { attributes["fileToken"] = it }
        attributes["metadataSize"] = metadataSize
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("post_metadata_begin").message("开始提交 MetaData").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 提交 MetaData 失败
     *
     * @param fileID 文件ID
     * @param durationMilliseconds 耗时(毫秒)
     * @param failReason 失败原因
     * @param fileToken 文件token
     * @param metadataSize MetaData大小
     */
    fun postMetadataFailed(fileID: Long, durationMilliseconds: Long, failReason: String?, fileToken: String?, metadataSize: Double) {
        // This method records all five arguments, except that failReason and fileToken are left
        // out when null.
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        attributes["durationMilliseconds"] = durationMilliseconds
        failReason?.let { attributes["failReason"] = it }
        fileToken?.let { attributes["fileToken"] = it }
        attributes["metadataSize"] = metadataSize
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("post_metadata_failed").message("提交 MetaData 失败").level("WARN").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 提交 MetaData 成功
     *
     * @param fileID 文件ID
     * @param durationMilliseconds 耗时(毫秒)
     * @param fileToken 文件token
     * @param metaDataSize MetaData大小
     */
    fun postMetadataSuccess(fileID: Long, durationMilliseconds: Long, fileToken: String?, metaDataSize: Double) {
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        attributes["durationMilliseconds"] = durationMilliseconds
        fileToken?.let { attributes["fileToken"] = it }
        // This method stores the size under metaDataSize, while postMetadataBegin and
        // postMetadataFailed use metadataSize; the keys differ only in case.
        attributes["metaDataSize"] = metaDataSize
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("post_metadata_success").message("提交 MetaData 成功").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 服务端没有返回 FileID
     *
     * @param responseInfo 服务端返回的信息
     */
    fun serverNotResponseFileId(responseInfo: String?) {
        val attributes = mutableMapOf<String, Any>()
        // responseInfo is the only attribute, so a null value produces an event with an empty map.
        responseInfo?.let { attributes["responseInfo"] = it }
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("server_not_response_file_id").message("服务端没有返回 FileID").level("ERROR").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 开始上传 RawData
     *
     * @param fileID 文件ID
     * @param fileSize 文件大小
     * @param isRetry 是否重传
     */
    fun uploadRawDataBegin(fileID: Long, fileSize: Long, isRetry: Boolean) {
        // isRetry is recorded on the begin, success and failed upload events, so a retry's events
        // can be told apart from the first attempt's.
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        attributes["fileSize"] = fileSize
        attributes["isRetry"] = isRetry
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("upload_rawData_begin").message("开始上传 RawData").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 上传 RawData 失败
     *
     * @param fileID 文件ID
     * @param fileSize 文件大小
     * @param failReason 失败原因
     * @param isRetry 是否重传
     */
    fun uploadRawDataFailed(fileID: Long, fileSize: Long, failReason: String?, isRetry: Boolean) {
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        attributes["fileSize"] = fileSize
        // Only failReason is optional here; fileID, fileSize and isRetry are always present.
        failReason?.let { attributes["failReason"] = it }
        attributes["isRetry"] = isRetry
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("upload_rawData_failed").message("上传 RawData 失败").level("WARN").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 上传 RawData 成功
     *
     * @param fileID 文件ID
     * @param fileSize 文件大小
     * @param isRetry 是否重传
     */
    fun uploadRawDataSuccess(fileID: Long, fileSize: Long, isRetry: Boolean) {
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        attributes["fileSize"] = fileSize
        attributes["isRetry"] = isRetry
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("upload_rawData_success").message("上传 RawData 成功").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 开始更新 CMC 状态
     *
     * @param fileID 文件ID
     * @param uploadStatus 上传状态
     * @param isRetry 是否重传
     */
    fun uploadStatusBegin(fileID: Long, uploadStatus: Int, isRetry: Boolean) {
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        // uploadStatus is an Int and is recorded without any range check.
        attributes["uploadStatus"] = uploadStatus
        attributes["isRetry"] = isRetry
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("upload_status_begin").message("开始更新 CMC 状态").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 更新 CMC 状态失败
     *
     * @param fileID 文件ID
     * @param uploadStatus 上传状态
     * @param failReason 失败原因
     * @param isRetry 是否重传
     */
    fun uploadStatusFailed(fileID: Long, uploadStatus: Int, failReason: String?, isRetry: Boolean) {
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        attributes["uploadStatus"] = uploadStatus
        // A null failReason is dropped, so the failed event can carry the same keys as the begin
        // event.
        failReason?.let { attributes["failReason"] = it }
        attributes["isRetry"] = isRetry
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("upload_status_failed").message("更新 CMC 状态失败").level("WARN").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 更新 CMC 状态成功
     *
     * @param fileID 文件ID
     * @param uploadStatus 上传状态
     * @param isRetry 是否重传
     */
    fun uploadStatusSuccess(fileID: Long, uploadStatus: Int, isRetry: Boolean) {
        val attributes = mutableMapOf<String, Any>()
        attributes["fileID"] = fileID
        attributes["uploadStatus"] = uploadStatus
        attributes["isRetry"] = isRetry
        GdLogDataWrapper.newWrapper().module("DAMFS").logType("upload_status_success").message("更新 CMC 状态成功").level("INFO").attributes(attributes)
            .onTrackLog()
    }
}
