/*
 * Shrinks the text size until the text fits the view width between its paddings. It
 * binary-searches sizes between minTextSize and the text size the view had at construction.
 * Fitting reruns when the width or the text changes. Measuring uses a separate Paint copy, so the
 * view's own paint is not altered during the search.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.ixsatix.video.R

class AutoScaleTextView : AppCompatTextView {
    companion object {
        // Default minimum text size for this text view
        const val DEFAULT_AUTO_SCALE_TEXT_SIZE = 10f
    }

    /**
     * 尺寸计算用
     */
    private var paint: Paint? = null

    /**
     * The maximum size for this text view.
     */
    private var maxTextSize = 0f

    /**
     * Minimum text size for this text view
     */
    var minTextSize = 0f

    // region Constructors
    constructor(context: Context?) : this(context!!, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.autoScaleTextViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint = Paint()

        val array = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyleAttr, 0)
        minTextSize = array.getDimension(R.styleable.AutoScaleTextView_minScaleTextSize, DEFAULT_AUTO_SCALE_TEXT_SIZE)
        array.recycle()
        // Captured once, so later setTextSize calls from fitText do not lower the upper bound, and
        // longer text can shrink while shorter text can grow back.
        maxTextSize = textSize
    }
    // endregion

    private fun fitText(text: String?, textWidth: Int) {
        // Returns before layout, when the width is 0, and for null or empty text. During
        // construction the width is still 0, so paint!! is not reached before paint is assigned.
        if (textWidth <= 0 || text?.isEmpty() != false) return

        val targetWidth = textWidth - paddingLeft - paddingRight

        paint!!.set(getPaint())
        paint!!.textSize = maxTextSize
        // If the text fits at the maximum size, that size is used and no search runs.
        if (paint!!.measureText(text) <= targetWidth) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize)
            return
        }

        var lo = minTextSize
        var hi = maxTextSize
        // Each step keeps hi as a size that is too wide and moves lo up to sizes that fit,
        // stopping within 0.5 px. For example, min 10 and max 30 test 20, then 25 or 15, and so
        // on. If minTextSize is not below maxTextSize, the loop is skipped and minTextSize is
        // applied.
        while (hi - lo > 0.5f) {
            val mid = (hi + lo) / 2
            paint!!.textSize = mid
            if (paint!!.measureText(text) >= targetWidth) {
                hi = mid
            } else {
                lo = mid
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, lo)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        if (width != oldWidth) {
            // Only width changes trigger a refit; a change in height alone leaves the size as it
            // is.
            fitText(getText().toString(), width)
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        fitText(text.toString(), width)
    }
}
