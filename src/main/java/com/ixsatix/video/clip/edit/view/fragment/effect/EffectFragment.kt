/*
 * Hosts one tab of effect entries in a horizontal grid. newInstance stores the tab index and the
 * playhead time in arguments, and onCreate reads them back. onViewCreated then sizes the grid and
 * hands both values, together with the tab's entities from the activity-scoped EditViewModel, to
 * EffectAdapter.
 */
package com.ixsatix.video.clip.edit.view.fragment.effect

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
import com.ixsatix.video.clip.edit.view.fragment.background.MaterialItemDecoration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import kotlinx.android.synthetic.main.fragment_effect.*
import kotlin.math.max

class EffectFragment : Fragment() {

    private val viewModel: EditViewModel by activityViewModels()

    // Four items per row between the 20dp side margins and 8dp gaps.
    private val itemSize by lazy {
        // For example, with a 1080 px screen at density 3: 1080 − (120 + 72) = 888, so each item
        // is 222 px.
        val availableSpace = ScreenMetrics.width - (20.dpToPixels() * 2 + 8.dpToPixels() * 3)
        availableSpace / 4
    }

    private var currentTime: Long = 0

    private var position: Int = 0

    /**
     * A position beyond the loaded groups yields an empty grid instead of throwing.
     */
    private val items: List<CmsEntity> get() = viewModel.effectHelper.entityGroups.getOrElse(position) { emptyList() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, position and currentTime both stay 0.
        arguments?.let {
            position = it.getInt("position")
            currentTime = it.getLong("currentTime")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_effect, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the grid scrolls horizontally, this counts rows, and integer division drops any
        // partial row. For example, with a clipWidth of 600 px at density 3: (600 − 168 − 165) /
        // (222 + 24) = 1.
        val maxCount = (viewModel.coverHelper.clipWidth - 56.dpToPixels() - 55.dpToPixels()) / (itemSize + 8.dpToPixels())
        // A clip too short for even one row still gets a single row.
        val columnCount = max(maxCount, 1)
        recyclerView.layoutManager = GridLayoutManager(context, columnCount, RecyclerView.HORIZONTAL, false)
        // Per-tile download progress updates redraw in place without change animations.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(MaterialItemDecoration(context, columnCount, 8.dpToPixels()))
        // This fragment is the lifecycle owner for the adapter's observers and its preview
        // coroutine.
        recyclerView.adapter = EffectAdapter(this, currentTime, viewModel, itemSize, position, items)
    }

    companion object {
        fun newInstance(position: Int, currentTime: Long) =
                EffectFragment().apply {
                    arguments = Bundle().apply {
                        putInt("position", position)
                        putLong("currentTime", currentTime)
                    }
                }
    }
}
