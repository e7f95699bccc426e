/*
 * Hosts one contour tab of the edit panel. It sizes a four-column grid from the screen width,
 * builds an EditContourAdapter over that tab's contents, and scrolls to the applied entity.
 * Exposed items are collected while the view lives and reported once each when the view is
 * destroyed. The tab index travels through the fragment arguments so that it survives recreation.
 */
package com.ixsatix.video.clip.edit.view.panel.contour

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.AudioItem
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.clip.edit.coat.element.capability.ContourCapable
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.view.EditExposeRecyclerView
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditContourBinding

class EditContourFragment : Fragment(R.layout.fragment_edit_contour) {
    companion object {
        fun newInstance(tabPosition: Int) = EditContourFragment().apply {
            arguments = Bundle().apply {
                putInt("tabPosition", tabPosition)
            }
        }
    }

    private var tabPosition = 0
    private val viewModel: EditViewModel by activityViewModels()

    private val binding: FragmentEditContourBinding by viewBinding()

    val visibleItems = mutableListOf<AudioItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when no arguments exist; newInstance always supplies the key.
        tabPosition = arguments?.getInt("tabPosition") ?: tabPosition
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Scrolling can expose the same item many times, so entries are collapsed by id and title
        // before reporting. An absent id is sent as 0.
        visibleItems.distinctBy { Pair(it.id, it.title) }.forEach {
            Analytics.videoMaterialExposeClick(
                businessMode = viewModel.businessMode,
                id = it.id ?: 0,
                title = it.title,
                md5 = it.md5,
                type = it.type,
                category = it.category,
                eventName = "属性面板"
            )
        }
        visibleItems.clear()
    }

    /**
     * Spacing between cells as a fraction of cell width, shared by the size formula and the item
     * decoration.
     */
    val ratio = 0.22222222f
    /**
     * Four cells and three gaps fill the width minus 20dp on each side. On a 1080px screen where
     * 20dp is 60px, the formula gives 960 / 4.667, about 205.7px per cell, with about 45.7px per
     * gap.
     */
    private val itemSize: Float by lazy {
        (Screen.width - DensityUtils.dp2px(20) * 2) / (4 + ratio * 3)
    }
    private val itemSpacing: Float by lazy {
        itemSize * ratio
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (viewModel.currentElement as? ContourCapable)?.let { element ->
            binding.recyclerView.layoutManager = GridLayoutManager(context, 4)
            // Without the change animation, the frequent notifyItemChanged calls from progress
            // updates redraw rows in place.
            binding.recyclerView.itemAnimator = null
            binding.recyclerView.addItemDecoration(EditContourItemDecoration(requireContext(), 4, itemSpacing.toInt()))

            // The tab's contents are cast to entities without a check, and this same list is
            // indexed by the expose listener below.
            val items = viewModel.contourViewModel.dataState.contents[tabPosition] as List<CmsEntity>
            binding.recyclerView.adapter = EditContourAdapter(
                lifecycleOwner = viewLifecycleOwner,
                element = element,
                mode = viewModel.businessMode,
                contourViewModel = viewModel.contourViewModel,
                itemSize = itemSize.toInt(),
                items = items,
                tabPosition = tabPosition
            )

            // 滚动到当前选中
            viewModel.contourViewModel.getCurrentEntity()?.let { entity ->
                items.indexOf(entity).takeIf { it >= 0 }?.let { index ->
                    binding.recyclerView.smoothScrollToPosition(index)
                }
            }

            binding.recyclerView.setListener(object : EditExposeRecyclerView.ExposeListener {
                override fun onItemExposed(index: Int) {
                    // Exposed indices are taken as positions in items, and each one is recorded
                    // with the same type and category values the adapter sends on click.
                    val entity = items[index]
                    visibleItems.add(AudioItem().apply {
                        id = entity.id
                        title = entity.title
                        md5 = (entity.model as? CmsModel.Contour)?.md5
                        type = "描边"
                        category = (viewModel.contourViewModel.dataState.tabs[tabPosition] as CmsTab).name
                    })
                }
            })
        }
    }
}
