/*
 * Manages replacing template clips: the user steps through clips with switchCoat, and for each old
 * clip uuid the class records the replace preview's image box (replaceMaps) and the chosen file
 * (replacePaths). startCompress compresses every chosen file into Config.materialsDir and points
 * the recorded image boxes at the results. bulkConvert then builds each new clip through the first
 * matching ReplaceRule, copies the recorded geometry onto it and hands all pairs to the coat
 * editor in a single replaceCoats call. currentCoat, replaceMaps and replacePaths are shared by
 * every method, and progress, errors and completion reach the UI through LiveData.
 */
package com.ixsatix.video.clip.template.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.compressImageFile
import com.ixsatix.video.clip.edit.coat.getDisplayTime
import com.ixsatix.video.clip.edit.coat.element.BaseCoat
import com.ixsatix.video.clip.edit.coat.element.PlaceholderElement2
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.capability.MaskCapability
import com.ixsatix.video.clip.edit.coat.element.image.ImageCoat
import com.ixsatix.video.clip.edit.md5Filename
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.utils.ReplaceRule
import com.ixsatix.video.clip.template.vo.TemplateFrame
import com.ixsatix.video.clip.utils.analytics.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * 视频模板——替换处理器
 */
class TemplateReplaceViewModel(val editViewModel: EditViewModel) : ViewModel() {
    /**
     * 用于维护替换片子的图片框属性
     * key=旧片子的uuid
     */
    private val replaceMaps: ArrayMap<String, Pair<ImageBoxElementModel?, BaseCoat>> = ArrayMap()
    /** key=旧片子的uuid，value=用户选择的片子路径  */
    private val replacePaths: ArrayMap<String, String> = ArrayMap()
    /**
     * 压缩完成后转类型
     */
    private val replacedCoats = mutableListOf<Pair<BaseCoat?, BaseCoat>>()

    // 完成标记
    private val completionFlag = MutableLiveData<Boolean>()

    /**
     * 进度
     */
    private val progress = MutableLiveData<Int>()

    /**
     * 出错信息
     */
    private val errorMessage = MutableLiveData<String>()

    /**
     * The clip being edited in the replace preview; convertSingle moves it to the new clip when
     * its old clip is replaced.
     */
    private var currentCoat: BaseCoat? = null

    val completionLiveData: LiveData<Boolean>
        get() = completionFlag

    val progressLiveData: LiveData<Int>
        get() = progress

    val errorMessageLiveData: LiveData<String>
        get() = errorMessage

    /**
     * 要替换的片子：主轨道上除占位片子以外的片子，以及画中画片子
     */
    val frames: List<TemplateFrame> by lazy(LazyThreadSafetyMode.NONE) {
        // Precedence groups this as (Main and not a placeholder) or Pip, so every Pip clip is
        // kept, placeholders included.
        val elements = editViewModel.getCoats().filter { it.track == Track.Main && it !is PlaceholderElement2 || it.track == Track.Pip }
        elements.sortedWith(object : Comparator<BaseCoat> {
            override fun compare(o1: BaseCoat, o2: BaseCoat): Int {
                // Ordering is by start ascending, then by lower track baseZIndex, then by higher
                // row first; e.g. two clips at start 0 on the same track with rows 1 and 3 come
                // out as row 3, row 1.
                if (o1.start == o2.start) {
                    // 当开始位置相同时，优先比较轨道层级
                    if (o1.track.baseZIndex != o2.track.baseZIndex) {
                        return o1.track.baseZIndex - o2.track.baseZIndex
                    }
                    return o2.row - o1.row
                }
                // The Long difference is narrowed to Int, so only its low 32 bits decide the sign.
                return (o1.start - o2.start).toInt()
            }
        }).map { TemplateFrame.from(it, it.uuid) }
    }

    private fun isTransformUnchanged(coat: BaseCoat): Boolean {
        // A clip that is not a ClipElementState yields null here, so the method returns false and
        // the clip is treated as changed.
        val attributes = (coat as? ClipElementState)?.imageTransform
        val attribute2 = editViewModel.getReplacePreview().getCurrentImageBox()?.getImageTransform()
        return attributes?.valueEquals(attribute2) ?: false
    }

    private fun syncReplaceMapToAll(elementUuid: String, coat: BaseCoat) {
        if (coat !is ClipElementState) return
        // Only the image box half of the pair is used; a missing entry or a null box leaves the
        // clip untouched.
        val (attribute) = replaceMaps[elementUuid] ?: return
        if (attribute == null) return
        coat.left = attribute.left
        coat.top = attribute.top
        coat.width = attribute.width
        coat.height = attribute.height
        coat.naturalWidth = attribute.naturalWidth
        coat.naturalHeight = attribute.naturalHeight
        // Cloning keeps the new clip from sharing matrix objects with the recorded image box,
        // which syncTransformsToAll later mutates.
        coat.transform = attribute.transform.clone()
        coat.imageTransform = attribute.imageTransform.clone()
    }

    private fun recordReplaceMap(coat: BaseCoat) {
        // The first record for a uuid wins, so later calls never overwrite the image box captured
        // before the first edit.
        if (replaceMaps[coat.uuid] != null) return
        val m = editViewModel.getReplacePreview().getCurrentImageBox()
        replaceMaps[coat.uuid] = Pair(m, coat)
    }

    fun commitCurrentCoat() {
        currentCoat?.let {
            editViewModel.selectCoat(it)
        }
    }

    fun setCurrentCoat(coat: BaseCoat) {
        currentCoat = coat
    }

    private suspend fun convertSingle(
        oldCoat: BaseCoat,
        selectPath: String?
    ) {
        // With no path, an ImageCoat is still copied under a fresh uuid, while any other clip type
        // stays the same object.
        val newCoat: BaseCoat = selectPath?.let { buildNewCoat(oldCoat, it) } ?: run {
            when (oldCoat) {
                is ImageCoat -> {
                    val newUuid = UUID.randomUUID().toString()
                    oldCoat.copyWithUuid(newUuid)
                }
                else -> oldCoat
            }
        }
        syncReplaceMapToAll(oldCoat.uuid, newCoat)

        val os = arrayOf<Any?>("newCoat`s mask = " + (newCoat as? MaskCapability)?.mask)
        Logger.debug("LittleTest", *os)

        if (newCoat is ImageCoat && newCoat.isAnimated()) {
            newCoat.prepareFrames()
        }
        // An unchanged clip is stored with a null old side, so replaceCoats can tell it apart from
        // a swap.
        if (newCoat == oldCoat) {
            // 片子没有变化时，旧片子记为 null
            replacedCoats.add(Pair(null, newCoat))
        } else {
            replacedCoats.add(Pair(oldCoat, newCoat))
        }
        // This keeps the selection on the replacement, so commitCurrentCoat selects a clip that
        // still exists.
        if (currentCoat == oldCoat) {
            currentCoat = newCoat
        }
    }

    fun startCompress(): Job {
        progress.postValue(0)
        // Snapshots the paths before launching, so putReplacePath calls made during compression do
        // not change this run.
        val replaceEntries = replacePaths.entries.toList().map { Pair(it.key, it.value) }
        val selectPaths = replaceEntries.map { it.second }
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                val replaceBeans = replaceEntries.map {
                    // Each target file is named by the md5 of its source path inside the materials
                    // directory; indexOf is exact because map keys are unique.
                    Pair(it.first, File(Config.materialsDir, selectPaths[replaceEntries.indexOf(it)].md5Filename()).absolutePath)
                }
                for (i in replaceBeans.indices) {
                    // Cancellation is checked only between files; a file already being compressed
                    // finishes first.
                    if (!isActive) return@launch
                    val selectImg = File(selectPaths[i])
                    val targetImg = File(replaceBeans[i].second)
                    selectImg.compressImageFile(targetImg) {
                        // The percentage combines the file index with the callback value and
                        // divides by the file count, so earlier files count toward the total.
                        progress.postValue(((i + it) / replaceBeans.size * 100).toInt())
                    }
                }
                // replaceMaps and LiveData.setValue in bulkConvert are touched only on the main
                // thread.
                withContext(Dispatchers.Main) {
                    replaceBeans.forEach {
                        replaceMaps[it.first]?.let { value ->
                            value.first?.setUrl(it.second)
                            // Setting the url here matters because bulkConvert reads url back as
                            // the path for convertSingle.
                            value.first?.setLocalImagePath(it.second, false)
                        }
                    }
                    bulkConvert()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Cancellation is still printed but not shown to the user as an error.
                if (e !is CancellationException) {
                    errorMessage.postValue(e.message)
                }
            }
        }
    }

    fun recordBatchReplaceHistory() {
        // The title counts replaceMaps entries, which include clips whose only change was the
        // transform; a single Pip clip gets the pip title.
        val title = if (replaceMaps.size == 1) {
            if (replaceMaps.values.first().second.track == Track.Pip) R.string.video_clip_pip_replace else R.string.video_clip_video_replace
        } else R.string.video_clip_batch_replace
        editViewModel.getHistoryViewModel().update(title)
    }

    /**
     * 依次尝试替换规则，返回第一个命中规则生成的新片子；都没有命中时返回旧片子
     */
    private suspend fun buildNewCoat(oldCoat: BaseCoat, path: String): BaseCoat {
        convertFunctions.forEach {
            // Each rule returns a pair whose first value says whether it applied; because the list
            // is tried in order, the first match wins.
            val result = it.invoke(oldCoat, path, editViewModel.getCanvasViewModel().getCanvasRect(), editViewModel)
            if (result.first) return result.second
        }
        return oldCoat
    }

    private suspend fun bulkConvert() {
        replaceMaps.entries.forEach {
            // A clip recorded only for a transform change gets a null path, so its type is kept
            // and only its geometry is synced.
            convertSingle(it.value.second, if (!replacePaths.containsKey(it.key)) null else it.value.first?.url)
        }
        // 一次性执行replace
        editViewModel.getCoatEditor().replaceCoats(replacedCoats)
        // setValue is used because this runs inside the Main block of startCompress.
        completionFlag.value = true
    }

    val isReplaceMapEmpty: Boolean
        get() = replaceMaps.isEmpty()

    suspend fun persistCurrentCoat() {
        // Clips that are not ClipElementState are not loaded into the preview.
        val coat = currentCoat as? ClipElementState ?: return
        editViewModel.getReplacePreview().loadCoat(coat)
    }

    /**
     * 重置替换预览
     */
    fun resetPlayer() {
        editViewModel.getReplacePreview().reset()
    }

    fun findCoatByUuid(uuid: String?): BaseCoat? {
        // Searches all clips, not just frames, and returns null when the uuid is null or absent.
        return editViewModel.getCoats().firstOrNull { uuid == it.uuid }
    }

    fun getReplacePath(uuid: String): String? {
        // Returns the recorded image box url; after startCompress this is the compressed copy, not
        // the picked file.
        return replaceMaps[uuid]?.first?.url
    }

    fun reportReplaceResult(replaceCount: Int) {
        var image = 0
        var animated = 0
        var video = 0
        // Each chosen path is counted once: video first, then GIF or WebP as animated, anything
        // else as static.
        replacePaths.entries.forEach {
            val path = it.value
            if (ImageSizeUtils.isVideo(path)) video++
            else if (ImageSizeUtils.isGif(path) || ImageSizeUtils.isWebp(path)) animated++
            else image++
        }
        Analytics.track(editViewModel.getProject(), -1,
            null, "视频批量替换完成", "视频剪辑编辑器",
            JSONObject().apply {
                put("静态图", image)
                put("动态图", animated)
                put("视频", video)
                put("material_id", editViewModel.getHistoryViewModel().getMaterialId())
                put("total_num", frames.size)
                put("replace_num", replaceCount)
                // new_work is 1 only when the project is not an existing work.
                put("new_work", if (editViewModel.isExistingWork()) 0 else 1)
            }.toString())
    }

    fun saveCurrentReplacement() {
        val coat = currentCoat ?: return
        // The image box is recorded only when the preview transform differs, but the clip is
        // always pushed to the editor.
        if (!isTransformUnchanged(coat)) {
            recordReplaceMap(coat)
        }
        editViewModel.getCoatEditor().updateCoat(coat)
    }

    fun hasReplacement(elementUuid: String): Boolean = replacePaths[elementUuid] != null

    fun syncTransformsToAll() {
        editViewModel.getReplacePreview().getCurrentImageBox()?.let { player ->
            val coat = currentCoat as? ClipElementState ?: return
            // Scales are computed before the box is resized, so the image transform grows with the
            // box; e.g. box width 100 and clip width 200 give scaleX 2.
            val scaleX = coat.width / player.width
            val scaleY = coat.height / player.height
            player.left = coat.left
            player.top = coat.top
            player.width = coat.width
            player.height = coat.height
            player.imageTransform.postScale(scaleX, scaleY)
            editViewModel.getPainterEditor().updateSelectedElement(player)
        }
        // Applies the same resize to every recorded image box, skipping clips without clip state
        // or without a box.
        replaceMaps.values.forEach { (imageElementModel, coat) ->
            if (coat !is ClipElementState) return@forEach
            if (imageElementModel == null) return@forEach
            val scaleX = coat.width / imageElementModel.width
            val scaleY = coat.height / imageElementModel.height
            imageElementModel.left = coat.left
            imageElementModel.top = coat.top
            imageElementModel.width = coat.width
            imageElementModel.height = coat.height
            imageElementModel.imageTransform.postScale(scaleX, scaleY)
            editViewModel.getPainterEditor().updateElement(imageElementModel)
        }
    }

    suspend fun switchCoat(newCoat: BaseCoat) {
        // The outgoing clip is saved even when the same clip is picked again.
        saveCurrentReplacement()
        if (newCoat == currentCoat) return
        val player = editViewModel.getPlayerViewModel()
        // Seeks playback to where the new clip is shown, based on the current time, so the preview
        // displays it.
        val time = newCoat.getDisplayTime(editViewModel.getProject(), editViewModel.getPlayerViewModel().getCurrentTime())
        player.pauseAt(time)

        currentCoat = newCoat
        val item = replaceMaps[newCoat.uuid]
        // A clip seen for the first time is loaded fresh; a recorded one gets its saved image box
        // back instead.
        if (item == null) {
            persistCurrentCoat()
        } else {
            val imageElementModel = item.first
            if (newCoat !is ClipElementState) return
            if (imageElementModel != null) editViewModel.getReplacePreview().restoreImageBox(newCoat, imageElementModel)
        }
    }

    fun putReplacePath(path: String) {
        // The image box is recorded before the preview takes the new path, so it holds the state
        // from before this replacement.
        if (currentCoat != null) {
            recordReplaceMap(currentCoat!!)
            replacePaths[currentCoat!!.uuid] = path
        }
        editViewModel.getReplacePreview().setImagePath(path, false)
    }

    /**
     * 按顺序尝试的替换规则
     */
    private val convertFunctions = listOf(
        ReplaceRule::imageToImage,
        ReplaceRule::imageToAnimatedImage,
        ReplaceRule::imageToVideo,
        ReplaceRule::animatedImageToImage,
        ReplaceRule::animatedImageToAnimatedImage,
        ReplaceRule::animatedImageToVideo,
        ReplaceRule::videoToImage,
        ReplaceRule::videoToAnimatedImage,
        ReplaceRule::videoToVideo
    )

}
