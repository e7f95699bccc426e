/*
 * Reports and then processes the image and background drawables of an ImageView once its target
 * size is known. Each image or background setter, while the view is attached, queues a one-shot
 * idle handler on the current thread's message queue. When it runs, the size comes from the layout
 * params or the bounds, minus padding, and each drawable goes to the BimConfigManager listener,
 * first to be reported and then to be processed. If either dimension is still zero, a pre-draw
 * listener runs the idle check again on the next draw pass. Detaching removes both the idle
 * handler and the pre-draw listener.
 */
package com.ixsatix.boosterx.bim

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.MessageQueue
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.ixsatix.boosterx.bimconfig.manager.BimConfigManager

open class BimImageView : ImageView, MessageQueue.IdleHandler, ViewTreeObserver.OnPreDrawListener {
    /**
     * Recomputed on every read from the current layout params and height, so it reflects the
     * layout at the time of the idle check, not the time of the setter call.
     */
    private val targetHeight: Int
        get() {
            val padding = paddingTop + paddingBottom
            val layoutParamSize = layoutParams.height
            return getTargetDimen(height, layoutParamSize, padding)
        }

    private val targetWidth: Int
        get() {
            val padding = paddingLeft + paddingRight
            val layoutParamSize = layoutParams.width
            return getTargetDimen(width, layoutParamSize, padding)
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // On detach, both callbacks are removed so that a pending check is not left queued for a
        // view that is no longer in a window.
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {

            }

            override fun onViewDetachedFromWindow(v: View?) {
                viewTreeObserver.removeOnPreDrawListener(this@BimImageView)
                Looper.myQueue().removeIdleHandler(this@BimImageView)
            }
        })
    }


    /**
     * Does nothing before attach, so setters called during inflation register nothing. Removing
     * before adding keeps at most one idle handler queued and drops any pending pre-draw listener,
     * so several setter calls in a row lead to a single check.
     */
    private fun registerDrawListeners() {
        if (isAttachedToWindow) {
            if (tag != null && tag is String) {
                val tagStr = tag as String
                // A String tag equal to "#warn#" turns the check off for this view.
                if (tagStr == "#warn#") {
                    return
                }
            }
            viewTreeObserver.removeOnPreDrawListener(this)
            Looper.myQueue().removeIdleHandler(this)
            Looper.myQueue().addIdleHandler(this)
        }
    }

    /**
     * Only drawables with a positive intrinsic width and height reach processDrawable. Drawables
     * without an intrinsic size, which report -1 or 0, are skipped here but are still reported.
     */
    private fun processDrawables() {
        val srcDrawable = drawable
        val bgDrawable = background
        if (srcDrawable != null && srcDrawable.intrinsicWidth > 0 && srcDrawable.intrinsicHeight > 0) {
            BimConfigManager.getBimListener()?.processDrawable(srcDrawable)
        }
        if (bgDrawable != null && bgDrawable.intrinsicWidth > 0 && bgDrawable.intrinsicHeight > 0) {
            BimConfigManager.getBimListener()?.processDrawable(bgDrawable)
        }
    }

    /**
     * Reporting runs before processing, so the listener sees each drawable in its state before
     * processDrawable is called on it.
     */
    private fun onSizeResolved(targetWidth: Int, targetHeight: Int) {
        reportDrawables(targetWidth, targetHeight)
        processDrawables()
    }

    private fun reportDrawables(targetWidth: Int, targetHeight: Int) {
        val srcDrawable = drawable
        val bgDrawable = background
        if (srcDrawable != null) {
            BimConfigManager.getBimListener()?.reportDrawable(srcDrawable, "src", targetWidth, targetHeight, this)
        }
        if (bgDrawable != null) {
            BimConfigManager.getBimListener()?.reportDrawable(bgDrawable, "bg", targetWidth, targetHeight, this)
        }
    }

    private fun getTargetDimen(viewSize: Int, paramSize: Int, padding: Int): Int {
        // We consider the View state as valid if the View has non-null layout params and a non-zero layout params width
        // and height. This is imperfect. We're making an assumption about how the View positions it's children based
        // on their LayoutParams, but LayoutParams are opaque and there's not public API to ask a View how it's
        // purportedly positioning already laid out children based on their LayoutParams. We use LayoutParams because
        // in a lot of cases the LayoutParams will be more accurate than the current layout bounds for all or part of
        // the current layout pass. However, this is an imperfect guarantee at best, particularly for wrap_content in
        // one or more dimension, which is often equivalent to MATCH_PARENT, but doesn't have to be depending on how
        // the View subclass lays out children based on their LayoutParams.
        val paramDimens = paramSize - padding
        // Checks run in order: the layout param size minus padding if that is positive; else 0
        // while a layout is pending; else the current size minus padding if positive; else 0. For
        // example, MATCH_PARENT (-1) with padding 16, no pending layout and a width of 400 gives
        // -17 from the params, then 400 - 16 = 384.
        return if (paramDimens > 0) {
            paramDimens
        } else if (isLayoutRequested) {
            0
        } else {
            val viewDimen = viewSize - padding
            if (viewDimen > 0) {
                viewDimen
            } else if (!isLayoutRequested && paramSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // ”Never” happen
                0
            } else {
                0
            }
        }
    }

    /**
     * Each setter here calls super first, so that registerDrawListeners and the later check see
     * the new drawable.
     */
    override fun setBackground(background: Drawable?) {
        super.setBackground(background)
        registerDrawListeners()
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(background)
        registerDrawListeners()
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        registerDrawListeners()
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        registerDrawListeners()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        registerDrawListeners()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        registerDrawListeners()
    }

    /**
     * Returning false removes this idle handler after one run, on every path including an
     * exception, so each registration leads to at most one check.
     */
    override fun queueIdle(): Boolean {
        return try {
            if (!isAttachedToWindow) return false
            val width = targetWidth
            val height = targetHeight
            // A zero dimension means the size is not settled yet, so the check waits for the next
            // pre-draw pass instead of reporting with a zero size.
            if (height == 0 || width == 0) {
                viewTreeObserver.addOnPreDrawListener(this)
            } else {
                onSizeResolved(width, height)
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Removes itself first so it fires only once, then reruns the idle logic, which re-adds the
     * listener if the size is still zero. Returning true lets the current draw go ahead.
     */
    override fun onPreDraw(): Boolean {
        viewTreeObserver.removeOnPreDrawListener(this)
        queueIdle()
        return true
    }

}
