/*
 * Adapts the shared classic refresh footer for the history list so that it shows only a title
 * line, with the arrow and spinner hidden. The inherited mNoMoreData flag drives every method.
 * While more data may come, load states and finish results swap the title between the loading and
 * failure strings. Once s turns the flag on, the title shows footer_text and state changes no
 * longer alter it.
 */
package com.ixsatix.video.clip.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible
import com.ixsatix.foundations.uikit.refreshlayout.HlgClassicsFooter
import com.ixsatix.video.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

class HistoryClassicsFooter : HlgClassicsFooter {
    constructor(context: Context?) :super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Stops whichever progress indicator exists, hides it, and sets the title from the result; it
     * returns mFinishDuration, or 0 without touching anything when no more data is marked.
     */
    override fun onFinish(layout: RefreshLayout?, success: Boolean): Int {
        if (!mNoMoreData) {
            if (mProgressDrawable != null) {
                mProgressDrawable.stop()
            } else {
                mProgressView.animate().rotation(0f).duration = 300
            }
            mProgressView.visibility = View.GONE
            if (success) {
                mTitleText.text =
                    getContext().getString(R.string.home_hard_loading)
            } else {
                mTitleText.text =
                    getContext().getString(R.string.video_record_list_failed)
            }
            return mFinishDuration
        }
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // The arrow and spinner are hidden on every state change, including after no-more-data is
        // set.
        mArrowView?.isVisible = false
        mProgressView.visibility = View.GONE
        if (!mNoMoreData) {
            // Every listed load state shows the same home_hard_loading text, and other states keep
            // the current title.
            when (newState) {
                RefreshState.None -> mTitleText.text = getContext().getString(R.string.home_hard_loading)
                RefreshState.PullToUpLoad -> mTitleText.text = getContext().getString(R.string.home_hard_loading)
                RefreshState.ReleaseToLoad -> mTitleText.text = getContext().getString(R.string.home_hard_loading)
                RefreshState.Refreshing,
                RefreshState.Loading,
                RefreshState.LoadReleased -> mTitleText.text = getContext().getString(R.string.home_hard_loading)
                else -> {
                }
            }
        }

    }


    override fun setNoMoreData(finished: Boolean): Boolean {
        // Only a real change of the flag updates the title and indicators, so repeated calls with
        // the same value do nothing; the method returns true either way.
        if (mNoMoreData != finished) {
            mNoMoreData = finished
            if (finished) {
                mTitleText.text = getContext().getString(R.string.footer_text)
            } else {
                mTitleText.text = getContext().getString(R.string.home_hard_loading)
            }
            if (mProgressDrawable != null) {
                mProgressDrawable.stop()
            } else {
                mProgressView.animate().rotation(0f).duration = 300
            }
            mProgressView.visibility = View.GONE
            mArrowView.visibility = View.GONE
        }
        return true
    }
}
