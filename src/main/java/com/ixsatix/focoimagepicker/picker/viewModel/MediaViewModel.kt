/*
 * Holds the picking state for a template: one slot per auto-matting tag of the image template,
 * filled with chosen media, updated with matting results and finally written back into the photo
 * template. The slot list lives in selectedMediaList and is changed in place, then reassigned so
 * that observers see the change. updatedMediaFile posts the single slot that changed. Callers set
 * the templates before loadTemplateMedia, which builds the slots and maxCount, while album loading
 * runs separately through MediaLoader.
 */
package com.ixsatix.focoimagepicker.picker.viewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixsatix.focoimagepicker.picker.model.FocoMediaFile
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.data.RecognizeResult
import com.ixsatix.module.ttxs.imageedit.bean.template.MattingDataBean
import com.ixsatix.module.ttxs.imageedit.bean.template.MattingResult
import com.ixsatix.module.ttxs.imageedit.module.matting.MattingTask
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel

class MediaViewModel : ViewModel() {
    private var imageTemplate: ImageTemplateModel? = null
    private var photoTemplate: PhotoTemplateModel? = null

    private val mediaLoader = MediaLoader()

    val albumList = MutableLiveData<ArrayList<RecognizeResult>>()
    // 全部媒体列表
    private val allMediaList = MutableLiveData<ArrayList<MediaFile>>()

    val selectedMediaList = MutableLiveData<ArrayList<FocoMediaFile>>()

    //当前选中位置
    val currentPosition = MutableLiveData<Int>()

    //当前相册
    val currentAlbumPosition = MutableLiveData<Int>()

    val updatedMediaFile = MutableLiveData<FocoMediaFile>()

    var maxCount: Int = 0
        private set
    var isSingleTemplate: Boolean = false
        private set
    private var autoSkip: Boolean = false

    fun setAutoSkip(value: Boolean) {
        autoSkip = value
    }

    fun setImageTemplate(value:ImageTemplateModel?){
        imageTemplate = value
    }

    fun setPhotoTemplate(value: PhotoTemplateModel?){
        photoTemplate = value
    }

    fun loadTemplateMedia() {
        refreshAllMedia()
        maxCount = imageTemplate?.painterInAutoMattingTags?.size ?: 0
        isSingleTemplate = maxCount == 1

        val selectedList = ArrayList<FocoMediaFile>()
        val originMattingData:List<MattingDataBean>? = imageTemplate?.findPainterInAutoMattingData()
        // Slots are inserted at the front, so they end up in reverse tag order: tags
        // ["autoMatting", "x"] give slot 1 then slot 0. Each slot keeps its tag index and takes
        // originImageUrl from the matching entry of the existing matting data when that index
        // exists. With no image template the slot list is left as it was.
        imageTemplate?.painterInAutoMattingTags?.let { tags ->
            tags.forEachIndexed { index, it ->
                val focoMediaFile = FocoMediaFile(it == "autoMatting", index)
                if(index in originMattingData.orEmpty().indices){
                    focoMediaFile.originImageUrl = originMattingData.orEmpty()[index].originImageUrl
                }
                selectedList.add(0, focoMediaFile)
            }

            selectedMediaList.value = selectedList
        }
    }

    fun loadAlbums(context: Context) {
        mediaLoader.loadAlbums(context) { list ->
            val tempList = ArrayList<RecognizeResult>().apply {
                addAll(list)
            }
            // The loaded list is copied into a new ArrayList and posted with postValue, and the
            // current position is reset to 0.
            albumList.postValue(tempList)
            currentPosition.postValue(0)
        }
    }

    fun getAlbumMedia(position: Int): ArrayList<MediaFile>? {
        val result = albumList.value ?: return null
        if (position !in result.indices) return null
        val mediaList = ArrayList<MediaFile>()
        // Position 0 yields all media followed by album 0's own files, while other positions yield
        // only that album's files.
        if (position == 0) {
            allMediaList.value?.let {
                mediaList.addAll(it)
            }
        }
        mediaList.addAll(result[position].mediaFiles)

        return mediaList
    }

    fun addMediaToAlbum(position: Int, mediaFile: MediaFile) {
        val result = albumList.value ?: return
        if (result.isEmpty()) return
        result[position].mediaFiles?.add(0,mediaFile)
        currentAlbumPosition.value = position
    }

    private fun refreshAllMedia() {
        allMediaList.value = mediaLoader.loadAllMedia()
    }

    fun selectMedia(file: MediaFile) {
        val result = selectedMediaList.value ?: return
        // 已选过则忽略，否则填入第一个空位
        if (indexOfMedia(file) != -1) return
        // A file already in a slot (same path and id) is ignored. Otherwise it goes into the first
        // empty slot. If every slot is full nothing changes, though the list is still reassigned.
        for (i in result.indices) {
            if (result[i].mediaFile == null) {
                result[i].mediaFile = file
                updatedMediaFile.postValue(result[i])
                break
            }
        }

        selectedMediaList.value = result
    }

    fun removeSelectedMedia(index: Int): FocoMediaFile? {
        val result = selectedMediaList.value ?: return null
        if (index !in result.indices) return null
        val target = result[index]
        //删除媒体
        target.mediaFile = null
        updatedMediaFile.postValue(target)
        selectedMediaList.value = result
        return target
    }

    fun onMattingResult(result: MattingTask, success: Boolean) {
        val data = selectedMediaList.value
        // The first slot whose media path equals the task's image path receives the result.
        // Progress becomes 100 on success and failure alike, and a null task id is stored as 0.
        val target = data?.firstOrNull { result.localPath == it.mediaFile?.path } ?: return
        target.progress = 100
        if (success) {
            target.mattingPath = result.result?.resultPath
            target.mattingStatus = FocoMediaFile.MattingStatus.MATTING_STATUS_SUCCESS
            target.mattingResultId = result.id ?: 0
        } else {
            target.mattingStatus = FocoMediaFile.MattingStatus.MATTING_STATUS_FAILED
        }
        updatedMediaFile.postValue(target)
    }

    fun setCurrentPosition(value: Int) {
        currentPosition.value = value
    }

    fun indexOfMedia(mediaFile: MediaFile): Int {
        val result = selectedMediaList.value ?: return -1
        return result.indexOfFirst { it.mediaFile != null && it.mediaFile?.path == mediaFile.path && it.mediaFile?.id == mediaFile.id }
    }

    fun getSelectedMediaCount(): Int {
        return selectedMediaList.value?.count { it.mediaFile != null } ?: 0
    }

    fun getRemainingCount(): Int {
        // For example, maxCount 3 with one filled slot leaves 2.
        return maxCount - getSelectedMediaCount()
    }

    fun isAllSelected(): Boolean {
        // An empty slot list counts as all selected, while a missing list gives false.
        return selectedMediaList.value?.all { it.mediaFile != null } ?: false
    }

    fun findFirstEmptySlot(): Int? {
        return selectedMediaList.value?.indexOfFirst { it.mediaFile == null }?.takeIf { it >= 0 }
    }

    fun countAutoMatting(): Int {
        return selectedMediaList.value?.count { it.isAutoMatting && it.mediaFile != null } ?: 0
    }

    fun countMattingDone(): Int {
        return selectedMediaList.value?.count {
            it.isAutoMatting && it.mediaFile != null &&
                    (it.mattingStatus == FocoMediaFile.MattingStatus.MATTING_STATUS_SUCCESS ||
                            it.mattingStatus == FocoMediaFile.MattingStatus.MATTING_STATUS_FAILED)
        } ?: 0
    }

    fun isMattingComplete(autoSkip: Boolean): Boolean {
        // Empty slots pass only when the autoSkip field set through setAutoSkip is true. Filled
        // slots fail only while their auto matting is still LOADING or NONE. Without a slot list
        // the result is false.
        return selectedMediaList.value?.all { item ->
            if (item.mediaFile == null) {
                // 如果未选择媒体：在skip模式下允许跳过检查
                this.autoSkip
            } else {
                // 已选择媒体：检查自动抠图是否完成
                !(item.isAutoMatting &&
                        (item.mattingStatus == FocoMediaFile.MattingStatus.MATTING_STATUS_LOADING ||
                                item.mattingStatus == FocoMediaFile.MattingStatus.MATTING_STATUS_NONE))
            }
        } ?: false
    }

    // Backfill matting paths into the photo template
    fun applyMattingPaths(): PhotoTemplateModel? {
        val template = photoTemplate ?: return null
        val selected = selectedMediaList.value ?: return template
        val list = ArrayList<MattingResult>()
        // Builds one MattingResult per slot in slot order, including empty slots with an empty
        // original path. The result path falls back to the original when no matting path is set,
        // and the new list replaces autoMattingPaths entirely.
        selected.forEach { fm ->
            val original = fm.mediaFile?.path ?: ""
            val result = if (!fm.mattingPath.isNullOrBlank()) fm.mattingPath!! else original
            list.add(MattingResult(fm.mattingResultId, original, result))
        }
        template.autoMattingPaths = list.toMutableList()
        return template
    }
}
