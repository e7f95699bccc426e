/*
 * Shows a rounded rotation angle in degrees and never handles touches, so input passes through to
 * the views beneath it.
 */
package com.ixsatix.module.photo.crop.painter

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.roundToInt

class RotateHintTextView : AppCompatTextView {
    /**
     * Each constructor unwraps the nullable context with !!, so passing null throws.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, styleResId: Int) : super(
        context!!,
        attrs,
        styleResId
    )

    /**
     * Returning false here means no touch is consumed by this view, including through
     * onTouchEvent, which leaves the parent free to deliver it elsewhere.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun performClick(): Boolean {
        return false
    }

    fun showDegree(angle: Float) {
        // e.g. 12.6 rounds to 13 and shows "13°", and -0.4 shows "0°".
        text = String.format("%s°", angle.roundToInt().toString())
    }


}
