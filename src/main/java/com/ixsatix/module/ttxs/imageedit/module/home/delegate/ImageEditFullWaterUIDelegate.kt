/*
 * Runs the full-screen watermark edit button. Its click opens the editor manager's selected
 * element for editing. Changing its visibility fades it in or out over 200 ms, and it is set to
 * GONE only once a fade-out has finished.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.view.View

import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.module.ttxs.imageedit.home.EditorManager
import com.ixsatix.module.ttxs.photoedit.R

class ImageEditFullWaterUIDelegate(activity: Activity, viewModel: EditorProvider) :
    UIDelegate<ImageEditFullWaterUIDelegate.EditorProvider>(activity, viewModel) {
    /**
     * Assigned in initView, which must run before setEditWatermarkVisible, because reading a
     * lateinit property before it is set throws.
     */
    lateinit var mFlEditWatermark: View
    override fun initView() {
        super.initView()
        mFlEditWatermark = findViewById(R.id.fl_mark_fullscreen_watermark_edit_btn)
        mFlEditWatermark?.setOnClickListener {
            getViewModel().getEditorManager()
                ?.editElement(getViewModel().getEditorManager()?.selectedElement)
        }
    }

    fun setEditWatermarkVisible(b: Boolean) {
        if (mFlEditWatermark == null) return
        // When the button is already in the requested state, no animation is started.
        if (b && mFlEditWatermark.visibility == View.VISIBLE && mFlEditWatermark.alpha == 1f || !b && mFlEditWatermark.visibility == View.GONE) return
        if (b && mFlEditWatermark.visibility != View.VISIBLE) {
            // A fade-in starts from fully transparent, and the view must be VISIBLE for the alpha
            // change to show.
            mFlEditWatermark.alpha = 0f
            mFlEditWatermark.visibility = View.VISIBLE
        }
        mFlEditWatermark.animate()
            .setDuration(200)
            .alpha(if (b) 1f else 0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The animator's listener stays attached for later animate() calls on this
                    // view, so it is cleared here.
                    mFlEditWatermark.animate().setListener(null)
                    if (!b && mFlEditWatermark.alpha == 0f) mFlEditWatermark.visibility = View.GONE
                }
            })
            .start()
    }

    interface EditorProvider {
        fun getEditorManager(): EditorManager?
    }
}
