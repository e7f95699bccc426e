/*
 * Reopens a saved edit record, either a row in the local database or a remote work, so the editor
 * can load it. Each path first parses the stored JSON into a ClipModel, fixes it and saves it back
 * to a History row. prepareHistory then re-parses that row and runs prepareClipModel.
 * prepareClipModel downloads the cover, the background and each element's resources, checks the
 * model, converts HEIC files, reverses videos and crops images, while reporting one weighted
 * progress value. If any of these steps changed the model, it is serialised and saved again.
 * Failures surface as the three nested exception types, and prepareRecord is the only public entry
 * point.
 */
package com.ixsatix.video.clip.history.service

import com.ixsatix.damfs.DAMFSManager
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.core.getFileType
import com.ixsatix.foundations.sdk.core.isAVIFFile
import com.ixsatix.foundations.sdk.core.isAnimatedFile
import com.ixsatix.foundations.sdk.core.isImageFile
import com.ixsatix.foundations.sdk.core.isVideoFile
import com.ixsatix.foundations.sdk.ext.isRemoteUrl
import com.ixsatix.module.ttxs.imageedit.util.ElementUrlLoader
import com.ixsatix.module.ttxs.imageedit.works.upload.repository.WorksRepository
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.utils.UrlUtils
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.clip.VideoElement
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.db.EditDatabase
import com.ixsatix.video.clip.db.entity.History
import com.ixsatix.video.clip.edit.saveClipBitmap
import com.ixsatix.video.clip.edit.throwDebugException
import com.ixsatix.video.clip.edit.coat.createAndSetOwnMask
import com.ixsatix.video.clip.edit.coat.oldVersionMaskUrl
import com.ixsatix.video.clip.edit.coat.ownMask
import com.ixsatix.video.clip.edit.coat.ownMaskUrl
import com.ixsatix.video.clip.edit.coat.isNeedSaveClipPath
import com.ixsatix.video.clip.edit.model.ClipModel
import com.ixsatix.video.clip.edit.model.ClipModelUtils
import com.ixsatix.video.clip.edit.model.extension.ClipFileExtensions
import com.ixsatix.video.clip.edit.service.DownloadService
import com.ixsatix.video.clip.edit.service.MediaService
import com.ixsatix.video.clip.history.model.HistoryRecord
import com.valdelix.util.GDMediaUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import java.io.File
import java.util.UUID
import kotlin.math.abs

/**
 * Holds no fields, so all state lives in History rows and in files on disk.
 */
object HistoryService {

    /**
     * 用于标记历史记录是无效的
     */
    class RecordInvalidException: Exception("invalid record")

    /**
     * 用于标记历史记录是无元素
     */
    class RecordNoElementException: Exception("no element record")

    /**
     * 用于标记历史记录不能再编辑
     */
    class RecordReEditException: Exception("can not reedit")

    /**
     * Acts only on local file paths, and does nothing if the file is not HEIC. The element is
     * given a one-entry map from the old path to the path returned by the converter, so every
     * reference to that path is swapped.
     */
    private suspend fun convertHeic(url: String?, element: BaseElement) {
        if (url.isNullOrEmpty()) return
        if (!UrlUtils.isLocalPath(url)) return

        val imageFile = File(url)
        if (ImageUtils.isHeicFile(imageFile)) {
            val path = ImageUtils.convertHeicToJpg(url, url)
            element.replaceHeicPathWithJpgPath(mapOf(url to path))
            Logger.info("HistoryService", "convertHeic url: $url , path: $path")
        }
    }

    /**
     * 下载资源并自动进行解压
     *
     * @param url 资源的远程路径，如果不是远程路径，直接返回
     * @param progress 下载进度（0.0-1.0）
     */
    private suspend fun downloadResource(url: String?, progress: ((Float) -> Unit)?) {
        // Null or non-remote URLs are ignored. A URL that already resolves to a cached local path
        // is not downloaded again. Unzipping runs on whichever path was obtained, cached or fresh.
        if (url == null || !url.isRemoteUrl()) return
        val downloadService = DownloadService
        val localPath = downloadService.resolveLocalPath(url) ?: downloadService.download(url, progress)
        downloadService.unzipFileIfNeed(localPath)
    }

    /**
     * 准备视频模型资源，包括下载资源、自动逆序视频、裁剪贴图
     *
     * @param clipModel 模型
     * @param progress 处理进度（0.0-1.0）
     *
     * @return 模型中的元素是否被 mod 过，true 说明需要保存回本地
     */
    private suspend fun prepareClipModel(clipModel: ClipModel,
                                         progress: ((Float) -> Unit)?): Boolean {
        // Only the first layout is prepared. `first()` throws if the model has no layouts. A
        // layout with no elements is rejected before any download starts.
        val layout = clipModel.layouts.first()
        if (layout.elements.isEmpty()) {
            throw RecordNoElementException()
        }

        val cover = clipModel.global?.cover
        val coverUrl = cover?.url
        val backgroundImage = layout.background?.image
        val backgroundUrl = backgroundImage?.url

        val reverseElements = layout.elements.filterIsInstance<VideoElement>().filter { it.isInvertPlay }
        val imageElements = layout.elements.filterIsInstance<ImageBoxElementModel>().filter { isNeedSaveClipPath(it) }

        val elementNum = layout.elements.size
        // Progress weights are 10 for the cover, 10 for the background, 20 per element, 50 per
        // reversed video and 1 per cropped image. For example, 3 elements, 1 reversed video and 2
        // images give 10+10+60+50+2 = 132. After the cover and background, progress is 20/132 ≈
        // 0.15.
        val totalPart = 10f + 10f + 20f * elementNum + 50f * reverseElements.size + imageElements.size

        var progressPart = 0f

        // The callback reads `progressPart` when it runs. Because each download is awaited before
        // `progressPart` is increased, this sub-progress is scaled inside the current slot.
        downloadResource(coverUrl) { subProgress ->
            progress?.invoke((progressPart + 10f * subProgress) / totalPart)
            Logger.debug("HistoryService", "download cover $subProgress")
        }

        progressPart += 10f

        progress?.invoke(progressPart / totalPart)

        downloadResource(backgroundUrl) { subProgress ->
            progress?.invoke((progressPart + 10f * subProgress) / totalPart)
            Logger.debug("HistoryService", "download background $subProgress")
        }
        progressPart += 10f

        progress?.invoke(progressPart / totalPart)

        // Starts at the number of elements whose mask data was rewritten. The model's own mod
        // count is added below, and any total above zero means the record must be saved.
        var modNum: Int = prepareElements(layout.elements) { subProgress ->
            progress?.invoke((progressPart + 20f * elementNum * subProgress) / totalPart)
            Logger.debug("HistoryService", "download elements $subProgress")
        }
        progressPart += 20f * elementNum

        progress?.invoke(progressPart / totalPart)


        // Validity is checked only after all element resources are ready. An invalid model throws
        // RecordInvalidException, and this method saves nothing.
        if(ClipFileExtensions.isModelValid(clipModel)){
            modNum += ClipModelUtils.getModCount(clipModel)
        } else {
            throw RecordInvalidException()
        }



        // 更新heic->jpg
        for(element in layout.getAllElements(true)){
            val url = when(element){
                is ImageBoxElementModel ->element.url
                is BackgroundElementModel->element.imageElement?.url
                is VideoElement->element.url
                else -> null
            }
            if (!url.isNullOrEmpty()) {
                convertHeic(url, element)
            }
        }


        // Assumes each reversed video already has a local copy; if resolveLocalPath returns null,
        // the `!!` throws. A reversed file already in the cache is reused rather than rebuilt.
        reverseElements.forEachIndexed { index, video ->
            val path = DownloadService.resolveLocalPath(video.url)!!
            val reversePath = ClipFileExtensions.getReverseCachePath(path)
            val reverseCacheFile = File(reversePath)
            if (!reverseCacheFile.exists()) {
                MediaService.reverseVideoSuspend(path, reverseCacheFile.absolutePath) { subProgress ->
                    progress?.invoke((progressPart + (index + subProgress) / reverseElements.size * (50f * reverseElements.size)) / totalPart)
                    Logger.debug("HistoryService", "reverse element $subProgress $path")
                }
            }
        }
        progressPart += 50f * reverseElements.size

        progress?.invoke(progressPart / totalPart)

        // Cropping is skipped when the clip bitmap for this element's uuid already exists beside
        // the local file.
        imageElements.forEachIndexed { index, element ->
            val localPath = DownloadService.resolveLocalPath(element.url)!!
            val clipPath = ClipFileExtensions.getClipBitmapPath(localPath, element.uuid.toString())
            val clipFile = File(clipPath)
            if (!clipFile.exists()) {

                element.saveClipBitmap()

                // `index / size * size` equals `index`, so each image advances progress by one
                // unit.
                progress?.invoke((progressPart + index.toFloat() / imageElements.size * imageElements.size) / totalPart)
                Logger.debug("HistoryService", "crop element ${localPath}")
            }

        }
        progressPart += imageElements.size

        progress?.invoke(progressPart / totalPart)

        // Reports exactly 1 at the end, whatever rounding the weighted sum produced.
        progress?.invoke(1f)
        Logger.info("HistoryService", "HistoryRecord mod cnt -> $modNum")
        return modNum>0
    }

    /**
     * 准备元素的资源，包括下载资源和处理蒙版数据
     * @param elements 元素列表
     * @param progress 处理进度（0.0-1.0）
     * @return 需要mod的元素个数
     */
    private suspend fun prepareElements(elements: List<BaseElement>, progress: (Float) -> Unit): Int{
        // Counts only elements whose old mask was turned into new mask data.
        var needSaveNum = 0
        elements.forEachIndexed { index, element ->
            Logger.info("HistoryService", "[prepareElements] do index -> $index as Element -> ${element::class.simpleName}")
            val urls = element.remoteImageUrls.toList()
            // Each element's URLs share the first 90% of that element's slot. The last 10% is
            // reached only after mask preparation and URL loading finish. An element with no URLs
            // skips the loop entirely.
            val unit = 1f / urls.size
            urls.forEachIndexed { i, url ->
                downloadResource(url) { subProgress ->
                    progress((index + (i + subProgress) * unit * 0.9f) / elements.size)
                }
            }

            if (prepareMaskInfo(element)) {
                needSaveNum++
            }

            // Waits for the element's URLs to load before moving on, so elements are prepared
            // strictly one at a time.
            ElementUrlLoader.load(element).await()
            progress((index + 1f) / elements.size)
        }
        return needSaveNum
    }

    private suspend fun prepareHistory(history: History, progress: ((Float) -> Unit)?) {
        // Re-parses the saved content. The row is written again only if preparation reports a
        // change.
        val clipModel = ClipModel.createFromJson(history.content)
        if(prepareClipModel(clipModel, progress)){
            history.content = clipModel.toJson()
            history.save()
        }
    }


    /**
     * 准备本地模型资源，包括：
     * 1. 迁移模型数据
     * 2. 下载资源并自动进行解压
     * 3. 自动逆序视频、裁剪贴图
     *
     * @param record 历史记录
     * @param currentVersionCode 当前版本号
     * @param currentVersionName 当前版本名称
     * @param progress 处理进度（0.0-1.0）
     *
     * @return 准备完毕后的历史记录的 id 和模版模式
     */
    private suspend fun prepareLocalRecord(
        record: HistoryRecord.LocalHistoryRecord,
        currentVersionCode: Float,
        currentVersionName: Float,
        progress: ((Float) -> Unit)?
    ): Pair<String, String> {
        // A missing database row counts as an invalid record.
        val history = EditDatabase.shared.historyDao().findById(record.refId) ?: throw RecordInvalidException()

        // Migration runs before parsing, so the content parsed below is already in its migrated
        // form.
        history.migrate(currentVersionCode, currentVersionName)

        // Any parse or fix failure, of whatever type, becomes RecordInvalidException after the
        // stack trace is printed.
        val (content, mode) = try {
            val clipModel = ClipModel.createFromJson(history.content)
            ClipModelUtils.fixModel(clipModel)
            clipModel.toJson() to clipModel.global.mode
        } catch (t: Throwable) {
            t.printStackTrace()
            throw RecordInvalidException()
        }

        // The fixed JSON is saved before resources are prepared. A later download or validation
        // failure therefore leaves the fixed content in place.
        history.content = content
        history.save()

        prepareHistory(history, progress)
        return history.id to mode
    }

    /**
     * 预加载和处理蒙版数据
     * @param element 元素
     * @return 是否需要保存
     */
    private suspend fun prepareMaskInfo(element: BaseElement): Boolean {

        var recordChanged = false
        // If an element has both kinds of mask data, the new own-mask data wins and the old URL is
        // not touched.
        val containOldMaskInfo = !element.oldVersionMaskUrl.isNullOrEmpty()
        val containOwnMaskInfo = !element.ownMaskUrl.isNullOrEmpty()

        Logger.info("VMask-Preload", "[prepareMaskInfo] current element -> ${element.uuid} maskStatus ---> [havOldMask:$containOldMaskInfo -- havNewOwnMask:$containOwnMaskInfo")

        // Mask checking and creation run on Dispatchers.Default.
        withContext(Dispatchers.Default){
            if(containOwnMaskInfo){
                // Debug builds only: compares the file's media duration divided by 1000 with the
                // stored naturalDuration. A gap above 5 triggers a toast. Non-video, non-animated
                // URLs count as duration 0.
                if (EnvironmentManager.getInstance().isDebug()) {
                    val url = element.ownMaskUrl!!
                    val localNaturalDuration = when {
                        url.isVideoFile() || url.isAVIFFile() || url.isAnimatedFile() -> {
                            GDMediaUtil.getMediaDuration(url) / 1000
                        }

                        else -> 0L
                    }

                    if (element.ownMask?.naturalDuration == null) {
                        ToastHelper.show("新蒙版数据 - 时长数据为空！")
                    }
                    if (abs(localNaturalDuration - element.ownMask!!.naturalDuration) > 5) {
                        ToastHelper.show("新蒙版数据 - 时长校验失败！")
                    }

                    Logger.info("VMask-Preload", "[prepareMaskInfo] CHECK naturalDuration localNaturalDuration->$localNaturalDuration onlineNaturalDuration->${element.ownMask?.naturalDuration}")
                }
            }else if(containOldMaskInfo) {
                // An old mask is converted only when its URL is an image. Conversion creates
                // own-mask data and marks the record as changed.
                val originalUrl = element.oldVersionMaskUrl!!
                val fileType = originalUrl.getFileType().type
                if (originalUrl.isImageFile()) {
                    // 创建图片类型的蒙版数据
                    element.createAndSetOwnMask(originalUrl)
                    val ownMask = element.ownMask
                    if (ownMask != null) {
                        Logger.info("VMask-Preload", "[prepareMaskInfo] CREATE own-mask naturalDuration->${ownMask.naturalDuration} width->${ownMask.naturalWidth} height->${ownMask.naturalHeight} fileType-> $fileType")
                    }
                    recordChanged = true

                } else {
                    // For a non-image old mask, the debug exception helper runs and the block
                    // returns early, leaving `recordChanged` false.
                    throwDebugException(this, "VMask-Preload -- Check Old mask Info FAILED : the old mask url type is $fileType, it shall be IMAGE TYPE")
                    return@withContext
                }
            }else{
                Logger.info("VMask-Preload", "[prepareMaskInfo] this element does not contain mask related things, just IGNORE")
            }
        }
        return recordChanged
    }



    /**
     * 同 [prepareLocalRecord]，但增加支持网络记录
     */
    suspend fun prepareRecord(
        record: HistoryRecord,
        currentVersionCode: Float,
        currentVersionName: Float,
        progress: ((Float) -> Unit)?
    ): Pair<String, String> {
        // The `when` has no else branch and is used as an expression, so these two subtypes cover
        // every HistoryRecord.
        return when (record) {
            is HistoryRecord.LocalHistoryRecord -> prepareLocalRecord(record, currentVersionCode, currentVersionName, progress)
            is HistoryRecord.RemoteHistoryRecord -> prepareRemoteRecord(record, progress)
        }
    }

    private suspend fun prepareRemoteRecord(
        record: HistoryRecord.RemoteHistoryRecord,
        progress: ((Float) -> Unit)?
    ): Pair<String, String> {
        // A work whose upload status is missing is treated as status 0 when asking whether it can
        // be re-edited.
        var work = WorksRepository.fetchWork(record.workId).await()
        val uploadStatus = work.uploadStatus?:0
        if(!DAMFSManager.canReEdit(uploadStatus, record.workId)){
            throw RecordReEditException()
        }
        val (content, mode) = try {
            // Null content throws inside the try block, so it is reported as
            // RecordInvalidException.
            val clipModel = ClipModel.createFromJson(work.content!!)
            ClipModelUtils.fixModel(clipModel)
            clipModel.toJson() to clipModel.global.mode
        } catch (t: Throwable) {
            throw RecordInvalidException()
        }
        var preview = work.preview
        var coverPath = preview?.url ?: ""
        var coverWidth = preview?.width ?: 0
        var coverHeight = preview?.height ?: 0
        // Reuses the local row linked to this work if one exists. Otherwise it creates a row with
        // a random UUID, whose fields are then overwritten below.
        var history = EditDatabase.shared.historyDao().findByWorkId(record.workId)
        if (history == null) {
            history = History(UUID.randomUUID().toString(), coverPath, content, 0L)
        }


        history.content = content
        history.coverPath = coverPath
        history.coverWidth = coverWidth
        history.coverHeight = coverHeight
        history.updateTime = record.updateTime
        history.workId = record.workId
        // The owner is the current user, or the guest id when no user is signed in.
        history.userId = ToastUtils.getInstance().getUserOrGuestId()
        history.title = record.title
        history.templateId = record.templateId
        // A row whose repoType is already 1 keeps it. Any other value is replaced by the record's
        // repoType.
        if(history.repoType != 1) {
            history.repoType = record.repoType
        }
        // Saved before preparation, so the local copy exists even if a later download fails.
        history.save()
        prepareHistory(history, progress)
        // Returns the row id together with the mode read from the fixed model.
        return history.id to mode
    }
}
