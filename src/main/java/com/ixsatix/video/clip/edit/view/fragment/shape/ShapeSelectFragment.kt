/*
 * Panel for picking a shape for the edited Video element, backed by the activity-scoped
 * shapeHelper. onViewCreated wires the buttons, observes the helper's status, tabs and selection
 * LiveData, and only then triggers load. When tabs arrive, it finds the loaded entity whose cached
 * mask file matches the element's current shape source. It uses that entity to preset the
 * selection and to open the pager on its tab and item. Clearing the selection removes the
 * element's shape and pushes the element back to its track. Confirming reports the choice and
 * removes the fragment with a slide animation.
 */
package com.ixsatix.video.clip.edit.view.fragment.shape

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.view.EditPanelTabView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlinx.android.synthetic.main.fragment_edit_stroke_select.*

class ShapeSelectFragment : Fragment() {
    companion object {
        fun newInstance() = ShapeSelectFragment()
    }

    private val viewModel by activityViewModels<EditViewModel>()

    // Assigned in onViewCreated before any listener or observer is registered, so their callbacks
    // can read it.
    private lateinit var element: Video

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_stroke_select, container, false)
    }

    private fun configTabs(tabs: List<CmsTab>) {
        tabView.viewPager = viewPager
        // Only the first tab's model gets true for its first flag; the pager position is set
        // separately in configViewPager.
        tabView.items = (tabs.mapIndexed { index, tab ->
            EditPanelTabView.TabModel(index == 0, tab)
        }.toMutableList())
    }

    private fun configViewPager(data: List<List<CmsEntity>>, tabIndex: Int, itemIndex: Int) {
        viewPager.adapter = object : FragmentStatePagerAdapter(
            childFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int {
                return data.size
            }

            override fun getItem(position: Int): Fragment {
                // Only the page for the tab containing the match gets the item index to scroll to;
                // every other page gets -1.
                return ShapeFragment.newInstance(position, if (tabIndex == position) itemIndex else -1)
            }
        }
        // This is set after the adapter so the pager opens on the tab that holds the current
        // shape.
        viewPager.currentItem = tabIndex
    }

    private fun confirm() {
        viewModel.materialHelper.restoreAt(R.string.video_clip_shape)
        viewModel.eventReporter.reportMaterialSelection(
            "容器",
            viewModel.shapeHelper.selected,
            viewModel.shapeHelper.tabs.getOrNull(viewPager.currentItem)
        )
        // The current pager page picks the tab that is reported; getOrNull reports null if that
        // index has no tab.
        dismiss()
    }

    private fun dismiss() {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        panelView.layoutParams.height = viewModel.coverHelper.clipWidth
        // dismiss returns Unit, so a non-Video element removes the panel and exits before any
        // listener, observer or load is set up.
        element = viewModel.currentElement as? Video ?: return dismiss()
        confirmButton.setOnClickListener { confirm() }
        // A tap on the root view outside the panel also confirms.
        view.setOnClickListener { confirm() }
        clearButton.setOnClickListener {
            viewModel.shapeHelper.selected = null
        }
        retryButton.setOnClickListener {
            viewModel.shapeHelper.load()
        }
        viewModel.shapeHelper.statusLiveData.observe(viewLifecycleOwner) { status ->
            loadingView.visibility = if (status == Status.Loading) View.VISIBLE else View.GONE
            errorView.visibility = if (status == Status.Error) View.VISIBLE else View.GONE
        }
        viewModel.shapeHelper.tabsLiveData.observe(viewLifecycleOwner) { pair ->
            var tabIndex = 0
            var itemIndex = -1
            var selected: CmsEntity? = null
            // 本地选中的特效资源下标
            search@ for (index in pair.second.indices) {
                for (index2 in pair.second[index].indices) {
                    val status = pair.second[index][index2].status
                    if (status is LoadState.Loaded
                        && (status.model as CachedResource.MaskResource).cacheFilePath == element.shape?.source
                    ) {
                        tabIndex = index
                        itemIndex = index2
                        selected = pair.second[index][index2]
                        break@search
                    }
                }
            }
            // When the element has a shape but no loaded entity matched it, the selection is left
            // unchanged rather than overwritten with null.
            if (selected != null || element.shape == null) {
                viewModel.shapeHelper.selected = selected
            }
            configTabs(pair.first)
            configViewPager(pair.second, tabIndex, itemIndex)
        }
        viewModel.shapeHelper.selectedLiveData.observe(viewLifecycleOwner) { selected ->
            if (selected == null) {
                clearButton.visibility = View.GONE
                element.shape = null
                if (element is MainVideo) {
                    viewModel.mainTrack.update(element as MainVideo)
                } else if (element is PipVideo) {
                    viewModel.pipTrack.update(element as PipVideo)
                }
            } else {
                clearButton.visibility = View.VISIBLE
            }
        }
        // Loading starts last, so all three observers are already registered when results arrive.
        viewModel.shapeHelper.load()
    }

}
