/*
 * Shows one grid page of stroke presets for a tab. It reads its tab and scroll target from the
 * arguments, sizes four columns from the screen width, and passes that tab's entities from
 * strokeHelper to StrokeAdapter. The view model is scoped to the activity, so every page shares
 * the same strokeHelper and current element.
 */
package com.ixsatix.video.clip.edit.view.fragment.stroke

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels

/**
 * Built through newInstance, so the tab and item positions arrive as arguments.
 */
class StrokeFragment : Fragment() {

    /**
     * Index into strokeHelper.entities. It stays 0 when no arguments are supplied.
     */
    private var tabPosition: Int = 0
    private val viewModel: EditViewModel by activityViewModels()
    /**
     * -1 means no initial scroll.
     */
    private var itemPosition: Int = -1
    /**
     * Gap width as a fraction of cell width. Both lazy sizes below read it.
     */
    val ratio = 2 / 9f
    // Four items and three gaps of (itemSize * ratio) fit the screen width minus 20dp on each side.
    private val itemSize: Float by lazy {
        (ScreenMetrics.width - dpToPixels(20) * 2) / (4 + 3 * ratio)
    }
    /**
     * On a 1080px screen where 20dp is 60px, a cell is (1080 − 120) / 4.667 ≈ 205.7px and a gap ≈
     * 45.7px. Both values are truncated to Int when passed on.
     */
    private val itemSpacing: Float by lazy {
        itemSize * ratio
    }

    /**
     * Read from strokeHelper on each access. A tab outside the list gives an empty grid instead of
     * throwing.
     */
    private val items: List<CmsEntity>
        get() {
            val tabItems = viewModel.strokeHelper.entities
            return if (tabPosition in 0..tabItems.lastIndex) {
                tabItems[tabPosition]
            } else {
                emptyList()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the defaults above stay in place.
        arguments?.let {
            tabPosition = it.getInt("tabPosition")
            itemPosition = it.getInt("itemPosition")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stroke, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            // The span count of 4 must match the decoration's span count and the 4 in the itemSize
            // formula.
            layoutManager = GridLayoutManager(this@StrokeFragment.context, 4)
            // With no animator, the adapter's frequent notifyItemChanged calls rebind rows without
            // change animations.
            itemAnimator = null
            addItemDecoration(
                StrokeItemDecoration(
                    requireContext(),
                    4,
                    itemSpacing.toInt()
                )
            )
            adapter = StrokeAdapter(
                this@StrokeFragment,
                viewModel,
                itemSize.toInt(),
                items
            )
        }
        if (itemPosition != -1) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(itemPosition)
        }
    }

    companion object {

        /**
         * These keys must match the ones read in onCreate.
         */
        fun newInstance(tabPosition: Int, itemPosition: Int): StrokeFragment {
            val fragment = StrokeFragment()
            val args = Bundle()
            args.putInt("tabPosition", tabPosition)
            args.putInt("itemPosition", itemPosition)
            fragment.arguments = args
            return fragment
        }

    }

}
