/*
 * Logs the result of totalling a cache folder as GDStorage events: total size, file count and
 * elapsed time on success, or an error message on failure. Both methods carry @Deprecated, so
 * Kotlin callers get a warning, but the methods still build and send events through the usual
 * GdLogDataWrapper chain.
 */
package com.ixsatix.analytics.android.sdk.analyticsa

/**
 * 存储模块日志上报
 */
object GDStorageWindLogUtils {
    /**
     * 缓存文件总计成功
     *
     * @param folderPath 文件夹路径
     * @param totalSize 总大小
     * @param totalNum 总数
     * @param durationMilliseconds 耗时(毫秒)
     */
    @Deprecated("该日志方法已废弃！")
    fun sumFileCacheSuccess(folderPath: String?, totalSize: Long, totalNum: Long, durationMilliseconds: Long) {
        val attributes = mutableMapOf<String, Any>()
        folderPath?.let { attributes["folderPath"] = it }
        attributes["totalSize"] = totalSize
        attributes["totalNum"] = totalNum
        attributes["durationMilliseconds"] = durationMilliseconds
        GdLogDataWrapper.newWrapper().module("GDStorage").logType("sum_file_cache_success").message("缓存文件总计成功").level("INFO").attributes(attributes)
            .onTrackLog()
    }

    /**
     * 缓存文件总计失败
     *
     * @param folderPath 文件夹路径
     * @param errorMsg 错误信息
     * @param durationMilliseconds 耗时(毫秒)
     */
    @Deprecated("该日志方法已废弃！")
    fun sumFileCacheFailed(folderPath: String?, errorMsg: String?, durationMilliseconds: Long) {
        val attributes = mutableMapOf<String, Any>()
        // A null folderPath or errorMsg is left out, but durationMilliseconds is always present,
        // so a failure with no details still carries its timing.
        folderPath?.let { attributes["folderPath"] = it }
        errorMsg?.let { attributes["errorMsg"] = it }
        attributes["durationMilliseconds"] = durationMilliseconds
        GdLogDataWrapper.newWrapper().module("GDStorage").logType("sum_file_cache_failed").message("缓存文件总计失败").level("WARN").attributes(attributes)
            .onTrackLog()
    }
}
