/*
 * Hosts the video editing screen: it loads a saved draft into the shared EditViewModel and binds
 * every track, player and control view to that view model. In onCreate the setup runs in a post on
 * playerView, in a fixed order: measure the layout into coverHelper, attach observers, load the
 * draft, start the graphic editor, then show the guide or the routing tab. Most UI changes after
 * that come from LiveData observers, which show or hide controls, resize tracks and clear
 * animations. User actions such as adding media, tapping the background or pausing write back into
 * the view model.
 */
package com.ixsatix.video.clip.edit

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.media.PreferenceStore
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.base.showUndoRedoHint
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.base.BaseEditActivity
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.base.openRoutingTab
import com.ixsatix.video.clip.edit.model.EditModel
import com.ixsatix.video.clip.edit.model.media.element.graphic.Graphic
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.view.fragment.EditGuideFragment
import com.ixsatix.video.clip.edit.view.track.EditMaterialSliderView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.track.ElementTrack
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.extension.openSingleChooseGallery
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import com.ixsatix.xfoundation.XMediaLoader
import kotlinx.android.synthetic.main.activity_edit.*
import kotlinx.coroutines.delay

class EditActivity : BaseEditActivity() {
    /**
     * Activity-scoped view model that every bound view and the base class share.
     */
    private val viewModel: EditViewModel by viewModels()

    /**
     * Gives BaseEditActivity access to the same view model instance that this activity binds.
     */
    override val editViewModel: EditViewModel
        get() = viewModel

    /**
     * Copies measured view sizes into coverHelper, so it must run after layout. The materialRows
     * observer reads clipHeight, which is why this runs before bindObservers.
     */
    private fun refreshEditState() {
        viewModel.coverHelper.canvasHeight = playerView.height
        viewModel.coverHelper.canvasWidth = playerView.width
        // clipWidth is the content height left after subtracting the player height.
        viewModel.coverHelper.clipWidth = contentView.height - playerView.height
        viewModel.coverHelper.clipHeight = centerTrackLayout.height
        // rotation receives the vertical midpoint of bottomTabView in parent coordinates.
        viewModel.coverHelper.rotation = (bottomTabView.bottom + bottomTabView.top) / 2
    }

    private fun showGuideOrDefault() {
        // The flag defaults to false, so the guide fragment appears until "video_guide" is stored
        // as true.
        val showGuide = !PreferenceStore.getBoolean("video_guide", false)
        if (showGuide) {
            showFragment(EditGuideFragment.create(), 0, 0)
        } else {
            openRoutingTab()
        }
    }

    /**
     * Each view receives this activity as lifecycle owner, so its observers stop when the activity
     * is destroyed.
     */
    private fun bindObservers() {
        playerView.bindViewModel(this, viewModel)
        navigationView.bindViewModel(this, viewModel)
        subtitleSelectView.bind(this, viewModel)
        subtitleRecognitionView.bindViewModel(this, viewModel)
        centerActionView.bind(this, viewModel)
        trackScrollView.bindViewModel(this, viewModel)
        checkpointView.bindViewModel(this, viewModel)
        coverView.observeCover(this, viewModel)
        muteView.bindViewModel(this, viewModel)
        backgroundTrackView.observeViewModel(this, viewModel)
        mainTrackView.bindViewModel(this, viewModel)
        pipTrackView.observeViewModel(this, viewModel)
        effectTrackView.observeViewModel(this, viewModel)
        subtitleTrackView.observeViewModel(this, viewModel)
        dynamicStickerTrackView.observeViewModel(this, viewModel)
        subtitleAutoTrackView.observeViewModel(this, viewModel)
        stickerTrackView.observeViewModel(this, viewModel)
        watermarkTrackView.observeViewModel(this, viewModel)
        dubTrackView.observeViewModel(this, viewModel)
        musicTrackView.observeViewModel(this, viewModel)
        recordTrackView.observeViewModel(this, viewModel)

        // 校准线
        calibrationView.bind(this, viewModel)
        optionView.bind(this@EditActivity, viewModel)
        bottomTabView.observeViewModel(this@EditActivity, viewModel)

        // 当前进度
        viewModel.currentTimeObservable.observe(this) {
            currentLabel.text = DateUtils.formatShortDuration(it)

            // 超出范围隐藏选中时间轴
            if (!viewModel.isPlaying && !viewModel.playerHelper.isDragging) {
                viewModel.currentElement?.let { e ->
                    if (it < e.start || it > e.end) {
                        viewModel.currentElement = null
                    }
                }
            }
        }

        // 选中轨道
        viewModel.currentElementObservable.observe(this) {
            // The mute control needs both no selection and a non-empty main track.
            muteView.isVisible = it == null && viewModel.mainTrack.items.isNotEmpty()
            coverView.isVisible = it == null
            // The add button stays visible unless a main-track video is selected.
            addSourceButton.isVisible = it !is MainVideo
        }

        // 总进度
        viewModel.durationObservable.observe(this) {
            durationLabel.text = resources.getString(R.string.video_clip_total_time) + DateUtils.formatShortDuration(it)

            // 渲染：更新背景时长
            val background = viewModel.background
            // The equality check stops a loop. Reassigning background fires backgroundObservable,
            // which resizes the background track only when the duration really changed.
            if (background.duration != it) {
                background.duration = it
                viewModel.background = background
            }
        }

        // Loading
        viewModel.mainTrack.enabledData.observe(this) {
            // A true value hides the editing controls. The mute view also stays hidden while the
            // main track is empty.
            muteView.isInvisible = it || !viewModel.mainTrack.items.isNotEmpty()
            coverView.isInvisible = it
            addSourceButton.isInvisible = it
            calibrationView.isInvisible = it
            guideLine.isInvisible = it
            currentLabel.isInvisible = it
            durationLabel.isInvisible = it
            materialScrollView.isInvisible = it
            checkpointView.isInvisible = it
            bottomTabView.isInvisible = it
            centerActionView.isInvisible = it
        }

        viewModel.backgroundObservable.observe(this) {
            val lp = backgroundTrackView.layoutParams
            // The background track's width is its duration converted to pixels at the current
            // timeline scale.
            lp.width = it.duration.durationToPixels(viewModel.scale)
        }

        // 录音 Loading
        viewModel.recordTrack.getRecordingLive().observe(this) {
            navigationView.isInvisible = it
            addSourceButton.isInvisible = it
            centerActionView.isInvisible = it
            materialScrollView.isInvisible = it
            coverView.isInvisible = it
            durationLabel.isInvisible = it
            muteView.isInvisible = it || !viewModel.mainTrack.items.isNotEmpty()
        }

        // 校准线位置
        viewModel.materialRowsObservable.observe(this) {
            val lp = calibrationView.layoutParams as ConstraintLayout.LayoutParams
            // With zero material rows, the calibration line sits 32dp plus half of clipHeight from
            // the top. If 32dp is 64px and clipHeight is 400, that gives 264. Otherwise it sits
            // its own height above the bottom of clipHeight.
            if (it != null && it == 0) {
                lp.topMargin = (dpToPixels(32).toFloat() + viewModel.coverHelper.clipHeight * 0.5f).toInt()
                guideLine.layoutParams.height = dpToPixels(60)
            } else {
                lp.topMargin = viewModel.coverHelper.clipHeight - calibrationView.height
                guideLine.layoutParams.height = lp.topMargin
            }
            // 调整素材轨道偏移位置
            val mlp = mainTrackView.layoutParams as RelativeLayout.LayoutParams
            // The main track follows the calibration line, 62dp above it. At 2x density, a margin
            // of 264 becomes 140.
            mlp.topMargin = lp.topMargin - dpToPixels(62)
            mainTrackView.requestLayout()
        }

        viewModel.materialHelper.undoRedoLiveData.observe(this, Observer {
            showUndoRedoHint(it)
        })

        // 素材页面刷新预览
        MediatorLiveData<String>().apply {
            addSource(viewModel.actionObservable) {
                when (it) {
                    is ElementTrack.TrackAction.Insert<*> -> value = "track"
                    is ElementTrack.TrackAction.Remove<*> -> value = "track"
                    is ElementTrack.TrackAction.Update<*> -> {
                        // The key "all" matches every branch, so one Update can set value several
                        // times.
                        if (it.item is Video && (it.updateKey == "filter" || it.updateKey == "all")) {
                            value = "filter"
                        }
                        if (it.item is ImageVideo && (it.updateKey == "stroke" || it.updateKey == "all")) {
                            value = "stroke"
                        }
                        if (it.item is Video && (it.updateKey == "shape" || it.updateKey == "all")) {
                            value = "shape"
                        }
                        if (it.item is Graphic && (it.updateKey == "replace" || it.updateKey == "all")) {
                            value = "replace"
                        }
                    }
                }
            }
            addSource(viewModel.backgroundObservable) {
                value = "background"
            }
            // The observer ignores the string and only clears cached animations.
            observe(this@EditActivity) {
                viewModel.animationHelper.clear()
            }
        }
    }

    private fun loadHistoryDraft() {
        // A missing id, a missing database record or JSON that fails to parse each close the
        // activity without editing.
        val id = intent.getStringExtra("history_id")
        if (id == null) {
            finish()
            return
        }
        val tab = intent.getIntExtra("tab_selected", 0)
        // 加载草稿
        viewModel.eventReporter.reportEditStep(id, tab)
        val historyDao = EditDatabase.instance.historyDao
        val history = historyDao.findById(id)
        if (history == null) {
            finish()
            return
        }
        val model = EditModel.fromJson(history.content)
        if (model == null) {
            finish()
            return
        }
        // Starts the material helper with the stored record and the parsed model. The observers
        // bound earlier react to the loaded content.
        viewModel.materialHelper.start(history, model)
        viewModel.eventReporter.reportSourceIds()

        // 草稿时长
        VideoClipAnalytics.trackEditorTemplateLoaded(viewModel.duration.toInt())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Native media libraries are loaded before super.onCreate, ahead of any view or base-class
        // setup that may use them.
        XMediaLoader.loadLibrary(XMediaLoader.Mode.ALL)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)

        // Posting to playerView defers the setup until the view is attached, so the sizes read in
        // refreshEditState are normally measured. The order inside matters, as described at
        // refreshEditState.
        playerView.post {
            // 初始化
            refreshEditState()
            bindObservers()
            loadHistoryDraft()
            super.initGraphicEditor()
            showGuideOrDefault()
        }

        // 背景点击，取消选中
        trackRootView.setOnClickListener { viewModel.currentElement = null }
        materialTrackRootView.setOnClickListener { viewModel.currentElement = null }
        // Horizontal padding of centerX minus SliderWidth on both sides lets the strip's ends
        // scroll up to the screen center, where halfScreenGuideLine sits.
        materialTrackRootView.setPadding(
            ScreenMetrics.centerX - EditMaterialSliderView.SliderWidth,
            0,
            ScreenMetrics.centerX - EditMaterialSliderView.SliderWidth,
            0
        )
        // 添加素材
        addSourceButton.setOnClickListener {
            // With no cache directory, the click does nothing.
            val file = viewModel.materialHelper.getCacheDir()
            if (file != null) {
                openSingleChooseGallery(file) { _, paths, e ->
                    if (e != null) {
                        showToast(R.string.video_import_error)
                        return@openSingleChooseGallery
                    }

                    // Waits until the activity is resumed again after the gallery returns before
                    // touching the tracks. A null result from addFiles stops here.
                    lifecycleScope.launchWhenResumed {
                        val element = viewModel.mainTrack
                            .addFiles(paths, viewModel.currentTime)
                            ?: return@launchWhenResumed
                        // A short pause comes before moving the playhead to the new element's
                        // start and recording an undo point labeled with the add-media string.
                        delay(50)
                        viewModel.currentTime = element.start
                        viewModel.materialHelper.restoreAt(R.string.video_clip_media_add)
                        viewModel.eventReporter.reportSourceIds()
                    }
                }
            }
        }
        (halfScreenGuideLine.layoutParams as RelativeLayout.LayoutParams).leftMargin = ScreenMetrics.centerX
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player after the base-class teardown. The exit event is sent only if a
        // draft was started.
        playerView.release()
        viewModel.materialHelper.getHistory()?.let {
            VideoClipAnalytics.trackEditorExit(viewModel.duration, it.id)
        }
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the activity leaves the foreground.
        viewModel.playerHelper.pauseAt()
    }

    /**
     * Only opens the routing tab, the same as the no-guide branch of showGuideOrDefault.
     */
    fun registerFragmentCallbacks() {
        openRoutingTab()
    }

    companion object
}
