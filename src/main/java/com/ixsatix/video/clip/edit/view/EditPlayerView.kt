/*
 * Mirrors the edit model onto a preview player and lets the user move, scale, rotate and remove
 * on-canvas elements. bindViewModel subscribes to the view model's LiveData streams. Each track
 * emits insert, remove and update actions, and these create, drop or re-sync player clips keyed by
 * element id through the update* methods, which copy timing, transform, audio and effect settings
 * onto a clip. Gestures from boundsView are sent to the track that owns the element's type. The
 * viewport rectangle is the shared state: setCanvasRatio derives it from the view size,
 * setViewport pushes it to the cover, the background and every visible element, and export swaps
 * it for the output size. bindViewModel must run before anything that reads viewModel, and the
 * initialized flag guards the size and touch callbacks.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.player.AudioClip
import com.ixsatix.video.clip.edit.base.player.ColorClip
import com.ixsatix.video.clip.edit.base.player.ImageClip
import com.ixsatix.video.clip.edit.base.player.MediaClipElement
import com.ixsatix.video.clip.edit.base.player.Player
import com.ixsatix.video.clip.edit.base.player.VideoClip
import com.ixsatix.video.clip.edit.base.player.contentTransform
import com.ixsatix.video.clip.edit.base.player.elementTransform
import com.ixsatix.video.clip.edit.base.player.setViewPort
import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.model.media.CanvasRatio
import com.ixsatix.video.clip.edit.model.media.Cover
import com.ixsatix.video.clip.edit.model.media.ExportType
import com.ixsatix.video.clip.edit.model.media.element.DynamicSticker
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import com.ixsatix.video.clip.edit.model.media.element.audio.Audio
import com.ixsatix.video.clip.edit.model.media.element.graphic.Graphic
import com.ixsatix.video.clip.edit.model.media.element.graphic.Sticker
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.CommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.PlaybackController
import com.ixsatix.video.clip.edit.viewmodel.track.ElementTrack
import com.ixsatix.video.clip.edit.viewmodel.track.GraphicTrackViewModel
import com.ixsatix.xplayer.XPlayerViewTarget
import com.ixsatix.xplayer.instruction.XAudioInstruction
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_edit_player.view.*
import kotlin.math.abs
import kotlin.math.roundToLong

class EditPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Built on first access, and it reads viewModel.playerHelper, so touching graphicEditor before
     * bindViewModel assigns viewModel throws for the uninitialized lateinit property. It allows
     * any number of elements and draws into graphicView.
     */
    private val graphicEditorLazy: PainterEditor by lazy {
        PainterEditor(viewModel.playerHelper.painterInfo).apply {
            setMaxElementCount(Int.MAX_VALUE)
            setEditView(graphicView)
        }
    }
    /**
     * Holds every preview clip, addressed by the id of the model element or background it came
     * from.
     */
    private val player = Player(context)
    /**
     * Last cover applied; kept so its clip can be removed when a different cover arrives and
     * re-applied when the viewport changes.
     */
    private var cover: Cover? = null
    /**
     * Background currently applied; its id names the player clip that setBackground removes when a
     * background with another id replaces it.
     */
    private var background: Background = Background.Color()
    lateinit var viewModel: EditViewModel
    /**
     * Remembered so onSizeChanged can recompute the viewport for the new view size.
     */
    private var canvasRatio: CanvasRatio = CanvasRatio.RATIO_ORIGINAL()
    /**
     * Canvas area in view pixels. setViewport replaces the object rather than mutating it, so a
     * reference taken from getViewport keeps the old bounds after a change.
     */
    private var viewport = RectF()
    /**
     * Becomes true only at the end of bindViewModel; onSizeChanged and dispatchTouchEvent check it
     * because both touch viewModel.
     */
    private var initialized = false

    init {
        // Must run first: graphicView, playerViewTarget, boundsView and maskView come from this
        // layout through synthetic accessors.
        inflate(context, R.layout.view_edit_player, this)
        graphicView.setPreviewMode(true)
        // The player renders into playerViewTarget only between onViewLoaded and an unload or size
        // change; both of those stop playback without further action and detach the target.
        playerViewTarget.registerCallback(object : XPlayerViewTarget.StatusCallback {
            override fun onViewLoaded(width: Int, height: Int) {
                player.setViewTarget(playerViewTarget)
            }

            override fun onViewUnloaded() {
                player.stop(false)
                player.setViewTarget(null)
            }

            // A resize is handled the same way as an unload: the player stops and loses its
            // target.
            override fun onViewSizeChanged(lastW: Int, lastH: Int, currentW: Int, currentH: Int) {
                player.stop(false)
                player.setViewTarget(null)
            }

            override fun onViewDeleted() {
            }
        })
        // Each callback dispatches on the element's runtime type. Kotlin's when takes the first
        // matching branch, so SubtitleAuto is tested ahead of Subtitle; keep that order if one
        // type extends the other.
        boundsView.listener = object : EditBoundsView.EditBoundsViewListener {
            // A tap removes the element from its track. Types with no branch here, such as
            // MainVideo, return before anything is recorded or deselected.
            override fun onElementTap(model: VisibleElement) {
                when (model) {
                    is PipVideo -> viewModel.pipTrack.remove(model)
                    is SubtitleAuto -> viewModel.subtitleAutoTrack.remove(model)
                    is Subtitle -> viewModel.subtitleTrack.remove(model)
                    is Sticker -> viewModel.stickerTrack.remove(model)
                    is DynamicSticker -> viewModel.dynamicStickerTrack.remove(model)
                    is Watermark -> viewModel.watermarkTrack.remove(model)
                    else -> return
                }
                // Runs only after a successful removal; the string resource is the label passed
                // for this delete step. The selection is then cleared.
                viewModel.materialHelper.restoreAt(R.string.video_clip_media_delete)
                viewModel.currentElement = null
            }

            // A drag point inside the model's area within the viewport opens the matching editor
            // through EditActivity. This happens only for Subtitle and Watermark, and only when
            // the context is that activity. A point outside re-selects whatever lies under it.
            override fun onDrag(model: VisibleElement, x: Float, y: Float) {
                if (model.contain(viewport, x, y)) {
                    when (model) {
                        is Subtitle -> (context as? EditActivity)?.editSubtitle(model, 0)
                        is Watermark -> {
                            // The second argument differs between custom and non-custom
                            // watermarks; both paths call the same editor method.
                            if (model.isCustom) {
                                (context as? EditActivity)?.editWatermarkAt(model, 0)
                            } else {
                                (context as? EditActivity)?.editWatermarkAt(model, 10)
                            }
                        }
                    }
                } else {
                    selectElementAt(x, y)
                }
            }

            // Forwards the scale value to the owning track. Unlike tap removal, the main video
            // responds here.
            override fun onScale(model: VisibleElement, x: Float) {
                when (model) {
                    is PipVideo -> viewModel.pipTrack.scaleVideo(model, x)
                    is MainVideo -> viewModel.mainTrack.setScale(model, x)
                    is SubtitleAuto -> viewModel.subtitleAutoTrack.scaleItem(model, x)
                    is Subtitle -> viewModel.subtitleTrack.scaleItem(model, x)
                    is Sticker -> viewModel.stickerTrack.scaleItem(model, x)
                    is DynamicSticker -> viewModel.dynamicStickerTrack.scaleSticker(model, x)
                    is Watermark -> viewModel.watermarkTrack.scaleItem(model, x)
                }
            }

            override fun onRotate(model: VisibleElement, rotate: Float) {
                when (model) {
                    is PipVideo -> viewModel.pipTrack.rotateVideo(model, rotate)
                    is MainVideo -> viewModel.mainTrack.setRotation(model, rotate)
                    is SubtitleAuto -> viewModel.subtitleAutoTrack.rotateItem(model, rotate)
                    is Subtitle -> viewModel.subtitleTrack.rotateItem(model, rotate)
                    is Sticker -> viewModel.stickerTrack.rotateItem(model, rotate)
                    is DynamicSticker -> viewModel.dynamicStickerTrack.rotateSticker(model, rotate)
                    is Watermark -> viewModel.watermarkTrack.rotateItem(model, rotate)
                }
            }

            // Videos take only the translation. Graphics and dynamic stickers also receive the
            // scale and rotation components of the same gesture.
            override fun onTransform(
                model: VisibleElement,
                translateX: Float,
                translateY: Float,
                scaleX: Float,
                scaleY: Float,
                rotateX: Float,
                rotateY: Float
            ) {
                when (model) {
                    is PipVideo -> viewModel.pipTrack.translateVideo(
                        model,
                        translateX,
                        translateY
                    )
                    is MainVideo -> viewModel.mainTrack.setTranslation(
                        model,
                        translateX,
                        translateY
                    )
                    is SubtitleAuto -> viewModel.subtitleAutoTrack.translateItem(
                        model,
                        translateX,
                        translateY,
                        scaleX,
                        scaleY,
                        rotateX,
                        rotateY
                    )
                    is Subtitle -> viewModel.subtitleTrack.translateItem(
                        model,
                        translateX,
                        translateY,
                        scaleX,
                        scaleY,
                        rotateX,
                        rotateY
                    )
                    is Sticker -> viewModel.stickerTrack.translateItem(
                        model,
                        translateX,
                        translateY,
                        scaleX,
                        scaleY,
                        rotateX,
                        rotateY
                    )
                    is DynamicSticker -> viewModel.dynamicStickerTrack.translateSticker(
                        model,
                        translateX,
                        translateY,
                        scaleX,
                        scaleY,
                        rotateX,
                        rotateY
                    )
                    is Watermark -> viewModel.watermarkTrack.translateItem(
                        model,
                        translateX,
                        translateY,
                        scaleX,
                        scaleY,
                        rotateX,
                        rotateY
                    )
                }
            }

            // Commits the end of a gesture. Videos record a step at once. Subtitles, stickers and
            // watermarks first render their attachElement into a bitmap, then set it as the source
            // and record inside the subscription, so the record follows the render. A missing
            // attachElement returns without recording.
            override fun onDragEnd(model: VisibleElement) {
                when (model) {
                    is PipVideo -> viewModel.materialHelper.restoreAt(R.string.video_clip_picture_edit)
                    is MainVideo -> viewModel.materialHelper.restoreAt(R.string.video_clip_media_edit)
                    is SubtitleAuto -> {
                        val attachElement = model.attachElement ?: return
                        // No scheduler is set here, so the callback runs on whatever thread
                        // exportBitmap emits on.
                        GraphicTrackViewModel.exportBitmap(attachElement).subscribe { bitmap ->
                            viewModel.subtitleAutoTrack.attachElementSource(attachElement, bitmap)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_subtitle_edit)
                        }
                    }
                    is Subtitle -> {
                        val attachElement = model.attachElement ?: return
                        GraphicTrackViewModel.exportBitmap(attachElement).subscribe { bitmap ->
                            viewModel.subtitleTrack.attachElementSource(attachElement, bitmap)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_subtitle_edit)
                        }
                    }
                    is DynamicSticker -> {
                        // Only a StickElementModel attachment is accepted; the source and
                        // thumbnail are replaced synchronously before recording.
                        val attachElement = model.attachElement as? StickElementModel ?: return
                        viewModel.dynamicStickerTrack.replaceStickerSource(
                            attachElement,
                            model.source,
                            model.thumbnail
                        )
                        viewModel.materialHelper.restoreAt(R.string.video_clip_stick_edit)
                    }
                    is Sticker -> {
                        val attachElement = model.attachElement ?: return
                        GraphicTrackViewModel.exportBitmap(attachElement).subscribe { bitmap ->
                            viewModel.stickerTrack.attachElementSource(attachElement, bitmap)
                            viewModel.materialHelper.restoreAt(R.string.video_clip_stick_edit)
                        }
                    }
                    is Watermark -> {
                        model.attachElement?.let { attachElement ->
                            GraphicTrackViewModel.exportBitmap(attachElement).subscribe { bitmap ->
                                viewModel.watermarkTrack.attachElementSource(attachElement, bitmap)
                                viewModel.materialHelper.restoreAt(R.string.video_clip_mark_edit)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Public access to the lazily created editor; the first read builds it.
     */
    val graphicEditor: PainterEditor
        get() = graphicEditorLazy

    /**
     * Returns the live instance, not a copy.
     */
    fun getViewport(): RectF {
        return viewport
    }

    /**
     * Before bindViewModel the size change is ignored; afterwards the stored ratio is refitted to
     * the new width and height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (initialized) {
            setCanvasRatio(canvasRatio)
        }
    }

    /**
     * Assigns viewModel first because every observer below and graphicEditor read it. LiveData
     * delivers the latest value when an observer becomes active, so current state is applied as
     * soon as the owner is started.
     */
    fun bindViewModel(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        this.viewModel = viewModel
        viewModel.backgroundObservable.observe(lifecycleOwner, Observer { value ->
            setBackground(value)
        })
        // Re-applying the same background keeps its clip, since the ids match, but refreshes the
        // watermark's visibility for the new playing state.
        viewModel.playingObservable.observe(lifecycleOwner, Observer {
            setBackground(background)
        })
        viewModel.canvasRatioObservable.observe(lifecycleOwner, Observer { value ->
            setCanvasRatio(value)
        })
        viewModel.coverObservable.observe(lifecycleOwner, Observer { value ->
            setCover(value)
        })
        // Shared by the main and picture-in-picture tracks. Insert creates a file clip and applies
        // every property with scope "all". Update changes only an existing MediaClipElement and
        // skips any id the player does not hold.
        val videoTrackObserver: Observer<ElementTrack.TrackAction<out Video>> =
            Observer { action: ElementTrack.TrackAction<out Video> ->
                when (action) {
                    is ElementTrack.TrackAction.Insert -> {
                        updateVideo(
                            player.addFileClip(
                                action.item.id,
                                action.item.source
                            ),
                            action.item,
                            "all"
                        )
                    }
                    is ElementTrack.TrackAction.Remove -> {
                        player.removeClip(action.item.id)
                    }
                    is ElementTrack.TrackAction.Update -> {
                        (player.getClip(action.item.id) as? MediaClipElement)?.also {
                            updateVideo(it, action.item, action.updateKey)
                        }
                    }
                }
            }
        viewModel.mainTrack.actions.observe(lifecycleOwner, videoTrackObserver)
        viewModel.pipTrack.actions.observe(lifecycleOwner, videoTrackObserver)

        viewModel.dynamicStickerTrack.actions.observe(lifecycleOwner,
            Observer { action: ElementTrack.TrackAction<DynamicSticker> ->
                when (action) {
                    is ElementTrack.TrackAction.Insert -> {
                        // Without an attachElement the insert is dropped: no editor element and no
                        // clip.
                        val attachElement = action.item.attachElement ?: return@Observer
                        action.item.isVisible = attachElement.isHidden
                        graphicEditor.appendElement(attachElement)
                        // Removing any clip with this id first means a repeated insert replaces
                        // the clip rather than adding a second one.
                        player.removeClip(action.item.id)
                        updateSticker(player.addFileClip(action.item.id, action.item.source), action.item, "all")
                    }
                    is ElementTrack.TrackAction.Remove -> {
                        graphicEditor.deleteElement(action.item.attachElement)
                        player.removeClip(action.item.id)
                    }
                    is ElementTrack.TrackAction.Update -> {
                        // The editor is refreshed only for top-level attachments (parent == null);
                        // the clip sync still runs for nested ones.
                        action.item.attachElement?.let { attachElement ->
                            if (attachElement.parent == null) {
                                graphicEditor.refreshElement(attachElement)
                            }
                            (player.getClip(action.item.id) as? MediaClipElement)?.also {
                                updateSticker(it, action.item, action.updateKey)
                            }
                        }
                    }
                }
            })
        // Shared by the subtitle, auto-subtitle, sticker and watermark tracks. Insert needs both
        // an attachElement and a bitmap source and creates an image clip; Update expects an
        // ImageClip under the item's id.
        val graphicTrackObserver: Observer<ElementTrack.TrackAction<out Graphic>> =
            Observer { action: ElementTrack.TrackAction<out Graphic> ->
                when (action) {
                    is ElementTrack.TrackAction.Insert -> {
                        val attachElement = action.item.attachElement ?: return@Observer
                        val source = action.item.source ?: return@Observer
                        action.item.isVisible = attachElement.isHidden
                        graphicEditor.appendElement(attachElement)
                        player.removeClip(action.item.id)
                        updateGraphic(
                            player.addImage(action.item.id, source),
                            action.item,
                            "all"
                        )
                    }
                    is ElementTrack.TrackAction.Remove -> {
                        graphicEditor.deleteElement(action.item.attachElement)
                        player.removeClip(action.item.id)
                    }
                    is ElementTrack.TrackAction.Update -> {
                        action.item.attachElement?.let { attachElement ->
                            if (attachElement.parent == null) {
                                graphicEditor.refreshElement(attachElement)
                            }
                            (player.getClip(action.item.id) as? ImageClip)?.also {
                                updateGraphic(it, action.item, action.updateKey)
                            }
                        }
                    }
                }
            }
        viewModel.subtitleTrack.actions.observe(lifecycleOwner, graphicTrackObserver)
        viewModel.subtitleAutoTrack.actions.observe(lifecycleOwner, graphicTrackObserver)
        viewModel.stickerTrack.actions.observe(lifecycleOwner, graphicTrackObserver)
        viewModel.watermarkTrack.actions.observe(lifecycleOwner, graphicTrackObserver)

        // Shared by the music, record and dub tracks; audio clips are created from the item's
        // source and synced with updateAudio.
        val audioTrackObserver: Observer<ElementTrack.TrackAction<out Audio>> = Observer { action ->
            when (action) {
                is ElementTrack.TrackAction.Insert -> {
                    updateAudio(
                        player.addAudio(action.item.id, action.item.source),
                        action.item,
                        "all"
                    )
                }
                is ElementTrack.TrackAction.Remove -> {
                    player.removeClip(action.item.id)
                }
                is ElementTrack.TrackAction.Update -> {
                    (player.getClip(action.item.id) as? AudioClip)?.also {
                        updateAudio(it, action.item, action.updateKey)
                    }
                }
            }
        }
        viewModel.musicTrack.actions.observe(lifecycleOwner, audioTrackObserver)
        viewModel.recordTrack.actions.observe(lifecycleOwner, audioTrackObserver)
        viewModel.dubTrack.actions.observe(lifecycleOwner, audioTrackObserver)

        // Effects become file clips; updates reach them only when the existing clip is a
        // MediaClipElement.
        viewModel.effectTrack.actions.observe(lifecycleOwner, Observer { action ->
            when (action) {
                is ElementTrack.TrackAction.Insert -> {
                    updateEffect(
                        player.addFileClip(action.item.id, action.item.source),
                        action.item,
                        "all"
                    )
                }
                is ElementTrack.TrackAction.Remove -> {
                    player.removeClip(action.item.id)
                }
                is ElementTrack.TrackAction.Update -> {
                    (player.getClip(action.item.id) as? MediaClipElement)?.also {
                        updateEffect(it, action.item, action.updateKey)
                    }
                }
            }
        })

        // Graphics, videos and dynamic stickers get an on-canvas frame; any other selection,
        // including null, clears it.
        viewModel.currentElementObservable.observe(lifecycleOwner, Observer { element: Element? ->
            when (element) {
                is Graphic -> boundsView.model = element
                is Video -> boundsView.model = element
                is DynamicSticker -> boundsView.model = element
                else -> boundsView.model = null
            }
        })

        // While the user drags, the time is not pushed to the player. During playback the player
        // itself drives currentTime, so seeking happens only when paused.
        viewModel.currentTimeObservable.observe(lifecycleOwner, Observer {
            if (viewModel.playerHelper.isDragging) return@Observer

            if (!player.isPlaying()) {
                // Snap to the end when the requested time is within 100 ms of it
                val duration = player.getDuration()
                // With a duration of 10000, a requested 9950 seeks to 10000, while 9850 seeks to
                // 9850.
                player.seekTo(if (abs(it - duration) < 100) duration else it)
            }
        })
        // Explicit seek requests are applied even while playing.
        viewModel.playerHelper.seekLiveData.observe(lifecycleOwner, Observer {
            player.seekTo(it)
        })
        // Started seeks before playing so playback begins at the requested point. Paused stops
        // first, then seeks and publishes that time as currentTime.
        viewModel.playerHelper.stateLiveData.observe(lifecycleOwner, Observer {
            when (it) {
                is PlaybackController.PlaybackState.Started -> {
                    (it as? PlaybackController.PlaybackState.Started)?.seek?.let { seek ->
                        player.seekTo(seek)
                    }
                    player.play()
                }
                is PlaybackController.PlaybackState.Paused -> {
                    player.pause()
                    (it as? PlaybackController.PlaybackState.Paused)?.seek?.let { seek ->
                        player.seekTo(seek)
                        viewModel.currentTime = seek
                    }
                }
            }
        })
        // Also writes boundsView.model, so this and the current-element observer both set the
        // frame; the later delivery wins.
        viewModel.mainTrack.selectedData.observe(lifecycleOwner, Observer { model ->
            boundsView.model = model
        })

        // Silences preview playback while a dub is being recorded and restores full volume
        // afterwards.
        viewModel.recordTrack.getRecordingLive().observe(lifecycleOwner, Observer { dubbingState ->
            player.setVolume(if (dubbingState) 0f else 1f)
        })

        // Player callbacks drive currentTime and enforce the playback range held in the Started
        // state.
        player.playbackListener = object : Player.PlaybackListener {
            override fun onTimeChanged(currentTime: Long, lastTime: Long) {
                when (val state = viewModel.playerHelper.state) {
                    is PlaybackController.PlaybackState.Started -> {
                        // With start 2000 and end 5000, a tick at 5010 seeks to 2000 and plays
                        // again. With no start it pauses and publishes exactly 5000, not 5010.
                        val end = state.end
                        if (end != null && currentTime >= end) {
                            // Loop back to the range start, or stop at the range end
                            state.start?.let {
                                player.seekTo(it)
                                player.play()
                            } ?: run {
                                player.pause()
                                viewModel.currentTime = end
                            }
                        } else {
                            // The currentTime observer seeks only when the player is not playing,
                            // so these updates do not cause seeks back into the player.
                            if (player.isPlaying()) {
                                viewModel.currentTime = currentTime
                            }
                        }
                    }
                    else -> {}
                }
            }

            // currentTime is pinned to the full duration. If a start is set, playback loops from
            // it. Otherwise the pause goes through playerHelper so its state leaves Started as
            // well.
            override fun onFinished() {
                viewModel.currentTime = viewModel.duration
                val state = viewModel.playerHelper.state
                if (state is PlaybackController.PlaybackState.Started) {
                    state.start?.let {
                        player.seekTo(it)
                        player.play()
                    } ?: run {
                        // Going through playerHelper moves its state out of Started, which the
                        // stateLiveData observer then turns into player.pause().
                        viewModel.playerHelper.pauseAt()
                    }
                }
            }
        }

        // Set last, so the size and touch handlers never run against a half-bound view.
        initialized = true
    }

    /**
     * Timing is always copied. Volume and voice type change only for a matching scope; a null or
     * unknown scope updates timing alone. A muted clip gets volume 0 whatever its stored volume.
     */
    private fun updateAudio(clip: AudioClip, audio: Audio, scope: String?) {
        clip.setStartTime(audio.start)
        clip.setSelfStartTime(audio.selfStart)
        clip.setDuration(audio.duration)
        if (scope in listOf("all", "mute", "volume")) {
            clip.getAudioInstruction().setVolume(if (audio.isMute) 0f else audio.volume)
        }
        if (scope in listOf("all", "inflexion")) {
            clip.getAudioInstruction().setVoxType(audio.inflexion?.xVoxType ?: XAudioInstruction.XVoxType.DEFAULT)
        }
    }

    /**
     * Timing, z-order, animations, bitmap and visibility are applied on every call. The viewport
     * and element transform are recomputed only for "all", "transform" or "viewport". Only a
     * Sticker sets horizontal mirroring.
     */
    private fun updateGraphic(clip: ImageClip, graphic: Graphic, scope: String?) {
        clip.setStartTime(graphic.start)
        clip.setDuration(graphic.duration)
        clip.videoInstruction.setZOrder(graphic.zIndex)
        clip.setInAnimation(graphic.animationIn, graphic.animationInDuration)
        clip.setLoopAnimation(graphic.animationOn)
        clip.setOutAnimation(graphic.animationOut, graphic.animationOutDuration)
        clip.setBitmap(graphic.source)
        if (graphic is Sticker) {
            clip.videoInstruction.setFlip(graphic.isMirror, false)
        }
        if (scope in listOf(
                "all",
                "transform",
                "viewport"
            )
        ) {
            clip.videoInstruction.setViewPort(viewport)
            clip.videoInstruction.elementTransform(
                graphic.transform(viewport, false)
            )
        }
        clip.videoInstruction.setVisibility(graphic.isVisible)
        // Keeps the selection frame aligned when the updated graphic is the one shown.
        if (boundsView.model == graphic) {
            boundsView.updateBounds()
        }
    }

    /**
     * Z-order, mirroring and timing are set on every call. Position follows the transform scopes,
     * looping follows "all" or "loop", and visibility with the frame refresh follows "all",
     * "source" or "visible".
     */
    private fun updateSticker(clip: MediaClipElement, sticker: DynamicSticker, scope: String?) {
        clip.setStartTime(sticker.start)
        clip.setDuration(sticker.duration)
        clip.videoInstruction.setZOrder(sticker.zIndex)
        clip.videoInstruction.setFlip(sticker.isMirror, false)
        if (scope in listOf(
                "all",
                "transform",
                "viewport"
            )
        ) {
            clip.videoInstruction.setViewPort(viewport)
            clip.videoInstruction.elementTransform(
                sticker.transform(viewport, false)
            )
        }
        if (scope in listOf("all", "loop")) {
            clip.clipElement.setLoop(sticker.isLoop)
        }
        if (scope in listOf("all", "source", "visible")) {
            clip.videoInstruction.setVisibility(sticker.isVisible)
            if (boundsView.model == sticker) {
                boundsView.updateBounds()
            }
        }
    }

    /**
     * Timing and z-order are set on every call; position, looping and blend mode change only for
     * their scopes.
     */
    private fun updateEffect(clip: MediaClipElement, effect: Effect, scope: String?) {
        clip.setStartTime(effect.start)
        clip.setDuration(effect.duration)
        clip.videoInstruction.setZOrder(effect.zIndex)
        if (scope in listOf(
                "all",
                "transform",
                "viewport"
            )
        ) {
            clip.videoInstruction.setViewPort(viewport)
            clip.videoInstruction.elementTransform(
                effect.transform(viewport, false)
            )
        }
        if (scope in listOf("all", "loop")) {
            clip.clipElement.setLoop(effect.loop)
        }
        if (scope in listOf("all", "blendMode")) {
            clip.videoInstruction.setMixerType(effect.mixerType)
        }
    }

    /**
     * The clip timeline is scaled by speed for CommonVideo; other videos use speed 1. A
     * CommonVideo with duration 4000, selfStart 1000 and speed 2 gets clip duration 8000 and self
     * start 2000; at speed 1.5 a duration of 333 rounds 499.5 to 500.
     */
    private fun updateVideo(clip: MediaClipElement, video: Video, scope: String?) {
        val isCommon = video is CommonVideo
        val speed = if (video is CommonVideo) video.speed else 1f
        clip.setStartTime(video.start)
        clip.videoInstruction.setZOrder(video.zIndex)
        clip.setInAnimation(video.animationIn, video.animationInDuration)
        clip.setLoopAnimation(video.animationOn)
        clip.setOutAnimation(video.animationOut, video.animationOutDuration)
        if (isCommon) {
            video as CommonVideo
            clip.setDuration((video.duration * speed).roundToLong())
            clip.setSelfStartTime((video.selfStart * speed).roundToLong())
            clip.clipElement.setSpeed(video.speed)
            // Audio settings apply only to CommonVideo, since other video kinds are not given an
            // audio path here.
            if (scope in listOf("all", "mute", "volume")) {
                clip.audioInstruction.setVolume(if (video.isMute) 0f else video.volume)
            }
            if (scope in listOf("all", "inflexion")) {
                clip.audioInstruction.setVoxType(video.inflexion?.xVoxType
                    ?: XAudioInstruction.XVoxType.DEFAULT)
            }
        }
        if (scope in listOf(
                "all",
                "transform",
                "viewport"
            )
        ) {
            clip.videoInstruction.setViewPort(viewport)
            clip.videoInstruction.elementTransform(
                video.transform(viewport, false)
            )
        }
        // Cropping is skipped for ImageVideo.
        if (scope in listOf("all", "crop") && video !is ImageVideo) {
            clip.videoInstruction.contentTransform(video.cropTransform)
        }
        if (scope in listOf("all", "filter")) {
            clip.setFilter(video.filter)
        }
        if (scope in listOf("all", "transitionIn")) {
            clip.setInTransition(video.transitionIn)
        }
        if (scope in listOf("all", "transitionOut")) {
            clip.setOutTransition(video.transitionOut)
        }
        // Applies to every video kind, so non-common videos also get their duration and self start
        // on every update.
        clip.setDuration((video.duration * speed).roundToLong())
        clip.setSelfStartTime((video.selfStart * speed).roundToLong())
        if (video is ImageVideo) {
            clip.setStroke(video.stroke)
        }
        // Shape uses the source pixel size and is reapplied on every update regardless of scope.
        clip.setShape(video.shape, video.sourceWidth, video.sourceHeight)
    }

    /**
     * When the id changes away from a Filter background, each main-track clip's background element
     * is cleared using the old intensity. Each main-track item must already have a
     * MediaClipElement clip; the unchecked cast throws otherwise.
     */
    private fun setBackground(value: Background) {
        if (value.id != background.id) {
            when (val bg = background) {
                is Background.Filter -> {
                    viewModel.mainTrack.items.map {
                        player.getClip(it.id) as MediaClipElement
                    }.forEach { clip ->
                        clip.videoInstruction.setBackgroundElement(null, bg.intensity)
                    }
                }
                else -> {}
            }
        }
        // Existing clips under the same id are reused. Creation-only settings, such as setColor
        // for a color background or loop and mute for a media one, are not reapplied when a clip
        // with that id already exists. Duration and viewport are refreshed on every call.
        when (value) {
            is Background.Color -> {
                (player.getClip(value.id) as? ColorClip ?: player.addColor(value.id).also {
                    it.setColor(value)
                }).also {
                    it.setDuration(value.duration)
                    it.videoInstruction.setViewPort(viewport)
                }
            }
            is Background.Media -> {
                (player.getClip(value.id) as? MediaClipElement
                    ?: player.addFileClip(value.id, value.path).also {
                        it.setLoop(true)
                        it.audioInstruction.setVolume(0f)
                    }).also {
                    it.setDuration(value.duration)
                    it.videoInstruction.setViewPort(viewport)
                    it.videoInstruction.elementTransform(value.transform(viewport))
                }
            }
            is Background.Filter -> {
                // Each main clip uses its own content as its background, with intensity scaled by
                // 50: intensity 0.4 gives 20. A default color clip under the filter's id fills the
                // canvas.
                viewModel.mainTrack.items.map {
                    player.getClip(it.id) as MediaClipElement
                }.forEach { clip ->
                    clip.videoInstruction.setBackgroundElement(
                        clip.clipElement,
                        value.intensity * 50
                    )
                }
                (player.getClip(value.id) as? ColorClip
                    ?: player.addColor(value.id).also {
                        it.setColor(Background.Color())
                    }).also {
                    it.setDuration(value.duration)
                    it.videoInstruction.setViewPort(viewport)
                }
            }
        }
        // The watermark spans the background's duration, follows the viewport and is hidden during
        // playback.
        player.getWatermark().let {
            it.setDuration(value.duration)
            it.updateViewport(viewport)
            it.videoInstruction.setVisibility(!viewModel.isPlaying)
        }
        // The old clip is dropped only after the new one exists, and only when the id differs;
        // re-applying the same background keeps its clip.
        if (value.id != background.id) {
            player.removeClip(background.id)
        }
        background = value
    }

    /**
     * Fits the largest rectangle with the ratio's width-to-height value inside the view and
     * centers it. For a 1080×1920 view and a ratio of about 1.778, the width from full height
     * would be 3413, so it clamps to 1080 × 607.5. The viewport becomes (0, 656.25, 1080,
     * 1263.75).
     */
    private fun setCanvasRatio(value: CanvasRatio) {
        canvasRatio = value
        var canvasHeight = height.toFloat()
        var canvasWidth = canvasHeight * value.value
        if (canvasWidth > width.toFloat()) {
            canvasWidth = width.toFloat()
            canvasHeight = canvasWidth / value.value
        }
        setViewport(
            RectF(
                0.5f * (width - canvasWidth),
                0.5f * (height - canvasHeight),
                0.5f * (width + canvasWidth),
                0.5f * (height + canvasHeight)
            )
        )
        // Mask and bounds views share the same rectangle instance.
        maskView.viewport = viewport
        boundsView.viewport = viewport
    }

    /**
     * A cover that differs (by equality) from the previous one has its clip removed. A non-null
     * cover gets a video clip created once with start 0, duration 30 and its z-order. Visibility,
     * viewport and transform are refreshed on every call. Null removes the old clip and stores no
     * cover.
     */
    private fun setCover(value: Cover?) {
        if (cover != value) {
            cover?.let {
                player.removeClip(it.id)
            }
        }
        value?.let { cover ->
            (player.getClip(cover.id) as? VideoClip
                ?: player.addVideo(cover.id, cover.path).also {
                    it.setStartTime(0)
                    it.setDuration(30)
                    it.videoInstruction.setZOrder(cover.zIndex)
                }).also {
                it.videoInstruction.setVisibility(cover.isVisible)
                it.videoInstruction.setViewPort(viewport)
                it.videoInstruction.elementTransform(cover.baseTransform(viewport))
            }
        }
        this.cover = value
    }

    /**
     * Order: cover, then background, then each visible element re-synced with scope "viewport".
     * Audio has no branch. Each element's clip must have the type its branch casts to, or the cast
     * throws.
     */
    private fun setViewport(value: RectF) {
        viewport = value
        setCover(cover)
        setBackground(background)
        viewModel.visibleElements.forEach {
            player.getClip(it.id)?.also { clip ->
                when (it) {
                    is Video -> updateVideo(clip as MediaClipElement, it, "viewport")
                    is Effect -> updateEffect(clip as MediaClipElement, it, "viewport")
                    is DynamicSticker -> updateSticker(clip as MediaClipElement, it, "viewport")
                    is Graphic -> updateGraphic(clip as ImageClip, it, "viewport")
                }
            }
        }
    }

    /**
     * The output size comes from coverHelper for the export type, and preview playback is stopped.
     * On subscribe the cover is made visible and the viewport becomes the full output rect (0, 0,
     * width, height). doFinally hides the cover and restores the viewport captured when export was
     * called, on completion, error or disposal.
     */
    fun export(path: String, exportType: ExportType): Observable<Float> {
        val size = viewModel.coverHelper.resolutionFor(exportType)
        val originalViewport = viewport
        player.stop(false)
        return player.export(
            path,
            size.first,
            size.second,
            exportType.getFps()
        ).doOnSubscribe {
            cover?.isVisible = true
            setViewport(RectF(0f, 0f, size.first.toFloat(), size.second.toFloat()))
        }.observeOn(AndroidSchedulers.mainThread()).doFinally(Action {
            cover?.isVisible = false
            setViewport(originalViewport)
        })
    }

    fun release() {
        player.release()
    }

    /**
     * Hit-tests in view coordinates against the current viewport. The selection is assigned only
     * when it differs, so re-touching the selected element does not reassign it.
     */
    fun selectElementAt(x: Float, y: Float) {
        val element = viewModel.findElementAt(viewport, x, y)
        if (viewModel.currentElement != element) {
            viewModel.currentElement = element
        }
    }

    /**
     * Captures only the canvas area. roundOut floors left and top and ceils right and bottom, so
     * (0, 656.25, 1080, 1263.75) becomes (0, 656, 1080, 1264). The capture runs on the io
     * scheduler, and a null frame is reported as an error.
     */
    fun captureFrame(): Single<Bitmap> {
        return Single.create<Bitmap> { emitter ->
            player.capture(Rect().apply {
                viewport.roundOut(this)
            })?.also {
                emitter.onSuccess(it)
            } ?: emitter.onError(Throwable("current frame is null"))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Any touch-down on this view or its children pauses playback before the event is dispatched;
     * the event still continues, so gestures work normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (initialized && ev.action == MotionEvent.ACTION_DOWN) {
            viewModel.playerHelper.pauseAt()
        }
        return super.dispatchTouchEvent(ev)
    }
}
