/*
 * Exports an editor canvas that contains videos or animated images as a single MP4 or GIF.
 * Elements are split into alternating tracks: each video or animated image box becomes its own
 * track, and each run of ordinary elements between them is rendered to a still image by the image
 * exporter. All tracks are then stacked as layers in an XPlayer timeline, which encodes the result
 * to a file. Progress is reported as 0–20% for rendering the still tracks and 20–100% for
 * encoding. The player and any pending download are released in the finally block, whether the
 * export succeeds or fails.
 */
package com.ixsatix.painter.editor.export.video

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.Looper
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.ixsatix.analytics.android.sdk.analyticsa.PainterEditorWindLogUtils
import com.ixsatix.damfs.DAMFile
import com.ixsatix.damfs.DAMFileCallback
import com.ixsatix.damfs.DAMFileItemModel
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.BaseGroupElement
import com.ixsatix.painter.core.model.ElementTransform
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.paint.ExportCoverConfig
import com.ixsatix.painter.core.geometry.UrlChecks
import com.ixsatix.painter.editor.constant.EditorPaths
import com.ixsatix.painter.editor.element.imagebox.model.ImageBoxElementModel
import com.ixsatix.painter.editor.export.BasePainterInfoExporter
import com.ixsatix.painter.editor.export.ExportListener
import com.ixsatix.painter.editor.export.ExportLogBean
import com.ixsatix.painter.editor.export.ExportResult
import com.ixsatix.painter.editor.export.PainterInfoExportBean
import com.ixsatix.painter.editor.export.image.PainterInfoImageExporter
import com.ixsatix.painter.editor.export.statistic.ElementTimeStat
import com.ixsatix.painter.editor.util.CacheFileUtils
import com.ixsatix.painter.editor.util.FilterUtils
import com.ixsatix.painter.editor.util.MediaDurationUtils
import com.ixsatix.video.sdk.VideoManager
import com.ixsatix.xplayer.XAffineTransform
import com.ixsatix.xplayer.XBoxTransform
import com.ixsatix.xplayer.XPlayer
import com.ixsatix.xplayer.callback.XPlayerEventCallback
import com.ixsatix.xplayer.element.XAVElement
import com.ixsatix.xplayer.element.XElement
import com.ixsatix.xplayer.element.XPixelsElement
import com.ixsatix.xplayer.instruction.XFilterInstruction
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PainterInfoVideoExporter(
    mExportBean: PainterInfoExportBean,
    mExportListener: ExportListener,
    mExportLogBean: ExportLogBean
) : BasePainterInfoExporter(mExportBean, mExportListener, mExportLogBean) {

    companion object

    /**
     * Created lazily by realExportVideo and set back to null by releaseXPlayer; every add*Element
     * call writes into this one instance.
     */
    private var player: XPlayer? = null
    /**
     * Holds the most recent DAMFile download so releaseDamFile can cancel it. Each downloadFile
     * call overwrites it, so only the latest download is tracked.
     */
    private var damFile: DAMFile? = null

    /**
     * Collects the slowest element timing reported by the still-image sub-exports; it is attached
     * to the final result, including failure results.
     */
    private var statistic: ElementTimeStat? = null

    override fun getRequiredDiskSize(): Int {
        return 50
    }

    /**
     * The video SDK must load before anything else runs. On failure, the listener is told the
     * result is not from cache and no disk check is made.
     */
    override suspend fun doExport(): ExportResult {
        return CoroutineExt.execute {
            if (!VideoManager.load()) {
                exportListener.onExportFromCache(false)
                return@execute ExportResult.ExportFailure("load video sdk fail")
            }
            checkDiskSpace()
            doExport2()
        }
    }

    /**
     * Changes visibility in place only for elements that are not already hidden. Elements strictly
     * between startIndex and endIndex are shown, elements outside the range are hidden, and each
     * endpoint is shown only when its flag is set. Example: start 2, end 5, both flags false:
     * indices 3 and 4 are shown, and 0, 1, 2, 5 and 6 are hidden. Returns the same info object.
     */
    private fun applyHiddenRange(
        info: PainterInfo,
        startIndex: Int,
        endIndex: Int,
        isContainBeginEl: Boolean,
        isContainEndEl: Boolean
    ): PainterInfo {
        val allElements = info.allElements
        for (i in allElements.indices) {
            val element = allElements[i]
            if (!element.isHidden) { // 避免显式隐藏的元素再被隐藏
                if (startIndex > i || endIndex < i) {
                    element.isHidden = true
                } else if (startIndex + 1 <= i && endIndex > i) {
                    element.isHidden = false
                } else {
                    if (isContainBeginEl && startIndex == i) {
                        element.isHidden = false
                    } else if (isContainEndEl && endIndex == i) {
                        element.isHidden = false
                    } else {
                        element.isHidden = true
                    }
                }
            }
        }
        return info
    }

    private fun releaseDamFile() {
        damFile?.cancel()
    }

    /**
     * Keeps whichever statistic has the largest timeCost, so the result reports the single most
     * expensive sub-export; a null input is ignored.
     */
    private fun updateStatistic(newStat: ElementTimeStat?) {
        if (newStat == null) {
            return
        }
        if (statistic == null) {
            statistic = newStat
        } else {
            if (newStat.timeCost > statistic!!.timeCost) {
                statistic = newStat
            }
        }
    }

    /**
     * Runs on CoroutineExt.execute from doExport. Flow: use the cached file if one exists;
     * otherwise split groups, locate video and animated elements, build tracks, render each still
     * track to an image, then encode the video.
     */
    private suspend fun doExport2(): ExportResult {
        try {
            val cachedPath = cachedFilePath
            if (cachedPath == null) {
                val info = exportBean.painterInfo
                exportListener.onExportFromCache(false)

                // 合成时需要split，需要在获取子元素前先split
                for (element in info.getAllElements(false)) {
                    if (element is BaseGroupElement) {
                        // Groups are split first so that allElements, read below, returns the flat
                        // child list; the track indices depend on that flattened order.
                        element.split(true)
                    }
                }

                val allElements = info.allElements
                val indexList = findGifOrVideoElements(allElements)
                // At least one video or animated element is required, because a purely static
                // canvas has no timeline to encode.
                if (indexList.isEmpty()) {
                    return ExportResult.ExportFailure("video or gif elements is empty! error!")
                }

                val trackInfoList = buildTrackInfos(info, allElements, indexList)
                if (trackInfoList.isEmpty()) {
                    return ExportResult.ExportFailure("trackInfoList is empty! error!")
                }

                // 下载完成后 . 生成静态图片
                var baseOutType =
                    if (isVideoExport) EditorPaths.VIDEO_EXPORT_DIR else EditorPaths.IMAGE_EXPORT_DIR
                baseOutType += System.currentTimeMillis()
                baseOutType += "_0"

                // Still tracks are replaced by the path of their rendered image. Media tracks have
                // no painterInfo, so exportImageTrack returns an empty success and their url is
                // kept. Any failure stops the loop and ends the whole export.
                trackInfoList.forEachIndexed { i, track ->
                    val result = exportImageTrack(i, trackInfoList, baseOutType)
                    if (result is ExportResult.ExportSuccess) {
                        //将trackInfo中的image的路径设成canvas处理过的图片路径
                        if (track.painterInfo != null) {
                            track.url = result.path
                        }

                    } else if (result is ExportResult.ExportFailure) {
                        return ExportResult.ExportFailure(result.errorMsg)
                    }
                    // 每一轨的输出路径在前一轨的基础上追加序号
                    baseOutType += i
                    updateStatistic(result.statistic)
                }

                // Track urls are now all file paths or media urls, which realExportVideo reads to
                // measure durations and create player elements.
                val videoExportResult = exportVideo(info, trackInfoList)
                if (videoExportResult is ExportResult.ExportSuccess) {
                    // 保存视频到本地缓存
                    cacheExportPath(videoExportResult.path)
                }
                videoExportResult.statistic = statistic
                return videoExportResult
            } else {
                // onCachedExport runs first, then the listener is told the result comes from
                // cache.
                onCachedExport(cachedPath)
                exportListener.onExportFromCache(true)
                return ExportResult.ExportSuccess(cachedPath)
            }
        } catch (it: Throwable) {
            // Coroutine cancellation is caught here and turned into a failure result instead of
            // being rethrown, so callers always receive an ExportResult.
            return if ((it is CancellationException)) {
                ExportResult.ExportFailure("video export is canceled")
            } else {
                ExportResult.ExportFailure(it.message)
            }.apply {
                this.statistic = this@PainterInfoVideoExporter.statistic
            }
        } finally {
            // Always runs, including on cancellation: releaseXPlayer suspends until the player is
            // released on the export dispatcher, and then any pending download is cancelled.
            withContext(NonCancellable) {
                releaseXPlayer()
                releaseDamFile()
            }
        }
    }

    /**
     * Suspends until DownloadCallback resumes with the local path, or with null on failure or an
     * empty result.
     */
    private suspend fun downloadFile(url: String): String? {
        return suspendCancellableCoroutine {
            damFile = DAMFile.download(listOf(url), DownloadCallback(it, this, url))
        }
    }

    /**
     * Returns only image boxes with a non-empty url that are either animated images or videos, in
     * canvas order, together with their element index. Remote animated images are taken from the
     * cache file if it exists and are otherwise downloaded; if the download yields null, the
     * element is dropped. Video urls are kept unchanged.
     */
    private suspend fun findGifOrVideoElements(allElements: List<BaseElement>): ArrayList<VideoElementIndex> {
        val videoIndexList = ArrayList<VideoElementIndex>()
        for (i in allElements.indices) {
            val element = allElements[i]
            if (element is ImageBoxElementModel) {
                var url: String? = element.url
                if (!TextUtils.isEmpty(url)) {
                    if (element.isAnimatedImageResource) { // gif
                        if (url != null && !UrlChecks.isLocalPath(url)) {
                            val file = CacheFileUtils.getCacheFile(url)
                            url = if (file.exists()) {
                                file.path
                            } else {
                                downloadFile(url)
                            }
                        }
                        if (url != null) { //动图
                            videoIndexList.add(VideoElementIndex(i, url, element))
                        }
                    } else if (element.isVideoResourceType) { //视频
                        videoIndexList.add(VideoElementIndex(i, url, element))
                    }
                }
            }
        }
        return videoIndexList
    }

    /**
     * Only tracks with a painterInfo are rendered. They go through PainterInfoImageExporter into
     * baseOutPutPath; any other track gets an empty success so the caller keeps its url.
     */
    private suspend fun exportImageTrack(
        index: Int,
        trackInfoList: List<TrackInfo>,
        baseOutPutPath: String
    ): ExportResult {
        val info = trackInfoList[index]
        val trackInfo = info.painterInfo
        if (trackInfo != null) {
            val exportBean = PainterInfoExportBean(
                "image",
                trackInfo,
                null,
                baseOutPutPath,
                false
            )

            return PainterInfoImageExporter(exportBean,
                object : ExportListener {
                    override fun onProgress(progress: Int) {
                        // Maps this sub-export into the first 20% of overall progress. Example: 3
                        // tracks, index 1, progress 50 gives (100 + 50) * 100 / 300 * 0.2 = 10.
                        val realProgress =
                            ((index * 100 + progress) * 100f / (trackInfoList.size * 100f) * 0.20f).toInt()
                        exportListener.onProgress(realProgress)
                    }

                    override fun onExportFromCache(fromCache: Boolean) {
                    }

                    override fun onExportCoverConfig(config: ExportCoverConfig?) {
                    }
                }, exportLogBean
            ).doExport()
        }
        return ExportResult.ExportSuccess("")
    }

    /**
     * Builds tracks in canvas order. Example: 6 elements with media at indices 2 and 4. At i = 0,
     * a still track showing 0–1 and a media track for 2 are added; because the next media index is
     * 4, a still track showing 3 and a media track for 4 are added. At i = 1, the final still
     * track showing 5 is added. Result: [still 0–1, media 2, still 3, media 4, still 5]. Each
     * media track after the first is added during the previous iteration.
     */
    private fun buildTrackInfos(
        info: PainterInfo,
        allElements: kotlin.collections.List<BaseElement>,
        indexList: ArrayList<VideoElementIndex>
    ): List<TrackInfo> {
        val trackInfoList = ArrayList<TrackInfo>()
        val allElementCount = allElements.size
        val indexListCount = indexList.size
        /**
         * 分轨逻辑:
         * 1. 连续的组图为一组
         * 2. 视频或者gif单独为一组
         * 先处理视频元素
         * 如果第一个元素有视频元素，那么开始至第一个视频元素为一轨
         * 如果最后一个元素也是视频元素，那么最后一个视频元素为最后一轨
         */
        for (i in 0 until indexListCount) {
            val elementIndex = indexList[i]
            val step = elementIndex.index
            if (i == 0) {
                // If the first media element is at index 0, there is nothing before it, so no
                // leading still track is created.
                if (step != 0) {
                    val cloneInfo: PainterInfo = info.clone()
                    applyHiddenRange(cloneInfo, 0, step, true, false)
                    trackInfoList.add(TrackInfo(null, null, cloneInfo))
                }
                trackInfoList.add(
                    TrackInfo(
                        elementIndex.url,
                        elementIndex.model,
                        null
                    )
                )
            }

            // If a media element is the last canvas element, nothing follows it, so no trailing
            // still track is needed and the loop ends.
            if (step == allElementCount - 1) { //最后一个元素
                break
            } else if (i == indexList.size - 1) { //最后一个视频或者gif
                val cloneInfo: PainterInfo = info.clone()
                applyHiddenRange(cloneInfo, step, allElementCount - 1, false, true)
                trackInfoList.add(TrackInfo(null, null, cloneInfo))
            } else { //中间的元素
                val nextStep = getNextElementStart(i, indexList)
                if (nextStep > 0) {
                    // Adjacent media elements (for example indices 3 and 4) have nothing between
                    // them, so no still track is created for that gap.
                    if (step + 1 < nextStep) { //中间有普通元素，处理为一轨
                        val cloneInfo: PainterInfo = info.clone()
                        applyHiddenRange(cloneInfo, step, nextStep, false, false)
                        trackInfoList.add(TrackInfo(null, null, cloneInfo))
                    }
                    val nextElement = indexList[i + 1]
                    trackInfoList.add(
                        TrackInfo(
                            nextElement.url,
                            nextElement.model,
                            null
                        )
                    )
                }
            }
        }
        return trackInfoList
    }

    /**
     * Returns the canvas index of the media element after position i, or -1 when i is the last
     * one.
     */
    private fun getNextElementStart(i: Int, indexList: ArrayList<VideoElementIndex>): Int {
        return if (i >= indexList.size - 1) {
            -1
        } else {
            val element = indexList[i + 1]
            element.index
        }
    }

    /**
     * Sets the timeline length: the video duration if any track is a video, otherwise the longest
     * animated-image duration, otherwise the 100 still-image default. Every track layer uses this
     * one duration, starting at time 0. Player element ids are the track indices; the optional
     * cover uses trackInfoList.size and the export cover uses size + 1.
     */
    private suspend fun realExportVideo(
        info: PainterInfo,
        trackInfoList: List<TrackInfo>
    ): ExportResult {
        var maxDuration = 0L
        val snapshotDuration = 100L // 静图默认持续时间
        var isVideo = false
        var videoDuration = 0L // 动图有一个，视频也有一个，取最大时长的那个视频时间为主
        for (info in trackInfoList) {
            val filePath = info.url //path
            val duration = MediaDurationUtils.getDuration(filePath)
            if (ImageSizeUtils.isVideo(info.url)) {
                videoDuration = max(videoDuration, duration)
                isVideo = true
            } else if (ImageSizeUtils.isGif(info.url) || ImageSizeUtils.isAnimatedImage(
                    info.url
                )
            ) { //gif
                maxDuration = max(maxDuration, duration)
            }
        }
        if (isVideo) {
            maxDuration = videoDuration
        }
        val duration = if (maxDuration > 0) maxDuration else snapshotDuration
        if (player == null) {
            player = XPlayer(IxsatixApplication.getContext(), false)
        }
        val oriWidth = info.width
        val oriHeight = info.height
        val scale = computeScale(info)

        // The player view is given the full canvas size, while the viewport and output size use
        // the scaled dimensions computed below.
        player?.setViewSize(info.width, info.height) // 视图大小对齐画布
        val viewWidth = oriWidth * scale
        val viewHeight = oriHeight * scale
        trackInfoList.forEachIndexed { index, trackInfo ->
            val filePath = trackInfo.url
            val transformElement = trackInfo.imageBox
            if (transformElement == null) {
                addImageElement(index, filePath, duration, viewWidth, viewHeight, scale)
            } else {
                addImageBoxElement(
                    index,
                    filePath,
                    duration,
                    viewWidth,
                    viewHeight,
                    scale,
                    transformElement
                )
            }
        }

        if (isVideo) {
            addCoverElement(
                trackInfoList.size,
                info.coverPath,
                oriWidth,
                oriHeight,
                viewWidth,
                viewHeight
            )
        }

        addExportCover( // 视频多了一层，所以是trackInfoList.size+1
            trackInfoList.size + 1, duration, oriWidth, oriHeight,
            viewWidth, viewHeight, scale
        )
        if (!FileUtils.makeDirs(exportBean.exportDir)) {
            return ExportResult.ExportFailure("make export dir fail")
        }

        // The file is named from the current time, and the extension follows whether any video
        // track exists: .mp4 if so, .gif otherwise.
        val outPutPath =
            exportBean.exportDir + System.currentTimeMillis() + if (isVideo) ".mp4" else ".gif"
        return exportToFile(outPutPath, viewWidth, viewHeight, isVideo)
    }

    /**
     * Suspends until ExportPlayerCallback reports that the export finished or failed. Output runs
     * at 30 fps for MP4 and 10 fps for GIF, at the scaled size truncated to whole pixels.
     */
    private suspend fun exportToFile(
        outputPath: String,
        videoWidth: Float,
        videoHeight: Float,
        isMp4Video: Boolean,
    ): ExportResult = suspendCancellableCoroutine { cont ->
        player?.setEventCallback(
            ExportPlayerCallback(
                cont, this, outputPath, videoWidth, videoHeight, isMp4Video
            )
        )
        Logger.debug("PainterInfoVideoExporter", "是否主线程: ${Looper.myLooper() == Looper.getMainLooper()}")
        player?.startExport(
            outputPath,
            videoWidth.toInt(),
            videoHeight.toInt(),
            if (isMp4Video) 30 else 10
        )
    }

    /**
     * Release runs on the export dispatcher, and this function only resumes after player is
     * cleared, so cleanup completes before doExport2 returns.
     */
    private suspend fun releaseXPlayer() = suspendCancellableCoroutine<Boolean> { cont ->
        GlobalScope.launch(ExportDispatchers.getDispatcher()) {
            player?.apply {
                release()
            }
            player = null
            CoroutineExt.resumeSafely(cont, true)
        }
    }

    /**
     * Bridges XPlayer events to the suspended exportToFile call. Only the finish, failure and
     * export-time events act; the rest are no-ops.
     */
    class ExportPlayerCallback(
        private val cont: CancellableContinuation<ExportResult>,
        private val exporter: PainterInfoVideoExporter,
        private val outputPath: String,
        private val videoWidth: Float,
        private val videoHeight: Float,
        private val isMp4Video: Boolean
    ) : XPlayerEventCallback {
        override fun onStarted() {
        }

        override fun onStopped() {
        }

        override fun onPaused() {
        }

        override fun onExportFinished() {
            // 如果导出到相册
            if (exporter.exportBean.isExportToAlbum) {
                exporter.saveToAlbum(outputPath)
            }
            CoroutineExt.resumeSafely(cont, ExportResult.ExportSuccess(outputPath))
        }

        override fun onExportTimeChanged(currentTime: Long, totalTime: Long) {
            if (totalTime == 0L) {
                return
            }
            // 20%开始
            val progress = ((currentTime * 100 / totalTime) * 0.80f).toInt() + 20
            exporter.exportListener.onProgress(progress)
        }

        override fun onPlayTimeChanged(currentTime: Long, totalTime: Long) {
        }

        override fun onPlayFinished() {
        }

        override fun onExportFailed() {
            CoroutineExt.resumeSafely(cont, ExportResult.ExportFailure("video export error!"))
        }

        override fun onRender(currentTime: Long, totalTime: Long, rendered: Boolean) {
        }
    }

    /**
     * Resumes the download continuation with the first item's localUrl, or with null if the item
     * list is empty or the download failed. A failure is also logged together with the source url.
     */
    class DownloadCallback(
        private val cont: CancellableContinuation<String?>,
        private val exporter: PainterInfoVideoExporter,
        private val sourceUrl: String
    ) : DAMFileCallback {
        override fun onProgress(progress: Float) {
        }

        override fun onSuccess(items: List<DAMFileItemModel>) {
            if (items.isEmpty()) {
                CoroutineExt.resumeSafely(cont, null)
            } else {
                CoroutineExt.resumeSafely(cont, items[0].localUrl)
            }
        }

        override fun onFailure(error: String?) {
            CoroutineExt.resumeSafely(cont, null)
            PainterEditorWindLogUtils.gifExportDownloadFilesFail(error, sourceUrl)
        }
    }

    /**
     * Runs realExportVideo in a coroutine on the export dispatcher; if the caller is cancelled,
     * that job is cancelled too.
     */
    private suspend fun exportVideo(measure: PainterInfo, list: List<TrackInfo>): ExportResult {
        return suspendCancellableCoroutine {
            val path =
                GlobalScope.launch(ExportDispatchers.getDispatcher()) {
                    val result = realExportVideo(measure, list)
                    CoroutineExt.resumeSafely(it, result)
                }
            it.invokeOnCancellation {
                path.cancel()
            }
        }
    }

    /**
     * Caps the longer side at 1280 while keeping the aspect ratio. Example: 2560x1440 gives 0.5,
     * and 800x600 gives 1.0. Square canvases take the height branch, which gives the same result.
     */
    private fun computeScale(info: PainterInfo): Float {
        val oriWidth = info.width
        val oriHeight = info.height
        return if (oriWidth > oriHeight) {
            val w = oriWidth.coerceAtMost(1280)
            w / oriWidth.toFloat()
        } else {
            val h = oriHeight.coerceAtMost(1280)
            h / oriHeight.toFloat()
        }
    }

    /**
     * Places a rendered still track over the whole canvas. The display rectangle is the original
     * canvas size (viewWidth / scale). The image is scaled uniformly by the canvas width divided
     * by the image width, so a 1080-wide render on a 1080-wide canvas gets a = d = 1.
     */
    private suspend fun addImageElement(
        index: Int,
        filePath: String,
        duration: Long,
        viewWidth: Float,
        viewHeight: Float,
        scale: Float
    ) {
        val s = ImageSizeUtils.getSize(filePath)
        val element = XAVElement(index.toLong(), filePath)
        element.duration = duration
        element.startTimeInTimeline = 0
        element.selfStartTime = 0
        element.setViewPort(0, 0, viewWidth.roundToInt(), viewHeight.roundToInt())

        val imgRect =
            RectF(0f, 0f, s[0].toFloat(), s[1].toFloat())
        val displayRect =
            RectF(0f, 0f, viewWidth / scale, viewHeight / scale)
        val transform = XBoxTransform()
        transform.imageTransform = XAffineTransform()
        transform.transform = XAffineTransform()
        transform.width = displayRect.width()
        transform.height = displayRect.height()
        transform.bClip = true
        transform.imageTransform.a = displayRect.width() / imgRect.width()
        transform.imageTransform.d = displayRect.width() / imgRect.width()
        element.boxTransform = transform
        player?.addElement(element)
    }

    /**
     * Adds the canvas cover only when exportVideoWithCover is set and a cover path exists. It
     * lasts 30 time units from the start of the timeline, above all track layers.
     */
    private suspend fun addCoverElement(
        index: Int,
        coverUrl: String?,
        oriWidth: Int,
        oriHeight: Int,
        viewWidth: Float,
        viewHeight: Float
    ) {
        if (exportBean.exportVideoWithCover && !TextUtils.isEmpty(coverUrl)) {
            val s = ImageSizeUtils.getSize(coverUrl!!)
            val coverElement = XAVElement(index.toLong(), coverUrl)
            coverElement.duration = 30
            coverElement.startTimeInTimeline = 0
            coverElement.selfStartTime = 0

            val imgRect = RectF(0f, 0f, s[0].toFloat(), s[1].toFloat())
            val displayRect =
                RectF(0f, 0f, oriWidth.toFloat(), oriHeight.toFloat())
            val clipRect = displayRect

            //取width和height中最大缩放比作为当前缩放比，这样就能保证缩放后能占满整个播放器。
            val imageScale =
                max(displayRect.width() / imgRect.width(), displayRect.height() / imgRect.height())

            coverElement.setViewPort(0, 0, viewWidth.roundToInt(), viewHeight.roundToInt())
            val transform = XBoxTransform()
            transform.bClip = true
            transform.transform = XAffineTransform()
            transform.imageTransform = XAffineTransform()
            transform.width = clipRect.width()
            transform.height = clipRect.height()
            transform.imageTransform.a = imageScale
            transform.imageTransform.d = imageScale

            coverElement.boxTransform = transform
            player?.addElement(coverElement)
        }
    }

    /**
     * Rebuilds an image box on the player using the model's size, position, image transform and
     * overall transform in canvas units. Animated images loop to fill the shared duration. Opacity
     * is applied only when it lies strictly between 0 and 1.
     */
    private suspend fun addImageBoxElement(
        index: Int,
        filePath: String,
        duration: Long,
        viewWidth: Float,
        viewHeight: Float,
        scale: Float,
        model: ImageBoxElementModel
    ) {
        val imageElement = XAVElement(index.toLong(), filePath)
        imageElement.duration = duration
        imageElement.startTimeInTimeline = 0
        imageElement.selfStartTime = 0

        if (model.isAnimatedImageResource) {
            imageElement.isLoop = true
        }

        val transform = XBoxTransform()
        transform.imageTransform = XAffineTransform()
        transform.transform = XAffineTransform()
        transform.width = model.width
        transform.height = model.height
        transform.left = model.x
        transform.top = model.y
        transform.bClip = true

        // 图片变化
        copyTransform(model.imageTransform, transform.imageTransform)

        // 整体变化
        copyTransform(model.transform, transform.transform)

        imageElement.setViewPort(0, 0, viewWidth.roundToInt(), viewHeight.roundToInt())

        // The mask bitmap is requested at the box size multiplied by the output scale.
        val w = model.width * scale
        val h = model.height * scale
        if (model.opacity > 0 && model.opacity < 1) {
            imageElement.opacity = model.opacity
        }
        imageElement.boxTransform = transform
        player?.addElement(imageElement)

        if (model.hasMask()) {
            var targetBitmap: Bitmap? = null
            // The mask is loaded synchronously through Glide's submit().get(). If loading fails,
            // the stack trace is printed and the box is exported without a mask.
            kotlin.runCatching {
                targetBitmap = Glide.with(IxsatixApplication.getContext())
                    .asBitmap()
                    .load(model.mask)
                    .submit(w.toInt(), h.toInt())
                    .get()
            }.onFailure {
                it.printStackTrace()
            }
            targetBitmap?.also {
                // The mask id is offset by 1000 so it does not collide with the track and cover
                // ids.
                val maskElement = XPixelsElement(index + 1000L)
                maskElement.setPixels(it)
                maskElement.startTimeInTimeline = 0
                maskElement.duration = duration
                maskElement.mixerType = XElement.MixerType.MATTE_ALPHA
                imageElement.addElementAsMask(maskElement)
                player?.addElement(maskElement)
            }
        }

        if (ImageSizeUtils.isVideo(filePath) &&
            model.isVolumeOff
        ) {
            imageElement.volume = 0f
        }

        if (model.hasFilterInfo()) {
            // Any missing filter info, filter directory or downloaded resource returns early; the
            // element has already been added, so it is exported unfiltered.
            val newFilter = model.filterInfo ?: return
            val groupDirPath =
                FilterUtils.getFilterDir(newFilter.url)
                    ?: return
            if (!File(groupDirPath).exists()) return // 未下载滤镜资源
            // The filter instruction id is offset by 3000. It is loaded from config.json in the
            // filter directory, and its intensity defaults to 0.8 when none is set.
            val instruction = XFilterInstruction((index + 3000).toLong())
            val configFile =
                File(groupDirPath, "config.json")
            instruction.fromConfig(configFile.absolutePath, groupDirPath)
            val filterLv = model.filterInfo?.intensity ?: 0.8f
            instruction.intensity = filterLv
            imageElement.addInstruction(instruction)
        }
    }

    /**
     * The listener always receives the export cover config, even when it is null. The cover layer
     * is added only when the config has a non-empty imagePath. It spans the full timeline duration
     * and uses the same fill-and-clip scaling as addCoverElement.
     */
    private suspend fun addExportCover(
        index: Int,
        duration: Long,
        oriWidth: Int,
        oriHeight: Int,
        viewWidth: Float,
        viewHeight: Float,
        scale: Float
    ) {
        exportListener.onExportCoverConfig(exportBean.exportCoverConfig)
        val config = exportBean.exportCoverConfig
        if (config == null) {
            return
        }
        val path = config.imagePath
        if (path.isNullOrEmpty()) {
            return
        }
        val s = ImageSizeUtils.getSize(path)
        val coverElement = XAVElement(index.toLong(), path)
        coverElement.duration = duration
        coverElement.startTimeInTimeline = 0
        coverElement.selfStartTime = 0

        val imgRect = RectF(0f, 0f, s[0].toFloat(), s[1].toFloat())
        val displayRect =
            RectF(0f, 0f, oriWidth.toFloat(), oriHeight.toFloat())
        val clipRect = displayRect

        //取width和height中最大缩放比作为当前缩放比，这样就能保证缩放后能占满整个播放器。
        val imageScale =
            max(displayRect.width() / imgRect.width(), displayRect.height() / imgRect.height())

        coverElement.setViewPort(0, 0, viewWidth.roundToInt(), viewHeight.roundToInt())
        val transform = XBoxTransform()
        transform.bClip = true
        transform.transform = XAffineTransform()
        transform.imageTransform = XAffineTransform()
        transform.width = clipRect.width()
        transform.height = clipRect.height()
        transform.imageTransform.a = imageScale
        transform.imageTransform.d = imageScale

        coverElement.boxTransform = transform
        player?.addElement(coverElement)
    }

    /**
     * Copies all six affine coefficients one by one from the editor's transform into the player's
     * transform.
     */
    private fun copyTransform(
        source: ElementTransform,
        destination: XAffineTransform
    ) {
        destination.a = source.a
        destination.b = source.b
        destination.c = source.c
        destination.d = source.d
        destination.tx = source.tx
        destination.ty = source.ty
    }
}
