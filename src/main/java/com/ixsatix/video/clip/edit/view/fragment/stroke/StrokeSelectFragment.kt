/*
 * Shows a bottom panel for picking a stroke effect for the editor's current image element, backed
 * by the activity-scoped `EditViewModel` and its `strokeHelper`. On view creation the fragment
 * removes itself unless the current element is an `ImageVideo`. Otherwise it wires the buttons,
 * observes the helper's status, tab and selection LiveData, and only then calls `load()`. Tab data
 * builds the tab strip and pager and preselects the entity whose resource matches the image's
 * current stroke. A null selection strips the stroke and pushes the element back to its track,
 * while confirming reports the choice and closes the panel.
 */
package com.ixsatix.video.clip.edit.view.fragment.stroke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipImageVideo
import com.ixsatix.video.clip.edit.view.EditPanelTabView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlinx.android.synthetic.main.fragment_edit_stroke_select.view.*

class StrokeSelectFragment : Fragment() {

    // Scoped to the activity, so the current element, the tracks and the stroke selection are
    // shared with the rest of the editor.
    private val viewModel: EditViewModel by activityViewModels()

    // Assigned in `onViewCreated` before any listener or observer can read it; if the element is
    // not an `ImageVideo`, the method returns before touching it.
    private lateinit var image: ImageVideo

    companion object {
        fun newInstance(): StrokeSelectFragment {
            return StrokeSelectFragment()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_stroke_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The panel height is tied to the cover helper's `clipWidth` value.
        requireView().panelView.layoutParams.height = viewModel.coverHelper.clipWidth
        (viewModel.currentElement as? ImageVideo)?.let {
            image = it
        } ?: kotlin.run {
            dismiss()
            return
        }
        requireView().confirmButton.setOnClickListener { confirm() }
        // Taps on the root view outside the panel also confirm.
        view.setOnClickListener { confirm() }
        requireView().clearButton.setOnClickListener {
            viewModel.strokeHelper.apply {
                // Only clears the helper's selection; the image's stroke is removed in the
                // `selectedEntityLiveData` null branch below.
                selectedEntity = null
            }
        }
        requireView().retryButton.setOnClickListener { viewModel.strokeHelper.load() }
        viewModel.strokeHelper.apply {
            status.observe(viewLifecycleOwner, Observer { status ->
                requireView().loadingView.visibility = if (status == Status.Loading) View.VISIBLE else View.GONE
                requireView().errorView.visibility = if (status == Status.Error) View.VISIBLE else View.GONE
            })
            // `pair.first` holds the tabs and `pair.second` the entities of each tab, in the same
            // order.
            tabsLiveData.observe(viewLifecycleOwner, Observer { pair ->
                var selectedEntity: CmsEntity? = null
                var selectedTabIndex = 0
                // -1 means no preselection. If, for example, a match is found at tab 1, item 3,
                // the pager opens on tab 1 and only that page receives 3.
                var selectedItemIndex = -1
                // Preselect the entity whose resource matches the image's current stroke
                loop@ for (i in 0 until pair.second.size) {
                    for (j in 0 until pair.second[i].size) {
                        // Only loaded entities have a resource directory to compare, so unloaded
                        // ones are never preselected.
                        if (pair.second[i][j].status is LoadState.Loaded) {
                            val resource = (pair.second[i][j].status as LoadState.Loaded).model as CachedResource.EffectResource
                            if (resource.dirPath == image.stroke?.source) {
                                selectedEntity = pair.second[i][j]
                                selectedTabIndex = i
                                selectedItemIndex = j
                                break@loop
                            }
                        }
                    }
                }
                // Stays null when nothing matched, which also clears any earlier selection.
                this@apply.selectedEntity = selectedEntity
                configTabs(pair.first)
                configViewPager(pair.second, selectedTabIndex, selectedItemIndex)
            })
            selectedEntityLiveData.observe(viewLifecycleOwner, Observer { entity ->
                if (entity == null) {
                    requireView().clearButton.visibility = View.GONE
                    image.stroke = null
                    val video = image
                    // The element is pushed to whichever track holds it, main or
                    // picture-in-picture.
                    if (video is MainImageVideo) viewModel.mainTrack.update(video)
                    else if (video is PipImageVideo) viewModel.pipTrack.update(video)
                } else {
                    requireView().clearButton.visibility = View.VISIBLE
                }
            })
            // Called after every observer is attached.
            load()
        }
    }

    private fun configTabs(tabs: List<CmsTab>) {
        requireView().tabView.viewPager = requireView().viewPager
        // Only the first tab is flagged as selected, whatever tab the pager later opens on.
        requireView().tabView.items = (tabs.mapIndexed { index, tab ->
            EditPanelTabView.TabModel(
                index == 0,
                tab
            )
        }.toMutableList())
    }

    private fun configViewPager(data: List<List<CmsEntity>>, tabIndex: Int, itemIndex: Int) {
        // Pages are created per position on demand, and only the visible one is resumed.
        requireView().viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = data.size
            override fun getItem(position: Int) = StrokeFragment.newInstance(
                position,
                if (tabIndex == position) itemIndex else -1
            )
        }
        // This jumps to the tab holding the preselected entity, or tab 0 when there is none.
        requireView().viewPager.currentItem = tabIndex
    }

    private fun confirm() {
        viewModel.materialHelper.restoreAt(R.string.video_clip_stroke)
        viewModel.eventReporter.reportMaterialSelection(
            "描边",
            viewModel.strokeHelper.selectedEntity,
            viewModel.strokeHelper.tabs[requireView().viewPager.currentItem]
        )
        dismiss()
    }

    private fun dismiss() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_up,
                R.anim.slide_out_down,
            )
            .remove(this)
            .commit()
    }

}
