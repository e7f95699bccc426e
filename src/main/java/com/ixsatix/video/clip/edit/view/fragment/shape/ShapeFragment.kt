/*
 * Shows one tab's shape entities in a four-column grid whose cell size is derived from the screen
 * width. newInstance stores the tab and item positions in the arguments, and onCreate reads them
 * back. onViewCreated then builds the grid, spacing decoration and ShapeAdapter over that tab's
 * group from the shared EditViewModel, and scrolls to the stored item when one is given.
 */
package com.ixsatix.video.clip.edit.view.fragment.shape

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.view.fragment.stroke.StrokeItemDecoration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import kotlinx.android.synthetic.main.fragment_stroke.*

class ShapeFragment : Fragment() {
    private var tabPosition = 0

    private val viewModel by activityViewModels<EditViewModel>()

    // A value of -1 means there is no item to scroll to; newInstance passes -1 for every tab
    // except the one holding the current selection.
    private var itemPosition = -1

    companion object {
        val LIST_PADDING = 20.dpToPixels()

        const val ITEM_WIDTH = 72f

        const val ITEM_PADDING = 16f

        fun newInstance(tabPosition: Int, itemPosition: Int): ShapeFragment {
            val fragment = ShapeFragment()
            fragment.arguments = Bundle().apply {
                putInt("tabPosition", tabPosition)
                putInt("itemPosition", itemPosition)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            tabPosition = it.getInt("tabPosition")
            itemPosition = it.getInt("itemPosition")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stroke, container, false)
    }

    val ratio = ITEM_PADDING / ITEM_WIDTH

    private val itemSize: Float by lazy {
        // Four items plus three gaps, each gap ratio times an item, fill the width left after
        // padding on both sides. Example: with width 1080 and LIST_PADDING 60, ratio is 16/72 ≈
        // 0.222, so (1080 − 120) / 4.667 ≈ 205.7 px per item.
        val size = (ScreenMetrics.width - 2 * LIST_PADDING) / (4 + 3 * ratio)
        size
    }

    private val itemSpacing: Float by lazy {
        // Continuing the example, the spacing is 205.7 × 0.222 ≈ 45.7 px, which
        // StrokeItemDecoration receives truncated to an Int.
        itemSize * ratio
    }

    private val items: List<CmsEntity>
        get() {
            val groups = viewModel.shapeHelper.entityGroups
            // A tab index outside the loaded groups yields an empty grid instead of throwing.
            return if (tabPosition in 0..groups.lastIndex) groups[tabPosition] else emptyList()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(StrokeItemDecoration(requireContext(), 4, itemSpacing.toInt()))
        recyclerView.adapter = ShapeAdapter(this, viewModel, itemSize.toInt(), items)
        if (itemPosition != -1) recyclerView.smoothScrollToPosition(itemPosition)
    }
}
