package com.ixsatix.video.clip.history.view

import android.content.Context
import android.util.AttributeSet
import com.ixsatix.foundations.uikit.refreshlayout.HlgClassicsHeader

/**
 * The pull-to-refresh header of the drafts list (its layouts name it): the shared classic header.
 */
class HistoryRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HlgClassicsHeader(context, attrs, defStyleAttr)
