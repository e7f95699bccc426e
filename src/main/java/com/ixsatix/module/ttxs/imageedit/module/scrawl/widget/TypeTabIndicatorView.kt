/*
 * A horizontally scrolling row of text tabs, rebuilt from an array of titles. A tab click reports
 * its index and title to the callback, then bolds and selects that tab. Other methods hide, show
 * or highlight tabs by index. The methods that change or highlight tabs do nothing until
 * populateTabs has created the inner container.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixsatix.module.ttxs.photoedit.R
import kotlin.jvm.JvmOverloads

class TypeTabIndicatorView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    private var tabContainer: LinearLayout? = null
    private var callback: TypeTabIndicatorViewCallback? = null

    /**
     * Each call throws away the old tabs and builds new ones, so earlier visibility and selection
     * states are lost.
     */
    fun populateTabs(title: Array<String>) {
        // Remove all child views
        removeAllViews()
        tabContainer = LinearLayout(context)
        tabContainer?.orientation
        addView(tabContainer)
        for (i in title.indices) {
            val tabTitleView = LayoutInflater.from(context).inflate(R.layout.item_type_tab_indictor_title, null) as TextView
            tabTitleView.text = title[i]
            val finalI = i
            // The callback runs before the highlight changes, so a callback that sets its own
            // selection is overridden by this click's index.
            tabTitleView.setOnClickListener {
                callback?.onItemClick(finalI, title[finalI])
                setTextItemSelected(finalI)
            }
            tabContainer?.addView(tabTitleView)
        }
    }

    fun setOnTypeTabIndicatorViewCallback(onTypeTabIndicatorViewCallback: TypeTabIndicatorViewCallback?) {
        this.callback = onTypeTabIndicatorViewCallback
    }

    /**
     * Unlike setTextItemGoneOnly, this also makes every other tab visible again.
     */
    fun setTextItemGone(pos: Int) {
        tabContainer?.let { groupView ->
            for (i in 0..groupView.childCount) {
                // The null-safe getChildAt skips indices that have no child.
                groupView.getChildAt(i)?.let {
                    it.visibility = if (pos == i) View.GONE else View.VISIBLE
                }
            }
        }
    }

    fun setTextItemGoneOnly(pos: Int) {
        tabContainer?.let { groupView ->
            for (i in 0..groupView.childCount) {
                if (pos == i) {
                    groupView.getChildAt(i)?.let {
                        it.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Exactly one tab ends up bold and selected, or none if pos matches no child; every child must
     * be a TextView or the cast throws.
     */
    fun setTextItemSelected(pos: Int) {
        tabContainer?.let { groupView ->
            for (i in 0 until groupView.childCount) {
                val selected = pos == i
                val itemTextView = groupView.getChildAt(i) as TextView
                itemTextView.paint?.isFakeBoldText = selected
                itemTextView.isSelected = selected
                itemTextView.postInvalidate()
            }
        }
    }
    /**
     * Other tabs keep whatever visibility they already had.
     */
    fun setTextItemVisibleOnly(pos: Int) {
        tabContainer?.let { groupView ->
            for (i in 0..groupView.childCount) {
                if (pos == i) {
                    groupView.getChildAt(i)?.let {
                        it.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    interface TypeTabIndicatorViewCallback {
        fun onItemClick(pos: Int, title: String?)
    }

}
