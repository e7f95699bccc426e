/*
 * Reports which adapter positions are on screen after each scroll, so a listener can act on items
 * as they come into view. The scroll callback reads the visible window from the layout manager,
 * and exposeRange forwards each valid position to listener.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmOverloads

class EditExposeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RecyclerView(context, attrs, defStyleAttr) {

    var listener: ExposeListener? = null

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = recyclerView.layoutManager
                // Only a LinearLayoutManager, or a subclass of it, is handled. Any other layout
                // manager reports nothing.
                if (manager is LinearLayoutManager) {
                    val firstPosition = manager.findFirstVisibleItemPosition()
                    val lastPosition = manager.findLastVisibleItemPosition()
                    exposeRange(firstPosition, lastPosition)
                }
            }
        })
    }

    private fun exposeRange(firstPosition: Int, lastPosition: Int) {
        val total = adapter?.itemCount ?: 0
        val range = firstPosition..lastPosition
        // The whole window is sent again on every scroll event, so the same index arrives many
        // times. With first 3, last 7 and 6 items, positions 3, 4 and 5 are sent.
        for (item in range) {
            // A -1 from an empty list is dropped here. So is any index at or past itemCount, which
            // is 0 when no adapter is set.
            if (item < 0 || total <= item) {
                continue
            }
            listener?.onItemExposed(item)
        }
    }

    interface ExposeListener {
        fun onItemExposed(index: Int)
    }

}
