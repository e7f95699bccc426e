/*
 * Shows a full-parent overlay holding an inflated bubble layout with a triangle pointer, placed
 * above an anchor view with text from the info. show attaches the overlay, inflates the bubble
 * hidden, then posts a task that runs after layout so measured sizes are real. That task sets the
 * bubble's and triangle's margins and reveals the bubble. Only a tap on the bubble dismisses,
 * which removes the overlay and then calls the listener.
 */
package com.ixsatix.module.ttxs.imageedit.common.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ixsatix.module.ttxs.imageedit.common.guide.core.GuideCallback
import com.ixsatix.module.ttxs.photoedit.R

class TriangleGuideView : FrameLayout {
    private var guideInfo: TriangleGuideInfo? = null
    private var dismissListener: GuideCallback? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
    }

    /**
     * Public so callers can close the guide themselves; it only acts while attached, so the
     * listener fires at most once.
     */
    fun dismiss() {
        (parent as? ViewGroup)?.let {
            it.removeView(this)
            dismissListener?.onComplete()
        }
    }

    fun show(guideInfo: TriangleGuideInfo, dismissListener: GuideCallback?) {
        if (parent != null) {
            return
        }
        this.guideInfo = guideInfo
        this.dismissListener = dismissListener

        val parentView = guideInfo.parentView
        val anchorView = guideInfo.anchorView

        parentView.addView(this)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        requestLayout()

        val guideView = LayoutInflater.from(context).inflate(R.layout.mark_triangle_guide_view_layout, parentView, false)
        addView(guideView)

        guideView.findViewById<TextView>(R.id.tv_mark_triangle_guide_content).run {
            setText(guideInfo.textResId)
        }
        val contentLayout = guideView.findViewById<ViewGroup>(R.id.ll_mark_triangle_guide_content).apply {
            // INVISIBLE, unlike GONE, keeps the bubble in layout so it gets a measured size while
            // hidden, avoiding a flash at its default spot.
            visibility = View.INVISIBLE
        }
        // Position the content once it has been measured, then reveal it
        contentLayout.post {
            val location = IntArray(2)
            parentView.getLocationInWindow(location)
            val parentWindowY = location[1]

            anchorView.getLocationInWindow(location)

            (contentLayout.layoutParams as ViewGroup.MarginLayoutParams).run {
                // Example: anchor at window Y 800, parent at window Y 100, inflated view height
                // 150 and verticalMargin 20 give a topMargin of 530.
                topMargin = location[1] - parentWindowY - guideView.height - guideInfo.verticalMargin
                leftMargin = if (guideInfo.isAlignLeft) {
                    guideInfo.horizontalMargin
                } else {
                    // Right alignment: parent width 720, bubble width 400 and margin 30 give a
                    // leftMargin of 290.
                    parentView.width - contentLayout.width - guideInfo.horizontalMargin
                }
            }
            contentLayout.requestLayout()

            // Point the triangle at the horizontal center of the anchor
            guideView.findViewById<ImageView>(R.id.iv_mark_triangle_guide_triangle).run {
                (layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                    (location[0] + anchorView.width / 2f - width / 2f).toInt()
                // The margin set above is the anchor's window X plus half its width minus half the
                // triangle's width; e.g. 500 + 50 − 20 = 530.
                requestLayout()
            }
            contentLayout.visibility = View.VISIBLE

            // The click listener is attached only after positioning, so the bubble cannot be
            // dismissed before it is shown.
            contentLayout.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Bundles the parent to attach to, the anchor to point at, the text resource and pixel
     * margins; isAlignLeft chooses which parent edge horizontalMargin is measured from.
     */
    data class TriangleGuideInfo(
        val parentView: ViewGroup,
        val anchorView: View,
        val textResId: Int,
        val horizontalMargin: Int,
        val isAlignLeft: Boolean,
        val verticalMargin: Int
    ) {
        override fun toString(): String =
            "GuideInfo(parentView=$parentView, anchorView=$anchorView, textResId=$textResId, " +
                "horizontalMargin=$horizontalMargin, isAlignLeft=$isAlignLeft, verticalMargin=$verticalMargin)"
    }
}
