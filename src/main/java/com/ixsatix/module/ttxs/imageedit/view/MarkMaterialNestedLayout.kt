/*
 * A bottom panel that slides vertically between an expanded position (its layout top) and a
 * collapsed position where only mCollapseHeight stays visible above the parent's bottom edge. It
 * moves in two ways. Direct touch drags are intercepted in onInterceptTouchEvent and applied in
 * onTouchEvent. Nested scrolls from a vertical RecyclerView child are consumed in
 * onNestedPreScroll before the list scrolls. dispatchTouchEvent runs first for every event and
 * records the shared gesture state the other handlers read; when a drag or nested scroll ends
 * between the two positions, the panel animates to the end picked by the gesture direction or the
 * midpoint.
 */
package com.ixsatix.module.ttxs.imageedit.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.LinearLayout
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParent3
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceViewPager
import com.ixsatix.module.ttxs.photoedit.R
import kotlin.math.absoluteValue

class MarkMaterialNestedLayout constructor(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), NestedScrollingParent2, NestedScrollingParent3 {

    /**
     * Raw screen coordinates of the previous event, stored by dispatchTouchEvent after each
     * non-final event and cleared on up or cancel; onInterceptTouchEvent measures movement against
     * them and returns false while they are null.
     */
    private var lastRawX: Float? = null
    private var lastRawY: Float? = null
    /**
     * The latest event's y in this view's coordinates; onNestedPreScroll compares it with the view
     * pager's y to tell whether the finger is above the pager.
     */
    private var lastTouchY: Float? = null
    /**
     * Kept only by onTouchEvent, so the first move it receives after interception sets a baseline
     * instead of jumping by the distance moved before.
     */
    private var lastDragRawY: Float? = null
    /**
     * Set on ACTION_DOWN; while true, onInterceptTouchEvent never takes the gesture, so only the
     * list's nested scrolling can move the panel.
     */
    private var touchOnResourceList = false
    /**
     * Visible height in the collapsed state; the computed default is replaced by the XML attribute
     * read in init when present.
     */
    var mCollapseHeight = IxsatixApplication.getContext().resources.getDimension(R.dimen.photo_edit_image_mark_resource_menu_shadow_height) +
            IxsatixApplication.getContext().resources.getDimension(R.dimen.photo_edit_image_mark_resource_category_bar_height) +
            ImageMarkResourceAdapter.getContentHeight()
    /**
     * Direction of the current gesture: true after a downward step larger than touchSlop, false
     * after an upward one, null between gestures; snapToNearestState prefers it over the midpoint
     * rule.
     */
    var mCollapseGesture: Boolean? = null
    /**
     * Half the system slop, so direction and interception react to smaller movements.
     */
    private val touchSlop = ViewConfiguration.get(this.context).scaledTouchSlop / 2f

    /**
     * True from start to end of animateToState's animation; meanwhile nested scrolls are swallowed
     * and snapping is skipped.
     */
    private var animating = false
    private var yChangedCallback: ((Float) -> Unit)? = null

    init {
        context?.obtainStyledAttributes(attrs, R.styleable.MarkMaterialNestedLayout)?.let { ta ->
            mCollapseHeight = ta.getDimension(R.styleable.MarkMaterialNestedLayout_collapseModeVisibleHeight, mCollapseHeight)
            ta.recycle()
        }
    }

    /**
     * Checks, from completely visible items, whether the list still has room to scroll by dy.
     * Upward it is false once item 0 is fully shown, or when no item is (position -1). Downward it
     * is false once the last item is fully shown: 20 items with position 19 visible gives false.
     * The layout manager must be a LinearLayoutManager, which onStartNestedScroll ensures.
     */
    private fun canRecyclerScroll(view: RecyclerView, dy: Int): Boolean {
        val rvLayoutManager = view.layoutManager as LinearLayoutManager
        return if (dy < 0) {
            rvLayoutManager.findFirstCompletelyVisibleItemPosition() > 0
        } else {
            rvLayoutManager.findLastCompletelyVisibleItemPosition() != rvLayoutManager.itemCount - 1
        }
    }

    private fun setAnimating(animating: Boolean) {
        this.animating = animating
    }

    /**
     * The duration scales with the remaining distance so a full travel takes 300 ms: with expandY
     * 100, collapseY 700 and y 400, collapsing takes |700-400|*300/600 = 150 ms.
     */
    private fun animateToState(collapse: Boolean) {
        val expandY = getExpandY()
        val collapseY = getCollapseY()
        val targetY = if (collapse) collapseY else expandY
        animate()
                .y(targetY)
                .setDuration(((targetY - y).absoluteValue * 300 / (collapseY - expandY)).toLong())
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        setAnimating(true)
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        setAnimating(false)
                    }
                }).start()
    }

    private fun findResourceRecyclerView(vp: ImageMarkResourceViewPager) = vp.getCurrentItemView()?.findViewById<View>(R.id.rv_image_mark_resource)

    private fun getViewPager() = findViewById<ImageMarkResourceViewPager>(R.id.vp_photo_edit_resource_item)

    /**
     * Does nothing while animating or when already resting at an end. Without a gesture direction
     * it uses the midpoint: with expandY 100, collapseY 700 and y 450, 450 > 400 so it collapses.
     */
    private fun snapToNearestState() {
        if (!animating) {
            if (isBetweenStates()) {
                val collapse = mCollapseGesture ?: (y > (getExpandY() + getCollapseY()) / 2f)
                animateToState(collapse)
            }
        }
    }

    private fun isBetweenStates() = (y != getExpandY()) && (y != getCollapseY())

    /**
     * Top position that leaves mCollapseHeight visible above the parent's bottom; the parent must
     * be a ViewGroup.
     */
    fun getCollapseY(): Float {
        return (parent as ViewGroup).height - mCollapseHeight
    }

    /**
     * The layout top, which is where y sits when translationY is 0.
     */
    fun getExpandY() = top.toFloat()

    fun getVisibleHeight() = height - translationY

    /**
     * Shifts by dy, then clamps y into [expandY, collapseY]: with expandY 100, y 120 and dy -50
     * the panel reaches 70 and is set back to 100. Setting y goes through setTranslationY, so each
     * step notifies yChangedCallback.
     */
    private fun dragBy(dy: Float) {
        val expandY = getExpandY()
        val collapseY = getCollapseY()

        translationY += dy

        y = Math.max(y, expandY)
        if (y > collapseY) y = collapseY
    }

    fun collapse() {
        animateToState(true)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val rawY = ev.rawY
        val touchY = ev.y
        val action = ev.action
        when (action) {
            // A touch counts as on the list only when the list is visible, the touch lies below
            // the pager's top and lies right of the list's x.
            MotionEvent.ACTION_DOWN -> {
                val touchX = ev.x
                val vp = getViewPager()
                val resourceListView = findResourceRecyclerView(vp)
                touchOnResourceList = resourceListView != null
                        && resourceListView.visibility == View.VISIBLE
                        && touchY > vp.y
                        && touchX > resourceListView.x
            }
            MotionEvent.ACTION_MOVE -> {
                val lastRawY = this.lastRawY
                if (lastRawY != null) {
                    // Measured against the previous event rather than the gesture start, so only
                    // the latest step beyond touchSlop sets the direction; slower steps keep the
                    // earlier value.
                    val deltaY = rawY - lastRawY
                    if (Math.abs(deltaY) > touchSlop) {
                        mCollapseGesture = deltaY > 0
                    }
                }
            }
        }
        // Stored before dispatch so nested pre-scroll callbacks triggered by this event see the
        // current position.
        this.lastTouchY = touchY
        val consumed = super.dispatchTouchEvent(ev)

        // The previous raw position is stored only after dispatch, so the interception and touch
        // handlers still compare against the earlier event. Clearing it on up or cancel gives the
        // next gesture no stale baseline.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastTouchY = null
            lastRawX = null
            lastRawY = null
            mCollapseGesture = null
        } else {
            lastRawX = ev.rawX
            lastRawY = rawY
        }

        return consumed
    }

    /**
     * Takes the gesture when the step since the last event exceeds touchSlop vertically and is
     * more vertical than horizontal, unless the gesture began on the resource list.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val lastX = lastRawX ?: return false
        val lastY = lastRawY ?: return false
        val absY = Math.abs(ev.rawY - lastY)
        if (absY < touchSlop) {
            return false
        }
        val absX = Math.abs(ev.rawX - lastX)

        val interceptTouches = absX < absY
        if (touchOnResourceList) {
            return false
        }
        return interceptTouches
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                val rawY = event.rawY
                val lastRawY = lastDragRawY
                if (lastRawY != null) {
                    val deltaY = rawY - lastRawY
                    dragBy(deltaY)
                }
                lastDragRawY = rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                snapToNearestState()
                lastDragRawY = null
            }
        }
        return true
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
    }

    /**
     * Accepts only touch scrolls from RecyclerViews with a vertical LinearLayoutManager, and
     * during an animation accepts any touch scroll so onNestedPreScroll can swallow it.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // 非 touch 的 fling 事件不处理
            return false
        }

        if (animating) {
            return true
        }
        return target is RecyclerView
                && target.layoutManager is LinearLayoutManager
                && (target.layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.VERTICAL
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
    }

    /**
     * The panel takes the scroll before the list. The list scrolls alone only when the panel rests
     * at an end, the finger is not above the pager and the list can still move that way. Otherwise
     * the panel moves by -dy and reports what it moved: with y 110, expandY 100 and dy 30, it
     * stops at 100, consumes 10 and leaves 20 to the list.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (target !is RecyclerView) {
            return
        }

        if (type == ViewCompat.TYPE_NON_TOUCH) {
            return
        }

        // 动画过程中吞掉全部滚动
        if (animating) {
            consumed[1] = dy
            return
        }

        val touchingRecyclerView = lastTouchY?.let { it < (getViewPager().y) } ?: false
        if (!isBetweenStates() && !touchingRecyclerView && canRecyclerScroll(target, dy)) {
            return
        }

        val beforeDrag = y
        dragBy(-dy.toFloat())
        consumed[1] = (beforeDrag - y).toInt()
    }

    /**
     * Only the end of a touch scroll snaps; non-touch phases are ignored, matching
     * onStartNestedScroll.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            return
        }

        snapToNearestState()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Every size change resets the panel to the collapsed position, which reads the parent's
        // current height.
        y = getCollapseY()
    }

    /**
     * Direct translation changes, including those made through the y setter in dragBy and
     * onSizeChanged, report the new translation to yChangedCallback.
     */
    override fun setTranslationY(translationY: Float) {
        super.setTranslationY(translationY)
        yChangedCallback?.invoke(translationY)
    }

    fun setYChangedCallback(callback: ((Float) -> Unit)?) {
        yChangedCallback = callback
    }

    /**
     * Moves the top edge to the parent's height, fully below it; returns without animating when
     * there is no ViewGroup parent.
     */
    fun slideOutToBottom(duration: Long, listener: AnimatorListenerAdapter?) {
        val parentView = (parent as? ViewGroup) ?: return
        animate()
                .y(parentView.height.toFloat())
                .setInterpolator(SlideOutInterpolator())
                .setDuration(duration)
                .setListener(listener)
                .start()
    }

    /**
     * Jumps fully below the parent, then animates up to parent height minus mCollapseHeight, the
     * same value getCollapseY returns.
     */
    fun slideInFromBottom(duration: Long, listener: AnimatorListenerAdapter?) {
        val parentView = (parent as? ViewGroup) ?: return
        y = parentView.height.toFloat()
        val targetY = y - mCollapseHeight
        animate()
                .y(targetY)
                .setInterpolator(SlideInInterpolator())
                .setDuration(duration)
                .setListener(listener)
                .start()
    }

    /**
     * Both interpolators return their input unchanged, giving linear motion.
     */
    private class SlideOutInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return input
        }
    }

    private class SlideInInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            return input
        }
    }
}
