/*
 * Relays bottom sheet events to one listener that can also learn how far a drag went.
 * setBottomSheetCallback swaps that listener and keeps a single internal forwarder registered with
 * the base behavior. The two touch overrides share downY: a down records its raw Y, and an up or
 * cancel reports the distance from it. from looks the behavior up on a view.
 */
package com.ixsatix.video.clip.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The bottom sheet of the drafts screen: a BottomSheetBehavior that also tells its callback, when a
 * drag on the sheet ends, how far the finger moved (onFinish, in pixels, positive downwards).
 */
class HistoryBehavior<V : View?>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    /**
     * This is its own callback type, not the base one, because it adds onFinish; onSlide and
     * onStateChanged arrive through the forwarder.
     */
    interface BottomSheetCallback {
        fun onSlide(bottomSheet: View, slideOffset: Float)
        fun onStateChanged(bottomSheet: View, newState: Int)
        fun onFinish(mDy: Int)
    }

    private var callback: BottomSheetCallback? = null

    /**
     * Raw screen Y of the last ACTION_DOWN; raw coordinates keep the distance true while the sheet
     * moves under the finger.
     */
    private var downY = 0f

    /**
     * The one adapter ever registered with the base behavior, so swapping the listener never means
     * removing a base callback the caller holds.
     */
    private val forwarder = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            callback?.onStateChanged(bottomSheet, newState)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            callback?.onSlide(bottomSheet, slideOffset)
        }
    }

    fun setBottomSheetCallback(callback: BottomSheetCallback?) {
        this.callback = callback
        // Removing first keeps the forwarder registered at most once over repeated calls, and a
        // null listener leaves it unregistered.
        removeBottomSheetCallback(forwarder)
        if (callback != null) addBottomSheetCallback(forwarder)
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V & Any, event: MotionEvent): Boolean {
        // The down is also recorded here because a touch starting on a child reaches the sheet's
        // onTouchEvent only after the drag is intercepted.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) downY = event.rawY
        return super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V & Any, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.rawY
            // Example: down at rawY 500 and up at 620 gives onFinish(120); an upward drag gives a
            // negative value, and a cancel is reported too.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> callback?.onFinish((event.rawY - downY).toInt())
        }
        return super.onTouchEvent(parent, child, event)
    }

    companion object {
        /**
         * The behavior set on the view's CoordinatorLayout params (layout_behavior in the layout).
         */
        @JvmStatic
        fun <V : View?> from(view: V): HistoryBehavior<V> {
            // A null view fails here with a NullPointerException before the layout params are
            // checked.
            val params = view!!.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            // The cast checks the class only, not V, because generics are erased.
            @Suppress("UNCHECKED_CAST")
            return params.behavior as? HistoryBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with HistoryBehavior")
        }
    }
}
