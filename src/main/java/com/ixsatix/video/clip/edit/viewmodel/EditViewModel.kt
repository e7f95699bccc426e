/*
 * Holds the state of one video editing session on top of a single EditModel and exposes it to the
 * UI through LiveData. Each track editor wraps one track list of that model. Project-wide values
 * such as cover, canvas ratio, background and export type are written to the model first and then
 * published to their observers. Row counts and track actions from the track editors are merged
 * into two mediator streams, so a view can observe one source instead of one per track. loadModel
 * fills everything from a saved model, setEditing asks the helper objects to load their data, and
 * onCleared trims the frame cache and stops helper work.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.app.Application
import android.graphics.RectF
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.ixsatix.video.clip.VideoClipStorage
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import com.ixsatix.video.clip.edit.model.media.element.graphic.Graphic
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.service.VideoFrameCache
import com.ixsatix.video.clip.edit.viewmodel.track.DubTrack
import com.ixsatix.video.clip.edit.viewmodel.track.EffectTrack
import com.ixsatix.video.clip.edit.viewmodel.track.ElementTrack
import com.ixsatix.video.clip.edit.viewmodel.track.MusicTrackViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.PipVideoTrackViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.RecordTrackViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.StickerTrack
import com.ixsatix.video.clip.edit.viewmodel.track.StickerTrackViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.SubtitleAutoTrack
import com.ixsatix.video.clip.edit.viewmodel.track.SubtitleTrack
import com.ixsatix.video.clip.edit.viewmodel.track.VideoTrackEditor
import com.ixsatix.video.clip.edit.viewmodel.track.WatermarkTrack

class EditViewModel(application: Application) : AndroidViewModel(application) {

    companion object

    /*初始化编辑model*/
    private val editModel = EditModel()

    /**
     * 编辑区域视频轨道编辑管理类
     */
    val mainTrack = VideoTrackEditor(this, editModel.mainTrack)
    /**
     * 编辑区域画中画轨道编辑管理类
     */
    val pipTrack = PipVideoTrackViewModel(this, editModel.pipTrack)
    /**
     * 编辑区域字幕轨道编辑管理类
     */
    val subtitleTrack = SubtitleTrack(this, editModel.subtitleTrack)
    /**
     * 编辑区域动态贴纸轨道编辑管理类
     */
    val dynamicStickerTrack = StickerTrack(this, editModel.dynamicStickerTrack)

    /**
     * 编辑区域自动字幕轨道编辑管理类
     */
    val subtitleAutoTrack = SubtitleAutoTrack(this,editModel.subtitleAutoTrack)

    /**
     * 编辑区域贴图轨道编辑管理类
     */
    val stickerTrack = StickerTrackViewModel(this, editModel.stickerTrack)

    /**
     * 编辑区域水印轨道编辑管理类
     */
    val watermarkTrack = WatermarkTrack(this, editModel.watermarkTrack)
    /**
     * 编辑区域dub轨道编辑管理类
     */
    val dubTrack = DubTrack(this, editModel.dubTrack)
    /**
     * 编辑区域music轨道编辑管理类
     */
    val musicTrack = MusicTrackViewModel(this, editModel.musicTrack)
    /**
     * 编辑区域record轨道编辑管理类
     */
    val recordTrack = RecordTrackViewModel(this, editModel.recordTrack)
    /**
     * 编辑区域特效轨道编辑管理类
     */
    val effectTrack = EffectTrack(this, editModel.effectTrack)

    /**
     * 封面观察者
     */
    val coverObservable by lazy { MutableLiveData<Cover?>() }

    /**
     * 比例观察者
     */
    val canvasRatioObservable by lazy { MutableLiveData<CanvasRatio>() }

    /**
     * 画布背景观察者
     */
    val backgroundObservable by lazy { MutableLiveData<Background>() }

    /**
     * 导出类型观察者
     */
    val exportTypeObservable by lazy { MutableLiveData<ExportType>() }

    /**
     * 播放时间
     */
    var currentTime = 0L
        set(value) {
            // Publishes only when the time actually changes and is not negative; a negative value
            // is dropped, so setting -5 while at 1200 leaves the time at 1200 and observers see
            // nothing.
            if (field != value  && value >= 0) {
                field = value
                currentTimeObservable.value = value
            }
        }

    /**
     * 播放时间观察者
     */
    val currentTimeObservable by lazy { MutableLiveData<Long>().apply { value = currentTime } }

    /**
     * 当前选中元素
     */
    var currentElement: Element? = null
        set(value) {
            // Publishes only when the element differs by equals, so selecting the already selected
            // element does not notify observers again.
            if (field != value) {
                field = value
                currentElementObservable.value = value
            }
        }

    /**
     * 当前选中元素观察者
     */
    val currentElementObservable by lazy { MutableLiveData<Element?>().apply { value = currentElement } }

    /**
     * 时间轴缩放比例
     */
    var scale = 1f
        set(value) {
            // Unlike currentTime, the scale is published on every assignment, even when the value
            // is unchanged.
            field = value
            scaleObservable.value = value
        }

    /**
     * 时间轴缩放比例观察值
     */
    val scaleObservable by lazy { MutableLiveData<Float>().apply { value = scale } }

    /**
     * 编辑区域时间长度
     */
    var duration: Long = 0L
        set(value) {
            // The playhead is clamped before the new duration is published, so observers never see
            // a time past the end; for example, currentTime 8000 with a new duration of 5000 first
            // moves the time to 5000 and then emits 5000 as the duration.
            if (field != value) {
                field = value
                if (currentTime > value) {
                    currentTime = value
                }
                durationObservable.value = value
            }
        }

    /**
     * Only loadModel uses this writer; the original ratio has no observer, so changing it notifies
     * nothing.
     */
    private fun applyOriginalCanvasRatio(ratio: CanvasRatio) {
        editModel.originalCanvasRatio = ratio
    }

    /**
     * 时长观察者
     */
    val durationObservable = MutableLiveData<Long>().apply { value = duration }

    /**
     * 播放状态观察者
     * */
    val playingObservable = MutableLiveData<Boolean>()

    /**
     * 静音观察者
     */
    val mutedObservable = MutableLiveData<Boolean>()

    /**
     * 播放循环观察者
     */
    val loopingObservable = MutableLiveData<Boolean>()

    /**
     * Every assignment is published, even when the playing state is unchanged.
     */
    var isPlaying = false
        set(value) {
            field = value
            playingObservable.value = value
        }

    /**
     * There is no backing field; the getter reads the model, so this property and the model cannot
     * drift apart through it.
     */
    var background: Background
        get() = editModel.background
        set(value) {
            editModel.background = value
            backgroundObservable.value = value
        }

    /**
     * Like currentTime, the muted flag is published only when it changes.
     */
    var muted = false
        set(value) {
            if (field != value) {
                field = value
                mutedObservable.value = value
            }
        }

    /**
     * Looping is published on every assignment, as isPlaying is.
     */
    var looping = false
        set(value) {
            field = value
            loopingObservable.value = value
        }

    /**
     * 封面
     */
    var cover: Cover?
        get() = editModel.cover
        set(value) {
            editModel.cover = value
            coverObservable.value = value
        }

    /**
     * 画布比例
     */
    var canvasRatio: CanvasRatio
        get() = editModel.canvasRatio
        set(value) {
            editModel.canvasRatio = value
            canvasRatioObservable.value = value
        }

    var exportType: ExportType
        get() = editModel.exportType
        set(value) {
            editModel.exportType = value
            exportTypeObservable.value = value
        }

    val originalCanvasRatio: CanvasRatio
        get() = editModel.originalCanvasRatio

    val visibleElements: List<VisibleElement>
        get() = editModel.visibleElements

    /**
     * 按当前缩放比例换算时长 30 所得的像素数
     */
    val frameCount: Int
        get() = 30L.durationToPixels(scale)

    /**
     * Any change in any of the ten material tracks recomputes the full sum instead of using the
     * changed count; the main track is not a source. The initial value lets a new observer get a
     * row count right away.
     */
    val materialRowsObservable: LiveData<Int> by lazy {
        MediatorLiveData<Int>().apply {
            addSource(pipTrack.rowCountData) { value = materialRowCount }
            addSource(musicTrack.rowCountData) { value = materialRowCount }
            addSource(recordTrack.rowCountData) { value = materialRowCount }
            addSource(dubTrack.rowCountData) { value = materialRowCount }
            addSource(subtitleTrack.rowCountData) { value = materialRowCount }
            addSource(dynamicStickerTrack.rowCountData) { value = materialRowCount }
            addSource(subtitleAutoTrack.rowCountData) { value = materialRowCount }
            addSource(stickerTrack.rowCountData) { value = materialRowCount }
            addSource(watermarkTrack.rowCountData) { value = materialRowCount }
            addSource(effectTrack.rowCountData) { value = materialRowCount }
            value = materialRowCount
        }
    }

    /**
     * Forwards whichever track action arrived last, from all eleven track editors including the
     * main track. It has no initial value, and as a MediatorLiveData it only listens to its
     * sources while it has an active observer.
     */
    val actionObservable: LiveData<ElementTrack.TrackAction<*>> by lazy {
        MediatorLiveData<ElementTrack.TrackAction<*>>().apply {
            addSource(mainTrack.actions) { value = it }
            addSource(pipTrack.actions) { value = it }
            addSource(musicTrack.actions) { value = it }
            addSource(recordTrack.actions) { value = it }
            addSource(dubTrack.actions) { value = it }
            addSource(subtitleTrack.actions) { value = it }
            addSource(dynamicStickerTrack.actions) { value = it }
            addSource(subtitleAutoTrack.actions) { value = it }
            addSource(stickerTrack.actions) { value = it }
            addSource(watermarkTrack.actions) { value = it }
            addSource(effectTrack.actions) { value = it }
        }
    }

    // Set when the user confirmed the template download dialog before an export.
    private var downloadConfirmed = false

    fun setDownloadConfirmed(confirmed: Boolean) {
        downloadConfirmed = confirmed
    }

    /**
     * Each helper receives this view model while it is still being built. The track editors and
     * observers declared above are already set up by then.
     */
    val playerHelper = PlaybackController(this)
    val coverHelper = ExportSettings(this)
    val subtitlePanelFlag = ObservableFlag()
    val audioHelper = MusicSelectViewModel(this)
    val effectHelper = EffectPanel(this)
    val filterHelper = CmsEntityLoader(this)
    val strokeHelper = StrokeViewModel(this)
    val shapeHelper = ShapeEntityLoader(this)
    val backgroundHelper = CmsListManager(this)
    val subtitleGenerator = SubtitleAutoGenerator(this)
    val animationHelper = CacheCleaner(this)
    val materialHelper = EditHistoryManager(this, editModel)
    val eventReporter = EditEventReporter(this)
    /**
     * Thumbnail frames are cached under the storage thumbnail directory, and the cache is trimmed
     * when the view model is cleared.
     */
    val frameCache = VideoFrameCache(VideoClipStorage.thumbsDir)

    /**
     * Sums the row counts of the ten material tracks and leaves out the main track; for example, 2
     * picture-in-picture rows plus 1 music row gives 3.
     */
    val materialRowCount: Int
        get() = pipTrack.rowCount + subtitleTrack.rowCount + dynamicStickerTrack.rowCount +
                subtitleAutoTrack.rowCount + stickerTrack.rowCount + watermarkTrack.rowCount +
                musicTrack.rowCount + recordTrack.rowCount + dubTrack.rowCount + effectTrack.rowCount



    /**
     * Property initializers and init blocks run in source order, so this block must stay below the
     * helper declarations; moving it higher would call setEditing while those helpers are still
     * null.
     */
    init {
        setEditing()
    }

    /**
     * 让各辅助对象加载数据
     */
    fun setEditing(editing: Boolean = false) {
        // Every helper gets the same flag. At construction the default false is passed.
        audioHelper.reloadTabs(editing)
        effectHelper.loadEffects(editing)
        filterHelper.loadTabs(editing)
        shapeHelper.load(editing)
        strokeHelper.load(editing)
        backgroundHelper.refresh(editing)
    }

    fun refreshDuration() {
        // Goes through the duration setter, so the playhead clamping and the observer update both
        // apply.
        this.duration = editModel.duration
    }

    /**
     * 收集当前使用的所有素材 id
     */
    fun collectMaterialIds(): Set<Int> {
        // Collecting into a set removes duplicates across categories; an id used both as a filter
        // and as a sticker is returned once.
        val uuidSet = mutableSetOf<Int>()

        // Filters and shapes are read from both main and picture-in-picture clips.
        val video = mainTrack.items + pipTrack.items

        val filters = video.mapNotNull { it.filter?.materialId }.filter { it > 0 }

        val shapes = video.mapNotNull { it.shape?.materialId }.filter { it > 0 }

        // Only ImageVideo clips carry a stroke; the safe cast skips all other video types.
        val strokes = video.mapNotNull { (it as? ImageVideo)?.stroke?.materialId }.filter { it > 0 }

        // In every category, ids of zero or below are dropped.
        val dynamicStickers = dynamicStickerTrack.items.map { it.materialId }.filter { it > 0 }

        val effect = effectTrack.items.map { it.materialId }.filter { it > 0 }

        val musics = musicTrack.items.map { it.materialId }.filter { it > 0}

        val graphic = (subtitleTrack.items + subtitleAutoTrack.items + watermarkTrack.items + stickerTrack.items)
            .map { it.materialId }.filter { it > 0 }

        (background as? Background.Media)?.let {
            // The background counts only when it is the Media variant with a positive id.
            if (it.materialId > 0) {
                uuidSet.add(it.materialId)
            }
        }
        uuidSet.addAll(filters)
        uuidSet.addAll(shapes)
        uuidSet.addAll(strokes)
        uuidSet.addAll(dynamicStickers)
        uuidSet.addAll(effect)
        uuidSet.addAll(musics)
        uuidSet.addAll(graphic)
        return uuidSet
    }

//region 贴画/贴纸/文字等相关元素定位
    /**
     * 在当前时间可见的 [PipVideo]、[Graphic]、[DynamicSticker] 中，
     * 找出包含该坐标且层级最高的一个元素。
     */
    fun findElementAt(viewport: RectF, x: Float, y: Float): VisibleElement? {
        // First keeps only picture-in-picture videos, graphics and dynamic stickers that span the
        // current time, with both ends inclusive. It then sorts them by zIndex, highest first, and
        // returns the first one whose area contains the point. For example, two overlapping
        // stickers with zIndex 3 and 1 under the point give the zIndex 3 sticker. Ties keep the
        // visibleElements order because the sort is stable, and if nothing contains the point the
        // result is null.
        return visibleElements.filter {
            it is PipVideo || it is Graphic || it is DynamicSticker
        }.filter {
            currentTime in it.start .. it.end
        }.sortedByDescending {
            it.zIndex
        }.firstOrNull {
            it.contain(viewport, x, y)
        }
    }
//endregion

    /**
     * 用给定的 model 初始化各项数据和轨道
     */
    fun loadModel(model: EditModel) {

        // The project values go through the public setters, so their observers are notified; the
        // original ratio uses the private writer and notifies nothing. After that, each track
        // editor replaces its whole item list.
        this.cover = model.cover
        this.applyOriginalCanvasRatio(model.originalCanvasRatio)
        this.background = model.background
        this.canvasRatio = model.canvasRatio
        this.exportType = model.exportType

        mainTrack.replaceAll(model.mainTrack)
        pipTrack.replaceAll(model.pipTrack)
        effectTrack.replaceAll(model.effectTrack)
        dynamicStickerTrack.replaceAll(model.dynamicStickerTrack)
        stickerTrack.replaceAll(model.stickerTrack)
        subtitleTrack.replaceAll(model.subtitleTrack)
        subtitleAutoTrack.replaceAll(model.subtitleAutoTrack)
        watermarkTrack.replaceAll(model.watermarkTrack)
        musicTrack.replaceAll(model.musicTrack)
        recordTrack.replaceAll(model.recordTrack)
        dubTrack.replaceAll(model.dubTrack)

    }

//region 时间轴相关
    /**
     * 返回除 exclude 外各元素的起止时间点（去重）
     */
    fun getOccupiedRanges(exclude: Element): List<Long> {
        // Times from the music track's reflowRows are added first; they go through the same
        // de-duplication as the rest.
        val timeRanges = mutableListOf<Long>()
        timeRanges.addAll(musicTrack.reflowRows())

        // Main track clips are included only when the excluded element is not a MainVideo, so
        // moving a main clip ignores all main track boundaries.
        val excludes = if (exclude !is MainVideo) mainTrack.items else emptyList()
        val elements = excludes + pipTrack.items + effectTrack.items + musicTrack.items +  recordTrack.items + dubTrack.items + subtitleTrack.items + dynamicStickerTrack.items + subtitleAutoTrack.items + stickerTrack.items + watermarkTrack.items
        // Each remaining element gives its start and end. For example, main clips 0–5000 and
        // 5000–9000 give 0, 5000, 5000, 9000, and distinct turns these into 0, 5000, 9000. The
        // result keeps first-seen order and is not sorted.
        timeRanges.addAll( elements.filter { it != exclude }.flatMap {
            listOf(it.start, it.end)
        } )
        return timeRanges.distinct()
    }
//endregion

    override fun onCleared() {
        // Caches and helper work are released before super.onCleared, while the helpers are still
        // reachable.
        frameCache.trimCache()
        audioHelper.cancelAll()
        effectHelper.cancelAll()
        filterHelper.cancelAll()
        strokeHelper.release()
        shapeHelper.cancelAll()
        backgroundHelper.cancelAll()
        subtitleGenerator.release()
        super.onCleared()
    }

    /**
     * Recorded once at construction from the wall clock, so elapsedMillis also moves if the system
     * clock is changed.
     */
    private val creationTime = System.currentTimeMillis()

    /**
     * 从创建至今的时长
     */
    val elapsedMillis: Long
        get() = System.currentTimeMillis() - creationTime

}
