/*
 * Horizontal duration picker that puts a header adapter before the duration chips and exposes the
 * chip selection and the click callback.
 */
package com.ixsatix.video.clip.edit.view.panel.main

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TargetDurationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Values are seconds; a pick reaches the callback in milliseconds.
     */
    private val durations = listOf(15, 30, 60, 300, 900)
    private val headerAdapter = DurationHeaderAdapter()
    private val durationAdapter = TargetDurationAdapter()

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = ConcatAdapter(headerAdapter, durationAdapter)
        durationAdapter.submitList(durations)
        // Runs after submitList, because updateItemWidth does nothing on an empty list.
        durationAdapter.updateItemWidth()
    }

    fun selectIndex(index: Int) {
        durationAdapter.setSelectedIndex(index)
    }

    fun setTimeSelectAction(action: (Int, Long) -> Unit) {
        durationAdapter.setTimeSelectAction(action)
    }
}
