/*
 * A seek bar whose reported progress never drops below a floor, read from the sbMinProgress
 * attribute (default 0) at construction or set later through setMinProgress.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.ixsatix.module.ttxs.photoedit.R
import kotlin.math.max

class GDSeekBar : AppCompatSeekBar {
    private var minProgress: Int = 0

    constructor(context: Context) : super(context) {
        initAttrs(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GDSeekBar, 0, 0)
        minProgress = ta.getInt(R.styleable.GDSeekBar_sbMinProgress, 0)
        ta.recycle()
    }

    override fun getProgress(): Int {
        // Only the value read is clamped; the stored progress and the thumb can sit lower.
        // Example: floor 10 with stored 4 reads as 10, stored 30 reads as 30.
        return max(minProgress, super.getProgress())
    }

    fun setMinProgress(minProgress: Int) {
        this.minProgress = minProgress
    }
}
