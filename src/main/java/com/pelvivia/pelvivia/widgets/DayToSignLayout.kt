/*
 * A LinearLayout that lets the user drag its child with id cl_all_classify up and down through
 * ViewDragHelper, with the child's horizontal position fixed and its top edge no higher than the
 * layout's midpoint. Touch events are intercepted and passed to the helper, and computeScroll
 * keeps redrawing while a settle animation runs.
 */
package com.pelvivia.pelvivia.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.customview.widget.ViewDragHelper
import com.pelvivia.pelvivia.R

class DayToSignLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val dragViewId = R.id.cl_all_classify

    private val mViewDragHelper: ViewDragHelper by lazy {
        ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
            // Only the matching child can be captured, so other children ignore drags.
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                return child.id == dragViewId
            }

            // 不允许拖到布局的上半部分
            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // Example: with a height of 800, a requested top of 300 is clamped to 400, while
                // 500 is kept.
                return if (height / 2 > top) height / 2 else top
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                return if (child.id == dragViewId) child.left else left
            }
        })
    }

    override fun computeScroll() {
        if (mViewDragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return mViewDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees move and up
        // events.
        return true;
    }
}
