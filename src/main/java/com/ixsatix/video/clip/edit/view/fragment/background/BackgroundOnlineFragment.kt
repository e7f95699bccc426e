/*
 * Shows one group of online backgrounds as a horizontally scrolling grid of square cells, using
 * the EditViewModel shared with the hosting activity. newInstance stores the group index in the
 * arguments and onCreate reads it back. onViewCreated then sizes the grid and hands that group's
 * entities to BackgroundOnlineAdapter, so onCreate must run before the view is built.
 */
package com.ixsatix.video.clip.edit.view.fragment.background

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
import kotlinx.android.synthetic.main.fragment_background_online.*

class BackgroundOnlineFragment : Fragment() {

    private val viewModel by activityViewModels<EditViewModel>()

    // Square cell side in pixels: the screen width minus 20dp padding on each side and three 8dp
    // gaps, split into four cells. For example, 1080px at 3px per dp gives (1080 - 120 - 72) / 4 =
    // 222, and integer division drops any remainder.
    private val itemSize by lazy {
        // width = (total width - padding - spacing) / count
        val availableWidth = ScreenMetrics.width - 20.dpToPixels() * 2 - 8.dpToPixels() * 3
        (availableWidth / 4)
    }

    // Index into backgroundHelper.groups; it stays 0 when no arguments were set.
    private var position = 0

    companion object {
        fun newInstance(position: Int) = BackgroundOnlineFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
            }
        }
    }

    private fun getItems(): List<CmsEntity> {
        // An out-of-range index gives an empty grid rather than an exception.
        val cls = viewModel.backgroundHelper.groups.getOrNull(position)
        if (cls != null) {
            return cls
        }
        return emptyList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also { bundle ->
            position = bundle.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_background_online, container, false
        )
    }

    // Because the grid scrolls horizontally, spanCount is the number of rows that fit in
    // coverHelper.clipWidth minus 111dp, with each row taking one cell plus an 8dp gap. For
    // example, 900px at 3px per dp with 222px cells gives (900 - 333) / 246 = 2 rows.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 可容纳的行数
        val spanCount =
            (viewModel.coverHelper.clipWidth - 56.dpToPixels() - 55.dpToPixels()) / (itemSize + 8.dpToPixels())

        // RecyclerView
        recyclerView.layoutManager =
            GridLayoutManager(context, spanCount, RecyclerView.HORIZONTAL, false)
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(
            MaterialItemDecoration(
                context,
                spanCount,
                8.dpToPixels()
            )
        )
        // toMutableList hands the adapter its own list, separate from the view model's group.
        recyclerView.adapter = BackgroundOnlineAdapter(
            this, viewModel,
            itemSize,
            position,
            getItems().toMutableList()
        )
    }
}
