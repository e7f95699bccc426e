/*
 * Turns font text requests into per-font subset files: requests with the same font name are
 * merged, their characters deduplicated, and the text hashed to name a cached .txt/.ttf pair under
 * a per-font subset directory. Files missing from that cache are fetched from the subset API. Each
 * font's full file is downloaded at the same time through GDOSSManager. The download tasks and the
 * listeners waiting on them are held in two maps keyed by font name, which tie downloads started
 * in resolveSubsetFile to callbacks registered later. clearCaches cancels and empties everything,
 * then deletes the subset files in the background.
 */
package com.ixsatix.painter.editor.element.text.helper

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.HashUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.gdcanvasview.text.FontInfo
import com.ixsatix.gdcanvasview.text.TextJNI
import com.ixsatix.module.common.api.CommonApiClient
import com.ixsatix.module.common.api.bean.FontSubsetRequest
import com.ixsatix.module.common.configs.AppConfig
import com.ixsatix.module.common.manager.HlgFontsManager
import com.ixsatix.module.common.model.FontResource
import com.ixsatix.oss.GDOSSManager
import com.ixsatix.oss.models.download.DownloadTask
import com.ixsatix.shadowinterface.manager.ShadowManager
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileFilter

/**
 *
 *  @Description: 字体子集化辅助类
 */
object FontSubsetHelper {

    /**
     * 字体子集文件下载任务缓存列表
     */
    private val cachedFontTasks = HashMap<String, DownloadTask>()

    /**
     * 字体子集化回调列表（字体名：回调）
     */
    private val pendingCallbacks = HashMap<String, Callback<String>>()

    /**
     * CoroutineScope
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineName(CoroutineContextName)
    )

    /**
     * 字体子集化结果回调
     * @param T 泛型类型，Success 为对应的 file path
     */
    interface Callback<T> {
        fun onSuccess(result: T)
        fun onFailure(error: Throwable)
    }

    /**
     * 注册字体子集化结果回调
     *
     * @param fontName 字体 name
     * @param callback 下载结果回调
     */
    fun registerCallback(fontName: String?, callback: Callback<String>?) {
        // A callback is accepted only while a download task for this font is cached. Otherwise the
        // given callback gets an immediate failure and nothing is stored.
        if (fontName.isNullOrEmpty() || !cachedFontTasks.containsKey(fontName)) {
            reportMissingFont(fontName, callback)
            return
        }

        // Passing null unregisters, and a new callback replaces any earlier one for the same font.
        if (callback == null) {
            pendingCallbacks.remove(fontName)
        } else {
            pendingCallbacks[fontName] = callback
        }
    }

    /**
     * 重新下载指定字体
     *
     * @param fontName 字体 name
     */
    fun retryDownload(fontName: String?) {
        if (fontName == null) return

        // Reuses the original DownloadTask object rather than creating a new one; startDownload
        // reports success at once if the full font file already exists.
        val oldTask = cachedFontTasks[fontName]
        if (oldTask != null) {
            startDownload(fontName, oldTask)
        } else {
            reportMissingFont(fontName, pendingCallbacks[fontName])
        }
    }

    /**
     * 取消当前正进行中的所有任务
     */
    fun cancelAllTasks() {
        for ((_, task) in cachedFontTasks) {
            task.cancel()
        }
    }

    /**
     * 清理该类所有缓存
     */
    fun clearCaches() {
        cancelAllTasks()

        // The names are copied before the maps are cleared, because the deletion coroutine below
        // runs later and would otherwise see an empty key set.
        val keys = ArrayList<String>().apply {
            addAll(cachedFontTasks.keys)
        }

        // 1. 清理任务缓存
        cachedFontTasks.clear()
        pendingCallbacks.clear()

        // 2. 取消协程作用域内所有任务
        coroutineScope.coroutineContext.cancelChildren()

        // 3. 清理本地文件
        coroutineScope.launch {
            try {
                // Only fonts whose full font file exists get their subset directory (the
                // hash-of-name folder) deleted.
                keys.forEach {
                    if (hasFontFile(it)) {
                        FileUtils.delete(fontDir(it))
                    }
                }
            } catch (e: Throwable) {
                ShadowManager.getCrashReportBridge().postCatchedException(e)
            }
        }
    }

    /**
     * 下载指定字体的子集文件
     *
     * @param fontResources 字体信息列表
     * @param callback 下载结果回调
     */
    @JvmOverloads
    fun downloadFontSubset(fontResources: List<FontResource>, callback: Callback<List<File>>? = null) {
        // The load runs on the IO scope and the result is delivered inside
        // CoroutineExt.withMainContext. Failure is reported only when no font produced a file; a
        // partial result counts as success.
        coroutineScope.launch {
            val fontSubsets = loadFontSubsets(fontResources)
            CoroutineExt.withMainContext {
                if (fontSubsets.isEmpty()) {
                    callback?.onFailure(IllegalStateException("download failed,font subset load result is empty"))
                } else {
                    callback?.onSuccess(fontSubsets)
                }
            }
        }
    }

    /**
     * 下载字体文本对应的字体子集文件
     *
     * @param fontResources 字体信息列表
     * @return 所有可用对应子集化字体集合
     */
    fun loadFontSubsets(fontResources: List<FontResource>): List<File> {
        // Blocks on network calls (the subset request uses Retrofit's synchronous execute()), so
        // call it off the main thread. Each merged font that throws is reported and skipped, so
        // the list holds only the fonts that succeeded.
        val fontSubsets = mutableListOf<File>()
        val fontSubsetRequests = mergeByFontName(fontResources)
        fontSubsetRequests.forEach {
            try {
                fontSubsets.add(resolveSubsetFile(it))
            } catch (e: Throwable) {
                ShadowManager.getCrashReportBridge().postCatchedException(e)
            }
        }
        return fontSubsets
    }

    /**
     * 检查字体任务缓存列表中是否存在该字体子集化任务
     *
     * @param fontName 字体 name
     * @return true 存在；false 不存在
     */
    fun hasCachedTask(fontName: String?): Boolean {
        if (fontName == null) return false
        return cachedFontTasks.containsKey(fontName)
    }

    /**
     * 判断字体是否下载完成
     *
     * @return true 已下载完成；false 未下载或未下载完成
     */
    fun isTaskFinished(fontName: String?): Boolean {
        if (fontName == null) return false

        // Returns false when no task is cached for the name; otherwise it returns true once
        // GDOSSManager no longer reports the task identifier as running.
        val oldTask = cachedFontTasks[fontName]
        val taskRunning = oldTask?.let {
            !GDOSSManager.instance.isTaskRunning(it.taskIdentifier)
        } ?: false
        return taskRunning
    }

    /**
     * 判断指定字体是否存在
     *
     * @param fontName 字体 name
     * @return true 存在；false 不存在
     */
    fun hasFontFile(fontName: String?): Boolean {
        if (fontName.isNullOrEmpty()) {
            return false
        }

        val fontFile = fontFile(fontName)
        return isExistingFile(fontFile)
    }

    /**
     * 获取字体 FontInfo
     *
     * @return FontInfo?
     */
    fun getFontInfo(fontName: String?): FontInfo? {
        if (fontName.isNullOrEmpty()) {
            return null
        }
        val fontFile = fontFile(fontName)
        // Needs both the full font file on disk and a matching resource from HlgFontsManager;
        // either missing gives null.
        val fontPath = existingPath(fontFile) ?: return null
        val fontResource = HlgFontsManager.getInstance().findFontByName(fontName) ?: return null
        return buildFontInfo(fontResource, fontPath)
    }

    /**
     * 获取所有存在本地的字体 FontInfo
     *
     * @return List<FontInfo>
     */
    fun listFontInfos(fontName: String?): List<FontInfo> {
        if (fontName.isNullOrEmpty()) {
            return ArrayList()
        }

        val fontResource = HlgFontsManager.getInstance().findFontByName(fontName) ?: return ArrayList()

        // Lists the .txt files in the font's subset directory; listFiles returns null when the
        // directory is absent, which yields an empty list.
        val subsetTextFiles = fontDir(fontResource.font_name).listFiles(SubsetTextFileFilter)
            ?: return ArrayList()
        return subsetTextFiles.mapNotNull {
            // This overwrites subsetText on the object returned by HlgFontsManager, so after the
            // loop it holds the last file's text. buildFontInfo copies the text at build time, so
            // each FontInfo keeps its own file's text.
            fontResource.subsetText = try {
                it.readText()
            } catch (e: Throwable) {
                ShadowManager.getCrashReportBridge().postCatchedException(e)
                null
            }
            // The file name must equal the hash of its content. resolveSubsetFile names files
            // after the hash of the text it writes into them, so a half-written or foreign file
            // fails this check and is skipped.
            val isCorrectSubsetTextFile = it.nameWithoutExtension ==
                    HashUtils.hash(fontResource.subsetText)
            if (isCorrectSubsetTextFile) {
                val subsetFontPath = existingPath(subsetFontFile(it)) ?: return@mapNotNull null
                buildFontInfo(fontResource, subsetFontPath)
            } else {
                null
            }
        }.toList()
    }

    // region Private Methods

    /**
     * 获取字体子集文本文件，完整字体文件已存在时直接返回完整字体文件
     */
    private fun resolveSubsetFile(fontResource: FontResource?): File {
        if (fontResource == null) {
            throw IllegalStateException("params state is invalid, fontResource is null!")
        }

        if (!hasRequiredFields(fontResource)) {
            throw IllegalStateException(
                "params state is invalid! fontName=${fontResource.font_name}, " +
                        "fontUrl=${fontResource.font_url}, subsetText=${fontResource.subsetText}"
            )
        }

        // A fully downloaded font takes priority over any subset.
        val fontFile = fontFile(fontResource.font_name)
        if (isExistingFile(fontFile)) {
            return fontFile
        }

        // The full download starts only once per font name; repeated calls reuse the cached task,
        // which is what registerCallback and retryDownload look up.
        synchronized(cachedFontTasks) {
            if (!cachedFontTasks.containsKey(fontResource.font_name)) {
                val downloadTask = GDOSSManager.createDownloadTask(
                    fontResource.font_url,
                    fontFile.absolutePath
                )
                startDownload(fontResource.font_name, downloadTask)
                cachedFontTasks[fontResource.font_name] = downloadTask
            }
        }

        // Dedup happens again here because resolveSubsetFile can be reached with text that did not
        // pass through mergeByFontName.
        val distinctText = distinctText(fontResource.subsetText)
        if (distinctText.isEmpty()) {
            throw IllegalStateException(
                "the font subset text is empty after distinct, " +
                        "the raw text:${fontResource.subsetText}"
            )
        }
        val distinctHashPath = HashUtils.hash(distinctText)
        if (distinctHashPath.isNullOrEmpty()) {
            throw IllegalStateException(
                "create font subset file name failed, " +
                        "the used text:${distinctText}"
            )
        }
        // For font "Foo" and text hash "ab12", the result is
        // <fontSubsetDirPath><hash("Foo")>/ab12.txt, and its glyphs live in ab12.ttf beside it.
        val targetFontSubsetTextFile = subsetTextFile(fontResource.font_name, distinctHashPath)

        if (isExistingFile(targetFontSubsetTextFile)) {
            val readSubsetText = targetFontSubsetTextFile.readText()
            // A cache hit requires the stored text to match exactly and the sibling .ttf to exist.
            // Note that the .txt file is returned, not the .ttf.
            if (distinctText == readSubsetText) {
                val targetFontSubsetFontFile = subsetFontFile(targetFontSubsetTextFile)
                if (isExistingFile(targetFontSubsetFontFile)) {
                    return targetFontSubsetTextFile
                }
            }
        }

        // 请求字体子集，失败时抛出异常，由调用方忽略该项
        val fontPartSubsetResponse =
            CommonApiClient.getService().requestFontSubset(
                FontSubsetRequest(
                    fontUrl = fontResource.font_url,
                    fontPartSubsetText = distinctText
                )
            ).execute().body() ?: throw IllegalStateException(
                "FontSubset api request failed，the responseBody is null，"
            )
        // The whole response body is read into memory. Both files are recreated empty first, then
        // the .ttf is written before the .txt. If the process stops in between, the .txt stays
        // empty, fails the content check next time, and the subset is requested again.
        return fontPartSubsetResponse.byteStream().use { inputStream ->
            val targetFontSubsetTextFileCreated =
                createFreshFile(targetFontSubsetTextFile)
            val targetFontSubsetFontFile =
                createFreshFile(subsetFontFile(targetFontSubsetTextFileCreated))
            val inputStreamData = inputStream.readBytes()
            targetFontSubsetFontFile.writeBytes(inputStreamData)
            targetFontSubsetTextFileCreated.writeText(distinctText)
            targetFontSubsetTextFileCreated
        }
    }

    /**
     * 开始下载完整字体文件，文件已存在时直接回调成功
     */
    private fun startDownload(fontName: String, downloadTask: DownloadTask) {
        // Whether the font file already exists or the download is async, the result goes only to
        // the callback registered at that moment.
        val fontFile = fontFile(fontName)
        val existingFile = isExistingFile(fontFile)
        if (existingFile) {
            pendingCallbacks[fontName]?.onSuccess(fontFile.absolutePath)
            return
        }
        // DownloadCallback looks up pendingCallbacks when each event fires, so callbacks
        // registered after the task starts still receive the result.
        GDOSSManager.instance.startTask(downloadTask, DownloadCallback(fontFile, fontName, downloadTask))
    }

    // region Helper Methods

    /**
     * 混合相同 fontName 文本
     */
    private fun mergeByFontName(fontResources: List<FontResource>): List<FontResource> {
        // Incomplete entries are dropped. The first resource for each name is kept, and later ones
        // only add their text to it. For example, [A:"aab", B:"x", A:"bc"] becomes [A: merge of
        // "ab" with "bc", B:"x"]. The input objects' subsetText fields are changed in place.
        val fontSubsetRequestList = mutableListOf<FontResource>()
        fontResources.forEach {
            if (!hasRequiredFields(it)) {
                return@forEach
            }
            val distinctRawSubsetText = distinctText(it.subsetText)
            // A linear search per item, so merging is quadratic in the number of distinct fonts.
            val existItem = fontSubsetRequestList.firstOrNull { subsetRequest ->
                subsetRequest.font_name == it.font_name
            }
            if (existItem != null) {
                existItem.subsetText = mergeText(existItem.subsetText, distinctRawSubsetText)
            } else {
                it.subsetText = distinctRawSubsetText
                fontSubsetRequestList.add(it)
            }
        }
        return fontSubsetRequestList
    }

    /**
     * 对字体文本进行去重操作
     */
    private fun distinctText(subsetText: String?): String {
        // Dedup is expressed as merging the text with an empty string, so it shares mergeText's
        // native joining.
        return mergeText(subsetText, "")
    }

    private fun mergeText(subsetText: String?, anotherText: String?): String {
        // A null result from the native join becomes "", which callers treat as empty text.
        return TextJNI.joinedString(subsetText, anotherText) ?: ""
    }

    private fun hasRequiredFields(fontSubsetRequest: FontResource?): Boolean {
        // A null resource, or any of text, name or URL being null or empty, makes the resource
        // unusable.
        return fontSubsetRequest?.run {
            !subsetText.isNullOrEmpty()
                    && !font_name.isNullOrEmpty()
                    && !font_url.isNullOrEmpty()
        } ?: false
    }

    /**
     * 判断字体文件是否已存在
     * @return 字体文件绝对路径
     */
    private fun existingPath(subsetFontFile: File): String? {
        val subsetFontFilePath = if (isExistingFile(subsetFontFile)) {
            subsetFontFile.absolutePath
        } else {
            null
        }
        return subsetFontFilePath
    }

    private fun isExistingFile(subsetFontFile: File?): Boolean {
        // Directories with the same path do not count, only regular files.
        return subsetFontFile != null && subsetFontFile.exists() && subsetFontFile.isFile
    }

    /**
     * 如果存在则先删除，初始化文件后执行创建文件操作
     */
    private fun createFreshFile(targetFontSubsetFile: File): File {
        // Deleting first guarantees createNewFile starts from an empty file instead of leaving old
        // bytes behind.
        if (targetFontSubsetFile.exists()) {
            targetFontSubsetFile.delete()
        }

        // Creates the per-font hash directory on first use.
        targetFontSubsetFile.parentFile?.mkdirs()
        targetFontSubsetFile.createNewFile()
        return targetFontSubsetFile
    }

    private fun buildFontInfo(fontResource: FontResource?, subsetFontPath: String?): FontInfo? {
        // Returns null unless there is a named resource and a non-empty path to point at.
        if (fontResource == null
            || fontResource.font_name.isNullOrEmpty()
            || subsetFontPath.isNullOrEmpty()
        ) {
            return null
        }
        return FontInfo().apply {
            name = fontResource.font_name
            family = fontResource.font_name
            // A missing style falls back to "normal"; the family is always the font name itself.
            style = fontResource.style ?: "normal"
            weight = fontResource.weight
            path = subsetFontPath
            text = fontResource.subsetText ?: ""
        }
    }

    private fun fontFilePath(fontName: String): String {
        // The font directory path is concatenated with no separator added, so it must already end
        // with one. The full font file is <fontDirPath><fontName>.ttf.
        return AppConfig.getInstance().fontDirPath + "$fontName.ttf"
    }

    private fun fontFile(fontName: String): File {
        return File(fontFilePath(fontName))
    }

    private fun fontDirPath(dir: String): String {
        // Hashing the name gives each font its own subfolder, and the trailing separator lets
        // callers append file names directly.
        return "${AppConfig.getInstance().fontSubsetDirPath}${HashUtils.hash(dir)}${File.separator}"
    }

    private fun fontDir(fontName: String): File {
        return File(fontDirPath(fontName))
    }

    private fun subsetTextFile(fontName: String, subsetTextHash: String): File {
        return File(fontDirPath(fontName), "${subsetTextHash}.txt")
    }

    private fun subsetFontFile(subsetTextFile: File): File {
        val absolutePath = subsetTextFile.absolutePath
        // Replaces only the last extension: /x/ab12.txt becomes /x/ab12.ttf.
        val subsetFontFilePath = absolutePath.substringBeforeLast('.') + ".ttf"
        return File(subsetFontFilePath)
    }

    private fun reportMissingFont(fontName: String?, callback: Callback<String>?) {
        // Only the given callback is notified, and a null callback means the failure is silently
        // dropped.
        callback?.onFailure(
            IllegalStateException(
                "can not find fontName=${fontName
                    ?: "null"} in download caches, the font maybe had downloaded"
            )
        )
    }

    //endregion

    private object SubsetTextFileFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            // Accepts existing regular files with a non-empty base name and the exact lowercase
            // extension "txt".
            if (!pathname.exists() || !pathname.isFile) {
                return false
            }
            if (pathname.nameWithoutExtension.isEmpty()) {
                return false
            }
            if (pathname.extension != "txt") {
                return false
            }
            return true
        }
    }

    //endregion

    /**
     * 字体下载监听器，将下载结果转发给已注册的回调
     */
    private class DownloadCallback(
        private val fontFile: File,
        private val fontName: String,
        private val downloadTask: DownloadTask
    ) : GDOSSManager.TaskListener {

        /**
         * Progress is ignored; only terminal events are forwarded.
         */
        override fun onProgress(progress: Float) {
            // do nothing
        }

        override fun onSuccess() {
            pendingCallbacks[fontName]?.onSuccess(fontFile.absolutePath)
        }

        override fun onError(message: String?) {
            // A null message from the download layer becomes a Throwable with a null message.
            pendingCallbacks[fontName]?.onFailure(Throwable(message))
        }

        override fun onCancel() {
            // Cancellation, including from cancelAllTasks, reaches the callback as a failure.
            pendingCallbacks[fontName]?.onFailure(IllegalStateException("task is canceled"))
        }
    }

    private const val CoroutineContextName = "FontSubsetLoadContext"
}
