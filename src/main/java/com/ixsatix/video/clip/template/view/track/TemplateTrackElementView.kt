/*
 * Shows the edit session's elements for the template's element tracks as a horizontal list and
 * keeps it in step with the EditViewModel. bind wires several LiveData observers: element changes
 * rebuild the list, selection changes highlight the item, scroll to it and seek the player,
 * playback position can drop the selection, and highlight state drives the item decoration. Taps
 * on items write the selection back to the view model, which then triggers the selection observer.
 * Double taps route the selected element to an editing state or panel, chosen by its type. bind
 * must be called for any of this to run.
 */
package com.ixsatix.video.clip.template.view.track

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.CenterLinearLayoutManager
import com.ixsatix.video.clip.edit.coat.getDisplayTime
import com.ixsatix.video.clip.edit.coat.element.EffectCoatElement
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.coat.element.impl.AudioCoat
import com.ixsatix.video.clip.edit.coat.element.impl.CustomTextElement
import com.ixsatix.video.clip.edit.coat.element.impl.EffectCoat
import com.ixsatix.video.clip.edit.coat.element.impl.ImageElement
import com.ixsatix.video.clip.edit.coat.element.impl.StickerElement
import com.ixsatix.video.clip.edit.view.panel.effect.EditEffectSelectFragment
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.graphic.GraphicStateMachine
import com.ixsatix.video.clip.graphic.handler.sticker.StateParamsHelper
import com.ixsatix.video.clip.graphic.handler.text.CtrlParamsHelper
import com.ixsatix.video.clip.template.TemplateActivity
import com.ixsatix.video.clip.template.view.panel.TemplateEntryElementFragment
import com.ixsatix.video.clip.template.vo.TrackElementVO
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.ViewTemplateTrackElementBinding

class TemplateTrackElementView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewTemplateTrackElementBinding.inflate(LayoutInflater.from(context), this)
    private val adapter = TrackElementAdapter()
    /**
     * Although lazy, this is created during init, when the decoration is added to the list.
     */
    private val trackElementDecoration by lazy { TrackElementDecoration() }

    /**
     * Only elements whose track appears in this list are shown or kept selected.
     */
    val listTrack: List<Track> = TemplateTrackConfig.elementTracks()

    init {
        binding.rvTrack.addItemDecoration(trackElementDecoration)
        binding.rvTrack.layoutManager = CenterLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvTrack.adapter = adapter
    }

    /**
     * Sorted by start time, with the higher zIndex first on ties. For example, starts 0/z1, 0/z3
     * and 500/z0 end up in the order z3, z1, 500.
     */
    private fun filterTrackElements(coats: List<ElementCoat>): List<TrackElementVO> {
        return coats.filter {
            listTrack.contains(it.getTrack())
        }.sortedWith(ElementOrderComparator()).map {
            TrackElementVO.fromCoat(it)
        }
    }

    private fun refreshTracks(elements: List<ElementCoat>) {
        val tracks = filterTrackElements(elements)
        // When nothing matches, the list and the add button are hidden in favour of the empty
        // placeholder. The adapter's items are left as they were.
        if (tracks.isEmpty()) {
            binding.rvTrack.visibility = View.GONE
            binding.ivAdd.visibility = View.GONE
            binding.contentEmpty.visibility = View.VISIBLE
        } else {
            binding.rvTrack.visibility = View.VISIBLE
            binding.ivAdd.visibility = View.VISIBLE
            binding.contentEmpty.visibility = View.GONE
            adapter.items = tracks
        }
    }

    /**
     * Clears the selection and pauses playback before opening the entry panel. The panel only
     * opens when the context is a TemplateActivity.
     */
    private fun openTemplateEntry(viewModel: EditViewModel){
        viewModel.setSelectElement(null)
        viewModel.getPlayerViewModel().pauseAt()
        Analytics.trackEvent(BusinessMode.SIMPLE, "", "")
        (context as? TemplateActivity)?.showPanel(
            target = TemplateEntryElementFragment.newInstance(),
            mode = null,
            first = true
        )
    }

    fun bind(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        refreshTracks(elements = viewModel.getElements())
        // Every selection change resets the highlight first. A null selection, or one on a track
        // this view does not show, only clears the adapter selection.
        viewModel.getSelectElementLiveData().observe(lifecycleOwner, Observer { selectElement->
            viewModel.getHighlightViewModel().resetHighlight()
            if (selectElement == null) {
                adapter.clearSelection()
                return@Observer
            }
            if (!listTrack.contains(selectElement.getTrack())){
                adapter.clearSelection()
                return@Observer
            }
            adapter.selectByUuid(selectElement.uuid)
            binding.rvTrack.smoothScrollToPosition(adapter.selectedPosition)

            // Seeks to the element's display time, derived from the edit data and the current
            // player time.
            val time = viewModel.getPlayerViewModel().getCurrentTime()
            val displayTime = selectElement.getDisplayTime(viewModel.getEditData(), time)
            viewModel.getPlayerViewModel().seekTo(displayTime)
        })
        // The adapter items are replaced, so the current selection is reapplied by uuid. Scrolling
        // happens only when the selected position is within the new item count.
        viewModel.getElementsLiveData().observe(lifecycleOwner, Observer {
            refreshTracks(viewModel.getElements())
            val selectElement = viewModel.getSelectElement()
            if (selectElement != null) {
                adapter.selectByUuid(selectElement.uuid)
            }
            val selectPosition = adapter.selectedPosition
            val selectItemCount = adapter.itemCount
            if (selectPosition >= 0 && selectItemCount > selectPosition) {
                binding.rvTrack.smoothScrollToPosition(selectPosition)
            }
        })

        // Playback can drop the selection, but only while this view is visible, the timeline is
        // not being scrolled, and an item is selected. It does so when the adapter reports the
        // selection is not active at the new position.
        viewModel.getPlayerViewModel().getPositionLiveData().observe(lifecycleOwner, Observer {
            if (visibility != View.VISIBLE) return@Observer
            if (viewModel.getTimelineViewModel().isScrolling()) return@Observer
            if (adapter.selectedPosition < 0) return@Observer
            if (!adapter.checkSelectionAtTime(it)) {
                viewModel.setSelectElement(null)
            }
        })

        // Tapping outside an item clears the selection.
        binding.root.setOnClickListener {
            viewModel.setSelectElement(null)
        }
        // A negative position means the tap deselects. Otherwise the element is looked up by uuid
        // among all edit elements, and if it is gone nothing is selected.
        adapter.itemClickAction = { position, item ->
            if (position < 0) {
                viewModel.setSelectElement(null)
            } else {
                // Redraws the decorations so the highlight moves to the newly tapped item.
                binding.rvTrack.invalidateItemDecorations()
                binding.rvTrack.smoothScrollToPosition(position)
                val element = viewModel.getElements().find {
                    it.uuid == item
                }
                if (element != null) {
                    viewModel.setSelectElement(element)
                    // Pauses at the element's display time, so playback stops where the chosen
                    // element can be seen.
                    viewModel.getPlayerViewModel()
                        .pauseAt(
                            element.getDisplayTime(
                                viewModel.getEditData(),
                                viewModel.getPlayerViewModel().getCurrentTime()
                            )
                        )
                    viewModel.setSelectFrom("")
                    Analytics.videoMaterialClick(viewModel.getEditData(), element, false)
                }
            }
        }

        // Does nothing unless the context is a TemplateActivity. The type checks run in order, so
        // an element matching the first check never reaches the effect panel branch.
        adapter.doubleClickAction = {
            (context as? TemplateActivity)?.let { typeActivity ->
                val selectElement = viewModel.getSelectElement()
                if (selectElement is EffectCoat || selectElement is AudioCoat) {
                    // Re-reads the selection and stops if it is null.
                    val selectElement = viewModel.getSelectElement() ?: return@let
                    GraphicStateMachine.getInstance().changeState(
                        18L,
                        CtrlParamsHelper.TextHandler.build(
                            0,
                            selectElement.uuid
                        )
                    )
                } else if(selectElement is EffectCoatElement){
                    typeActivity.showPanel(
                        target = EditEffectSelectFragment.newInstance(),
                        mode = EditViewModel.EditMode.PANEL_HIGH
                    )
                }else {
                    // Selections of any other type fall through with no action.
                    when (selectElement) {
                        is CustomTextElement -> {
                            (viewModel.getSelectElement() as? CustomTextElement)?.let {
                                // The second build argument differs between custom and non-custom
                                // text; both go to the same state.
                                if (it.isCustom) {
                                    GraphicStateMachine.getInstance().changeState(
                                        34L,
                                        CtrlParamsHelper.TextHandler.build(
                                            0,
                                            it.uuid
                                        )
                                    )
                                } else {
                                    GraphicStateMachine.getInstance().changeState(
                                        34L,
                                        CtrlParamsHelper.TextHandler.build(
                                            10,
                                            it.uuid
                                        )
                                    )
                                }
                            }
                        }
                        is ImageElement, is StickerElement -> {
                            // Image and sticker editing only starts when an edit template is
                            // loaded.
                            viewModel.getEditTemplate() ?: return@let
                            GraphicStateMachine.getInstance().changeState(
                                42L,
                                StateParamsHelper.StickerHandler.build()
                            )
                        }
                    }
                }
            }
        }
        binding.ivAdd.setOnClickListener {
            openTemplateEntry(viewModel)
        }
        binding.contentEmpty.setOnClickListener {
            openTemplateEntry(viewModel)
        }
        viewModel.getHighlightViewModel().getHighlightEnabledLiveData().observe(lifecycleOwner, Observer {
            trackElementDecoration.highlightEnabled = it
            // Only the selected item is redrawn when there is one; otherwise the whole list is
            // refreshed.
            if (adapter.selectedPosition >= 0) {
                adapter.notifyItemChanged(adapter.selectedPosition)
            } else {
                adapter.notifyDataSetChanged()
            }
        })
        // Null fractions are ignored. Each new value redraws the decorations so the highlight
        // follows it.
        viewModel.getHighlightViewModel().getHighlightFractionLiveData().observe(lifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }
            trackElementDecoration.highlightFraction = it
            binding.rvTrack.invalidateItemDecorations()
        })
    }

}
