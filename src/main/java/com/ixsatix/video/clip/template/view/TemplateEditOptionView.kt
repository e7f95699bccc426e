/*
 * Shows a horizontal strip of edit options for the element selected in a template editor, and
 * turns a tap on an option into an editor action or a sub-panel. bind connects the view to a
 * TemplateFragment and its EditViewModel. Selection and element-list LiveData both feed
 * setCurrentCoat, which sets each option's enabled, visible and title state, hands the list to the
 * adapter, and fades the strip in or out. A click first logs analytics, rejects disabled options
 * and positions the player, then dispatches on the option coat's runtime type to one handler per
 * coat family. bind must run before any click or LiveData update, because the click and matting
 * callbacks and the projectId, lineView and elementCount fields are only set there.
 */
package com.ixsatix.video.clip.template.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixsatix.painter.core.utils.PainterUtils
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.EffectCoatElement
import com.ixsatix.video.clip.edit.coat.element.PlaceholderElement2
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.ZoomCoat
import com.ixsatix.video.clip.edit.coat.element.audio.AudioTrackCoat2
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.coat.element.audio.RecordCoat
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.coat.element.capability.TextSource
import com.ixsatix.video.clip.edit.coat.element.capability.TransformCapability
import com.ixsatix.video.clip.edit.coat.element.clip.ClipCoat
import com.ixsatix.video.clip.edit.coat.element.clip.PipCoat
import com.ixsatix.video.clip.edit.coat.element.image.ImageFrame
import com.ixsatix.video.clip.edit.coat.element.image.StaticImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.coat.element.video.PipVideoCoat
import com.ixsatix.video.clip.edit.coat.element.video.VideoCoat
import com.ixsatix.video.clip.edit.coat.getMaxEnd
import com.ixsatix.video.clip.edit.fadeInOptions
import com.ixsatix.video.clip.edit.fadeOutOptions
import com.ixsatix.video.clip.edit.view.panel.EditVolumeFragment
import com.ixsatix.video.clip.edit.view.panel.EditVoxFragment
import com.ixsatix.video.clip.edit.view.panel.EditWatermarkGuideFragment
import com.ixsatix.video.clip.edit.view.panel.animation.EditAnimationPagerFragment
import com.ixsatix.video.clip.edit.view.panel.contour.EditContourSelectFragment
import com.ixsatix.video.clip.edit.view.panel.effect.EditEffectSelectFragment
import com.ixsatix.video.clip.edit.view.panel.filter.EditFilterSelectFragment
import com.ixsatix.video.clip.edit.view.panel.main.EditReverseFragment
import com.ixsatix.video.clip.edit.view.panel.main.ElementClipFragment
import com.ixsatix.video.clip.edit.view.panel.main.ElementCropFragment
import com.ixsatix.video.clip.edit.view.panel.mask.EditMaskSelectFragment
import com.ixsatix.video.clip.edit.view.panel.music.EditAudioFragment
import com.ixsatix.video.clip.edit.view.panel.music.EditMusicClipFragment
import com.ixsatix.video.clip.edit.view.panel.speed.EditSpeedFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.MattingViewModel
import com.ixsatix.video.clip.erase.VideoEraseFragment
import com.ixsatix.video.clip.template.fragment.TemplateFragment
import com.ixsatix.video.clip.template.view.panel.TemplateTimeAdjustFragment
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.ViewTemplateEditOptionBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class TemplateEditOptionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val videoLabel = "\u89c6\u9891"
    /**
     * Created once and reused for every selection; setCurrentCoat replaces its item list each time
     * the selected coat changes.
     */
    private val adapter = OptionAdapter(context, R.layout.item_edit_option)
    /**
     * Inflating with this as the parent attaches the layout's views directly to this
     * ConstraintLayout.
     */
    private val binding = ViewTemplateEditOptionBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The last coat passed to setCurrentCoat, or null while the strip is hidden. The elementsLive
     * observer uses its uuid to find the fresh copy of the same element, and setCurrentCoat
     * compares against it to decide whether to scroll back to the first option.
     */
    private var currentCoat: ElementCoat? = null
    /**
     * A view shown in the opposite state to the strip: visible when nothing is selected and
     * invisible while options are showing.
     */
    private var lineView: View? = null
    /**
     * Timeline item count. It is refreshed on every selection change, but not on element-list
     * changes. setCurrentCoat reads it to stop the last main-track element from being deleted.
     */
    private var elementCount = 0
    /**
     * Copied from the view model in bind and sent with every tab-click and toast analytics event.
     */
    private var projectId = 0L

    init {
        // Lets children draw outside their own bounds and into this view's padding instead of
        // being cut off at the edges.
        clipChildren = false
        clipToPadding = false
        // Clickable views consume touch events, so taps on the option list and the done button are
        // not passed to views underneath.
        binding.recyclerView.isClickable = true
        binding.doneView.isClickable = true
        // Horizontal, not reversed: option 0 sits at the start edge, which is where the
        // scrollToPosition(0) calls return to.
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
    }

    // region BIND

    fun bind(fragment: TemplateFragment, viewModel: EditViewModel, lineView: View) {
        // Seeds the count before any selection arrives, so a restriction that depends on it has a
        // value on the first update.
        this.elementCount = viewModel.timeline.items.size
        this.lineView = lineView
        this.projectId = viewModel.projectId
        // Done clears the selection. selectedLive then delivers null, and setCurrentCoat hides the
        // strip and shows lineView.
        binding.doneView.setOnClickListener { viewModel.selectCoat(null) }
        // Observed with the fragment as lifecycle owner. The count is re-read before
        // setCurrentCoat so the delete restriction matches the timeline as it is now.
        viewModel.selectedLive.observe(fragment, object : Observer<ElementCoat?> {
            override fun onChanged(it: ElementCoat?) {
                elementCount = viewModel.timeline.items.size
                setCurrentCoat(it)
                // The watermark guide is only considered for a real selection, never for null.
                it?.let { showWatermarkGuide(it, fragment) }
            }
        })
        // When the element list is replaced, the selected element may be a new object with the
        // same uuid. Matching by uuid re-applies option state to that fresh instance. If no match
        // is found, the old coat is kept and only the guide check runs. With nothing selected the
        // update is ignored.
        viewModel.elementsLive.observe(fragment, object : Observer<List<ElementCoat>> {
            override fun onChanged(elements: List<ElementCoat>) {
                currentCoat?.let { coat ->
                    val newCoat = elements.find { it.uuid == coat.uuid }
                    if (newCoat != null) {
                        setCurrentCoat(newCoat)
                        showWatermarkGuide(newCoat, fragment)
                    } else {
                        showWatermarkGuide(coat, fragment)
                    }
                }
            }
        })
        // The click pipeline runs in order: analytics, the disabled check, clearing the remind
        // badge, player positioning, then a type dispatch. An early return at the disabled check
        // or the out-of-range check skips everything after it.
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = adapter.getItem(position) as EditOption
                // With no selected coat the click is ignored entirely: no analytics, no toast, no
                // action.
                viewModel.selectedCoat?.let {
                    Analytics.videoFunTabClick(
                        context,
                        viewModel.businessMode,
                        it.element.markId,
                        projectId,
                        data.coat,
                        resources.getString(data.title)
                    )
                    // A disabled option shows its own disabledMessage, logs that text as a toast
                    // event and stops. The player and the selection stay untouched.
                    if (!data.enabled) {
                        ToastUtils.show(data.disabledMessage)
                        Analytics.trackToast(
                            context,
                            "toast_${context.getString(data.disabledMessage)}",
                            viewModel.businessMode,
                            it.element.markId,
                            projectId,
                            data.coat,
                            resources.getString(data.title)
                        )
                        return
                    }
                    // Runs only after the option is known to be enabled, so tapping a disabled
                    // option leaves its remind badge showing.
                    clearItemChecked(position, data, adapter)
                    val player = viewModel.player
                    val time = player.currentTime
                    val start = it.start
                    val end = it.end
                    // Range check against the selected coat, with inclusive bounds. For a coat
                    // spanning 1000..5000, time 6000 or 500 is over range, while time 1000 or 5000
                    // is inside.
                    val overRange = start > time || end < time
                    // An AudioElement2 option, or a playhead inside the coat, simply pauses where
                    // it is. Outside the range, split and smart options are refused with a toast
                    // naming the lower-cased option title. Delete just pauses, and every other
                    // option seeks to the coat's start.
                    if (data.coat is AudioElement2 || !overRange) {
                        player.pauseAt()
                    } else if (data is EditOption.SplitOption || data is EditOption.SmartOption) {
                        ToastUtils.show(
                            resources.getString(
                                R.string.remind_beyond_not_support,
                                resources.getString(data.title).lowercase(Locale.getDefault())
                            )
                        )
                        Analytics.trackToast(
                            context,
                            "toast_${
                                resources.getString(
                                    R.string.remind_beyond_not_support,
                                    resources.getString(data.title).lowercase(Locale.getDefault())
                                )
                            }",
                            viewModel.businessMode,
                            it.element.markId,
                            projectId,
                            data.coat,
                            resources.getString(data.title)
                        )
                        return
                    } else if (data !is EditOption.DeleteOption) {
                        // Uses the option's own coat start. For a coat starting at 1000 the player
                        // pauses at 1000, where the element begins.
                        player.pauseAt(data.coat.start)
                    } else {
                        player.pauseAt()
                    }
                    // Dispatch uses the option's coat, not the selected coat. Branches are tested
                    // top to bottom and the first match wins, so a type matching several groups
                    // goes to the earliest one. Types that match no branch do nothing.
                    val coat = data.coat
                    when {
                        coat is AudioElement2 ||
                                coat is ClipCoat ||
                                coat is ImageFrame ||
                                coat is PlaceholderElement2 -> {
                            handleMainCoat(data, viewModel, fragment, coat)
                        }
                        coat is PipVideoCoat ||
                                coat is StaticImageElement ||
                                coat is PipCoat -> {
                            handlePipCoat(data, viewModel, fragment, coat)
                        }
                        coat is EffectCoat -> {
                            handleTextCoat(data, viewModel, fragment, coat)
                        }
                        coat is StickerElement -> {
                            handleStickerCoat(data, viewModel, fragment, coat)
                        }
                        coat is ImageElement -> {
                            handleDynamicStickerCoat(data, viewModel, fragment, coat)
                        }
                        coat is CustomTextElement -> {
                            handleWatermarkCoat(data, viewModel, fragment, coat)
                        }
                        coat is MusicCoat -> {
                            handleMusicCoat(data, viewModel, fragment, coat)
                        }
                        coat is RecordCoat -> {
                            handleSoundCoat(data, viewModel, fragment, coat)
                        }
                        coat is AudioTrackCoat2 -> {
                            handleVoiceCoat(data, viewModel, fragment, coat)
                        }
                        coat is EffectCoatElement -> {
                            handleVideoCoat(data, viewModel, fragment, coat)
                        }
                        coat is AudioCoat -> {
                            handleAutoTextCoat(data, viewModel, fragment, coat)
                        }
                        coat is ZoomCoat -> {
                            handleZoomCoat(data, viewModel, fragment, coat)
                        }
                    }
                }
            }
        })

        // When matting finishes, the first MattingOption in the adapter gets the edit-matting
        // title and is hidden, and only that row is redrawn. The return exits onMattingDone from
        // inside the inline forEachIndexed, so later matting options are not visited.
        viewModel.mattingViewModel.setListener(object : MattingViewModel.MattingCallback {
            override fun onMattingDone() {
                adapter.data.forEachIndexed { index, any ->
                    if (any is EditOption.MattingOption) {
                        any.title = R.string.video_clip_edit_matting
                        any.visible = false
                        adapter.notifyItemChanged(index)
                        return
                    }
                }
            }
        })
    }
    // endregion BIND

    // region HANDLERS

    private fun handleMainCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: ElementCoat
    ) {
        // Every option except delete is reported as a clip-tab click, in addition to the
        // function-tab event already sent by the click listener.
        val isDelete = data is EditOption.DeleteOption
        if (!isDelete) {
            Analytics.videoClipTabClick(resources.getString(data.title))
        }
        // Main-track options act through sequenceEditor or open a panel on the fragment. Split,
        // smart captions and copy run on the fragment's view lifecycleScope, so they are cancelled
        // if the fragment's view is destroyed.
        when (data) {
            is EditOption.StickerOption -> {
                fragment.onElementReplace()
            }
            is EditOption.SplitOption -> {
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    // split reports success as a boolean. A history entry is recorded only when
                    // the split happened; otherwise the option's disabledMessage is shown.
                    if (viewModel.sequenceEditor.split(coat)) {
                        viewModel.history.update(R.string.video_clip_media_division)
                    } else {
                        ToastUtils.show(data.disabledMessage)
                    }
                }
            }
            is EditOption.ClipOption -> {
                // The clip panel uses the middle-clip panel mode, while most other panels here
                // open with PANEL_HIGH.
                fragment.showCommonSubFragment(
                    ElementClipFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_MIDDLE_CLIP
                )
            }
            is EditOption.CropOption -> {
                handleCrop(viewModel, fragment, coat)
            }
            is EditOption.MattingOption -> {
                // Needs a host activity; if the fragment is detached, activity is null and nothing
                // happens.
                fragment.activity?.let { activity -> startMatting(activity, coat) }
            }
            is EditOption.FilterOption -> {
                fragment.showCommonSubFragment(EditFilterSelectFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.MaskOption -> {
                fragment.showCommonSubFragment(EditMaskSelectFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.ReverseOption -> {
                // A null edit mode is passed, so the reverse panel opens without a panel height
                // mode.
                fragment.showCommonSubFragment(EditReverseFragment.newInstance(), null)
            }
            is EditOption.VoxOption -> {
                fragment.showCommonSubFragment(EditVoxFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.SmartOption -> {
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    // Captions are generated for the option's coat. A null result shows the
                    // option's disabledMessage instead of a preview.
                    viewModel.captionEditor.autoCaptionForVideo(data.coat)?.let {
                        viewModel.captionEditor.previewCaptionFile(it)
                    } ?: ToastUtils.show(data.disabledMessage)
                }
            }
            is EditOption.VolumeOption -> {
                fragment.showCommonSubFragment(
                    EditVolumeFragment.newInstance(),
                    if (viewModel.editMode == EditViewModel.EditMode.EXPAND) {
                        EditViewModel.EditMode.PANEL_LOW_EXPAND
                    } else {
                        EditViewModel.EditMode.PANEL_LOW_NORMAL
                    }
                )
            }
            is EditOption.ContourOption -> {
                fragment.showCommonSubFragment(
                    EditContourSelectFragment.newInstance(fragment.panelViewAllHeight),
                    EditViewModel.EditMode.PANEL_HIGH
                )
            }
            is EditOption.CopyOption -> {
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    // History is updated after copy returns inside the same coroutine, so the
                    // entry follows the completed copy.
                    viewModel.sequenceEditor.copy(coat)
                    viewModel.history.update(R.string.video_clip_copy)
                }
            }
            is EditOption.DeleteOption -> {
                // Main-track delete goes through sequenceEditor alone. This branch makes no
                // history entry and no selection change of its own.
                viewModel.sequenceEditor.delete(coat)
            }
            is EditOption.AnimationOption -> {
                fragment.showCommonSubFragment(EditAnimationPagerFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.SpeedOption -> {
                fragment.showCommonSubFragment(EditSpeedFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.PreviewOption -> {
                // Previews are scoped to the fragment's view lifecycle owner.
                viewModel.previewViewModel.preview(viewModel.businessMode, coat, fragment.viewLifecycleOwner)
            }
            is EditOption.EraseOption -> {
                showEraseFragment(fragment)
            }
            is EditOption.ReplaceImageOption -> {
                replaceImageBox(viewModel, fragment)
            }
            else -> Unit
        }
    }

    /**
     * Applies only to coats with TransformCapability. An existing matte result is used as the
     * source when present, otherwise the original URL, and the current matteVersion is passed
     * along.
     */
    private fun startMatting(activity: Activity, coat: ElementCoat) {
        if (coat is TransformCapability) {
            val originUrl = coat.matteUrl ?: coat.originUrl
            ShadowManager.getPhotoMattingBridge().onClickMatting(activity, originUrl, coat.matteVersion)
        }
    }

    /**
     * Mirrors handleMainCoat for picture-in-picture coats but routes edits through overlayEditor.
     * Its delete also records history and clears the selection.
     */
    private fun handlePipCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: ElementCoat
    ) {
        val isDelete = data is EditOption.DeleteOption
        if (!isDelete) {
            Analytics.videoClipTabClick(resources.getString(data.title))
        }
        when (data) {
            is EditOption.StickerOption -> {
                fragment.onElementReplace()
            }
            is EditOption.SplitOption -> {
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    // Same success-or-toast rule as the main-track split, but performed by
                    // overlayEditor.
                    if (viewModel.overlayEditor.split(coat)) {
                        viewModel.history.update(R.string.video_clip_media_division)
                    } else {
                        ToastUtils.show(data.disabledMessage)
                    }
                }
            }
            is EditOption.ClipOption -> {
                fragment.showCommonSubFragment(
                    ElementClipFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_MIDDLE_CLIP
                )
            }
            is EditOption.CropOption -> {
                handleCrop(viewModel, fragment, coat)
            }
            is EditOption.AnimationOption -> {
                fragment.showCommonSubFragment(EditAnimationPagerFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.SpeedOption -> {
                fragment.showCommonSubFragment(EditSpeedFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.FilterOption -> {
                fragment.showCommonSubFragment(EditFilterSelectFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.MaskOption -> {
                fragment.showCommonSubFragment(EditMaskSelectFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.ReverseOption -> {
                fragment.showCommonSubFragment(EditReverseFragment.newInstance(), null)
            }
            is EditOption.VolumeOption -> {
                fragment.showCommonSubFragment(
                    EditVolumeFragment.newInstance(),
                    if (viewModel.editMode == EditViewModel.EditMode.EXPAND) {
                        EditViewModel.EditMode.PANEL_LOW_EXPAND
                    } else {
                        EditViewModel.EditMode.PANEL_LOW_NORMAL
                    }
                )
            }
            is EditOption.MattingOption -> {
                fragment.activity?.let { activity -> startMatting(activity, coat) }
            }
            is EditOption.ContourOption -> {
                fragment.showCommonSubFragment(
                    EditContourSelectFragment.newInstance(fragment.panelViewAllHeight),
                    EditViewModel.EditMode.PANEL_HIGH
                )
            }
            is EditOption.VoxOption -> {
                fragment.showCommonSubFragment(EditVoxFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.CopyOption -> {
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.overlayEditor.copy(coat)
                    viewModel.history.update(R.string.video_clip_copy)
                }
            }
            is EditOption.DeleteOption -> {
                // Delete, then history, then deselect. Clearing the selection last hides the strip
                // only after the removal is recorded.
                viewModel.overlayEditor.delete(coat)
                viewModel.history.update(R.string.video_clip_delete)
                viewModel.selectCoat(null)
            }
            is EditOption.PreviewOption -> {
                viewModel.previewViewModel.preview(viewModel.businessMode, coat, fragment.viewLifecycleOwner)
            }
            is EditOption.EraseOption -> {
                showEraseFragment(fragment)
            }
            is EditOption.ReplaceImageOption -> {
                replaceImageBox(viewModel, fragment)
            }
            else -> Unit
        }
    }

    /**
     * The whole when block runs inside one coroutine on the fragment's view lifecycleScope. The
     * returned Job is not used by the click listener.
     */
    private fun handleWatermarkCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: CustomTextElement
    ): Job {
        return fragment.viewLifecycleOwner.lifecycleScope.launch {
            // Only replace, copy, delete and time adjust act for this coat type; any other option
            // falls through to Unit.
            when (data) {
                is EditOption.StickerOption -> {
                    fragment.onElementReplace()
                }
                is EditOption.CopyOption -> {
                    viewModel.overlayEditor.copy(coat)
                    viewModel.history.update(R.string.video_clip_copy)
                }
                is EditOption.DeleteOption -> {
                    viewModel.overlayEditor.delete(coat)
                    viewModel.history.update(R.string.video_clip_delete)
                    viewModel.selectCoat(null)
                }
                is EditOption.TimeAdjustOption -> {
                    // Time adjustment opens in the middle-adjust panel mode.
                    fragment.showCommonSubFragment(
                        TemplateTimeAdjustFragment.newInstance(),
                        EditViewModel.EditMode.PANEL_MIDDLE_ADJUST
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * removeBeforeAdd = true is passed through to the fragment's panel display for the erase
     * panel.
     */
    private fun showEraseFragment(fragment: TemplateFragment) {
        fragment.showCommonSubFragment(VideoEraseFragment.newInstance(), null, removeBeforeAdd = true)
    }

    /**
     * Zoom coats support only copy and delete, both through overlayEditor inside a view-lifecycle
     * coroutine.
     */
    private fun handleZoomCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: ZoomCoat
    ): Job {
        return fragment.viewLifecycleOwner.lifecycleScope.launch {
            when (data) {
                is EditOption.CopyOption -> {
                    viewModel.overlayEditor.copy(coat)
                    viewModel.history.update(R.string.video_clip_copy)
                }
                is EditOption.DeleteOption -> {
                    viewModel.overlayEditor.delete(coat)
                    viewModel.history.update(R.string.video_clip_delete)
                    viewModel.selectCoat(null)
                }
                else -> Unit
            }
        }
    }

    /**
     * Reads the selected coat from the view model rather than taking one as a parameter. Cropping
     * starts only for an ImageBoxElementModel, and only when editorManager is non-null.
     */
    private fun replaceImageBox(viewModel: EditViewModel, fragment: TemplateFragment) {
        val element = viewModel.selectedCoat?.element
        if (element is ImageBoxElementModel) {
            viewModel.editorManager?.cropImage(fragment.activity, element)
        }
    }

    /**
     * ImageElement coats get copy, delete, animation, contour and preview, all run inside one
     * view-lifecycle coroutine.
     */
    private fun handleDynamicStickerCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: ImageElement
    ): Job {
        return fragment.viewLifecycleOwner.lifecycleScope.launch {
            when (data) {
                is EditOption.CopyOption -> {
                    viewModel.overlayEditor.copy(coat)
                    viewModel.history.update(R.string.video_clip_copy)
                }
                is EditOption.DeleteOption -> {
                    viewModel.overlayEditor.delete(coat)
                    viewModel.history.update(R.string.video_clip_delete)
                    viewModel.selectCoat(null)
                }
                is EditOption.AnimationOption -> {
                    fragment.showCommonSubFragment(EditAnimationPagerFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
                }
                is EditOption.ContourOption -> {
                    fragment.showCommonSubFragment(
                        EditContourSelectFragment.newInstance(fragment.panelViewAllHeight),
                        EditViewModel.EditMode.PANEL_HIGH
                    )
                }
                is EditOption.PreviewOption -> {
                    viewModel.previewViewModel.preview(viewModel.businessMode, coat, fragment.viewLifecycleOwner)
                }
                else -> Unit
            }
        }
    }

    /**
     * EffectCoat coats get replace, copy, time adjust, delete, animation, effect and preview, all
     * launched in a single view-lifecycle coroutine.
     */
    private fun handleTextCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: EffectCoat
    ): Job {
        return fragment.viewLifecycleOwner.lifecycleScope.launch {
            when (data) {
                is EditOption.StickerOption -> {
                    fragment.onElementReplace()
                }
                is EditOption.CopyOption -> {
                    viewModel.overlayEditor.copy(coat)
                    viewModel.history.update(R.string.video_clip_copy)
                }
                is EditOption.TimeAdjustOption -> {
                    fragment.showCommonSubFragment(
                        TemplateTimeAdjustFragment.newInstance(),
                        EditViewModel.EditMode.PANEL_MIDDLE_ADJUST
                    )
                }
                is EditOption.DeleteOption -> {
                    viewModel.overlayEditor.delete(coat)
                    viewModel.history.update(R.string.video_clip_delete)
                    viewModel.selectCoat(null)
                }
                is EditOption.AnimationOption -> {
                    fragment.showCommonSubFragment(EditAnimationPagerFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
                }
                is EditOption.EffectOption -> {
                    fragment.showCommonSubFragment(EditEffectSelectFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
                }
                is EditOption.PreviewOption -> {
                    viewModel.previewViewModel.preview(viewModel.businessMode, coat, fragment.viewLifecycleOwner)
                }
                else -> Unit
            }
        }
    }

    /**
     * StickerElement coats support replace, copy and delete only.
     */
    private fun handleStickerCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: StickerElement
    ): Job {
        return fragment.viewLifecycleOwner.lifecycleScope.launch {
            when (data) {
                is EditOption.StickerOption -> {
                    fragment.onElementReplace()
                }
                is EditOption.CopyOption -> {
                    viewModel.overlayEditor.copy(coat)
                    viewModel.history.update(R.string.video_clip_copy)
                }
                is EditOption.DeleteOption -> {
                    viewModel.overlayEditor.delete(coat)
                    viewModel.history.update(R.string.video_clip_delete)
                    viewModel.selectCoat(null)
                }
                else -> Unit
            }
        }
    }

    /**
     * Runs synchronously, unlike the overlay handlers, and edits go through effectEditor instead
     * of overlayEditor.
     */
    private fun handleVideoCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: EffectCoatElement
    ) {
        when (data) {
            is EditOption.TimeAdjustOption -> {
                fragment.showCommonSubFragment(
                    TemplateTimeAdjustFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_MIDDLE_ADJUST
                )
            }
            is EditOption.EffectOption -> {
                fragment.showCommonSubFragment(EditEffectSelectFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.CopyOption -> {
                // Copy and delete record history right after the editor call. Delete also clears
                // the selection.
                viewModel.effectEditor.copy(coat)
                viewModel.history.update(R.string.video_clip_copy)
            }
            is EditOption.DeleteOption -> {
                viewModel.effectEditor.delete(coat)
                viewModel.history.update(R.string.video_clip_delete)
                viewModel.selectCoat(null)
            }
            is EditOption.PreviewOption -> {
                viewModel.previewViewModel.preview(viewModel.businessMode, coat, fragment.viewLifecycleOwner)
            }
            else -> Unit
        }
    }

    /**
     * AudioTrackCoat2 options work through trackEditor. The split branch calls canSplit and
     * decides between a history entry and a toast from its result.
     */
    private fun handleVoiceCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: AudioTrackCoat2
    ) {
        when (data) {
            is EditOption.SplitOption -> {
                if (viewModel.trackEditor.canSplit(coat)) {
                    viewModel.history.update(R.string.video_clip_media_division)
                } else {
                    ToastUtils.show(data.disabledMessage)
                }
            }
            is EditOption.VolumeOption -> {
                fragment.showCommonSubFragment(
                    EditVolumeFragment.newInstance(),
                    if (viewModel.editMode == EditViewModel.EditMode.EXPAND) {
                        EditViewModel.EditMode.PANEL_LOW_EXPAND
                    } else {
                        EditViewModel.EditMode.PANEL_LOW_NORMAL
                    }
                )
            }
            is EditOption.CopyOption -> {
                viewModel.trackEditor.copy(coat)
                viewModel.history.update(R.string.video_clip_copy)
            }
            is EditOption.DeleteOption -> {
                viewModel.trackEditor.delete(coat)
                viewModel.history.update(R.string.video_clip_delete)
                viewModel.selectCoat(null)
            }
            is EditOption.PreviewOption -> {
                viewModel.previewViewModel.preview(viewModel.businessMode, coat, fragment.viewLifecycleOwner)
            }
            else -> Unit
        }
    }

    /**
     * RecordCoat handling matches the voice handler, plus a voice-effect panel; all track edits go
     * through trackEditor.
     */
    private fun handleSoundCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: RecordCoat
    ) {
        when (data) {
            is EditOption.SplitOption -> {
                if (viewModel.trackEditor.canSplit(coat)) {
                    viewModel.history.update(R.string.video_clip_media_division)
                } else {
                    ToastUtils.show(data.disabledMessage)
                }
            }
            is EditOption.VoxOption -> {
                fragment.showCommonSubFragment(EditVoxFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.VolumeOption -> {
                fragment.showCommonSubFragment(
                    EditVolumeFragment.newInstance(),
                    if (viewModel.editMode == EditViewModel.EditMode.EXPAND) {
                        EditViewModel.EditMode.PANEL_LOW_EXPAND
                    } else {
                        EditViewModel.EditMode.PANEL_LOW_NORMAL
                    }
                )
            }
            is EditOption.CopyOption -> {
                viewModel.trackEditor.copy(coat)
                viewModel.history.update(R.string.video_clip_copy)
            }
            is EditOption.DeleteOption -> {
                viewModel.trackEditor.delete(coat)
                viewModel.history.update(R.string.video_clip_delete)
                viewModel.selectCoat(null)
            }
            is EditOption.PreviewOption -> {
                viewModel.previewViewModel.preview(viewModel.businessMode, coat, fragment.viewLifecycleOwner)
            }
            else -> Unit
        }
    }

    /**
     * MusicCoat options work on the audio track. Clip, volume and effect open panels; delete goes
     * through trackEditor.
     */
    private fun handleMusicCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: MusicCoat
    ) {
        when (data) {
            is EditOption.ClipOption -> {
                // The clip length is the project's furthest end capped by the music's own length.
                // For example, a max end of 20000 with a selfDuration of 15000 gives 15000, passed
                // to the panel as a Float.
                val maxDuration = getMaxEnd(viewModel.allElements).coerceAtMost(coat.selfDuration)
                fragment.showCommonSubFragment(
                    EditMusicClipFragment.newInstance(maxDuration.toFloat()),
                    EditViewModel.EditMode.PANEL_HIGH
                )
            }
            is EditOption.VolumeOption -> {
                fragment.showCommonSubFragment(
                    EditVolumeFragment.newInstance(),
                    if (viewModel.editMode == EditViewModel.EditMode.EXPAND) {
                        EditViewModel.EditMode.PANEL_LOW_EXPAND
                    } else {
                        EditViewModel.EditMode.PANEL_LOW_NORMAL
                    }
                )
            }
            is EditOption.EffectOption -> {
                // The coat is selected in audioEditor before the panel opens, so the audio panel
                // starts with this music already selected.
                viewModel.audioEditor.select(coat)
                fragment.showCommonSubFragment(EditAudioFragment.newInstance(), EditViewModel.EditMode.PANEL_HIGH)
            }
            is EditOption.DeleteOption -> {
                viewModel.trackEditor.delete(coat)
                viewModel.history.update(R.string.video_clip_delete)
                viewModel.selectCoat(null)
            }
            is EditOption.PreviewOption -> {
                viewModel.previewViewModel.preview(viewModel.businessMode, coat, fragment.viewLifecycleOwner)
            }
            else -> Unit
        }
    }

    /**
     * AudioCoat coats support copy and delete only, both inside a view-lifecycle coroutine.
     */
    private fun handleAutoTextCoat(
        data: EditOption,
        viewModel: EditViewModel,
        fragment: TemplateFragment,
        coat: AudioCoat
    ): Job {
        return fragment.viewLifecycleOwner.lifecycleScope.launch {
            when (data) {
                is EditOption.CopyOption -> {
                    viewModel.overlayEditor.copy(coat)
                    viewModel.history.update(R.string.video_clip_copy)
                }
                is EditOption.DeleteOption -> {
                    viewModel.overlayEditor.delete(coat)
                    viewModel.history.update(R.string.video_clip_delete)
                    viewModel.selectCoat(null)
                }
                else -> Unit
            }
        }
    }

    /**
     * Cropping needs a ClipElementState; other coats are ignored. setImage runs before the panel
     * is shown in the same coroutine, so the crop view model is loaded when ElementCropFragment
     * opens.
     */
    private fun handleCrop(viewModel: EditViewModel, fragment: TemplateFragment, coat: ElementCoat) {
        val clipCoat = coat as? ClipElementState
        if (clipCoat != null) {
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                viewModel.cropViewModel.setImage(clipCoat)
                fragment.showCommonSubFragment(
                    ElementCropFragment.newInstance(),
                    EditViewModel.EditMode.PANEL_HIGH
                )
            }
        }
    }
    // endregion HANDLERS

    // region UTIL

    private fun setCurrentCoat(coat: ElementCoat?) {
        // The options come from the coat, and the steps below change those option objects in place
        // before the adapter receives them. Nothing in this method re-enables an option it has
        // disabled.
        val data = coat?.options
        // the only main-track element may not be deleted
        if (coat?.track == Track.Main &&
            elementCount <= 1 && data != null
        ) {
            (data.firstOrNull { opc -> opc is EditOption.DeleteOption } as? EditOption)?.enabled = false
        }
        // Erase availability is decided again each time the selection or element list updates.
        data?.find { opc -> opc is EditOption.EraseOption }?.let { eraseOpt ->
            applyEraseRestriction(eraseOpt, coat)
        }
        // The matting title and visibility are reset from the coat's current matteVersion on each
        // update.
        data?.find { opc -> opc is EditOption.MattingOption }?.let { mattingOpt ->
            applyMattingLabel(mattingOpt, coat)
        }

        // Null selection fades the strip out and shows lineView. A real selection loads the
        // options, fades them in and makes lineView invisible, so it keeps its layout space.
        if (coat == null) {
            fadeOutOptions()
            lineView?.isVisible = true
        } else {
            // The list is replaced even when the same coat is selected again, so option state
            // changed above shows up in the adapter.
            adapter.t0(data)
            // Compared with the previously stored coat; re-selecting an equal coat keeps the
            // current scroll position.
            if (currentCoat != coat) {
                // 主动要求index0，为了触发RecyclerView的重排
                binding.recyclerView.scrollToPosition(0)
            }
            fadeInOptions()
            lineView?.isInvisible = true
        }
        // Stored last so that the comparison above sees the previous coat, not the new one.
        currentCoat = coat
    }

    /**
     * Applies only to a CustomTextElement marked as a watermark, and only while the tile guide has
     * not been shown. It may be reached from both observers.
     */
    private fun showWatermarkGuide(coat: ElementCoat, fragment: TemplateFragment) {
        if (coat is CustomTextElement &&
            coat.isWatermark &&
            !EditWatermarkGuideFragment.isTileGuideShown()
        ) {
            // Posted to the view's message queue so that it runs after the current layout pass,
            // when bottom and the list height are measured.
            post(object : Runnable {
                override fun run() {
                    binding.recyclerView.scrollToPosition(0)
                    // The guide gets a width of 208dp converted to pixels and a vertical position
                    // of this view's bottom minus half the list height. For example, bottom 2000
                    // and list height 120 give 1940.
                    fragment.showCommonSubFragment(
                        EditWatermarkGuideFragment.newInstance(
                            DensityUtils.dpToPx(208),
                            bottom - binding.recyclerView.height / 2
                        ),
                        null
                    )
                }
            })
        }
    }

    /**
     * Only an option with a remind status that is currently shown is changed. The flag is cleared
     * and only that row is redrawn; otherwise nothing is notified.
     */
    private fun clearItemChecked(position: Int, data: EditOption, adapter: RecyclerView.Adapter<*>) {
        data.remindStatus?.let {
            if (it.shown) {
                it.shown = false
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Order matters. A disabled smartRemove function config wins first with the system-unavailable
     * message and returns. If the config or smartRemove is null, the element checks still run.
     */
    private fun applyEraseRestriction(item: EditOption, coat: ElementCoat?) {
        Config.getFunctionConfig()?.smartRemove?.let {
            if (it.enable.not()) {
                item.enabled = false
                item.disabledMessage = R.string.video_system_unavailable
                return
            }
        }
        // The limit is 31 * 1000 = 31000 in the coat's duration units. A VideoCoat of exactly
        // 31000 keeps erase enabled, while 31001 disables it. Otherwise a reversed TextSource is
        // refused with its own message.
        if (coat is VideoCoat && coat.duration > 31 * 1000) {
            item.enabled = false
            item.disabledMessage = R.string.video_ever_30s_not_support_erase
        } else if (coat is TextSource && coat.isReversed) {
            item.enabled = false
            item.disabledMessage = R.string.video_reversed_not_support_erase
        }
    }

    /**
     * Coats without TransformCapability leave the option untouched. A matteVersion above zero
     * means matting already exists: the edit-matting title is used and the option is hidden.
     * Otherwise the matting title is used and the option is shown only when PainterUtils reports
     * matting support.
     */
    private fun applyMattingLabel(item: EditOption, coat: ElementCoat?) {
        if (coat is TransformCapability) {
            if (coat.matteVersion > 0) {
                item.title = R.string.video_clip_edit_matting
                item.visible = false
            } else {
                item.title = R.string.video_clip_matting
                item.visible = PainterUtils.isMattingSupported()
            }
        }
    }

    // endregion UTIL
}
