/*
 * Base for bottom menu panels that slide a MarkMaterialNestedLayout in and out, size the bottom
 * bar from resource dimensions, and show a tips guide when an element is added. The enter
 * animation waits for a posted callback, and the guide is kept so it can be dismissed when the
 * fragment starts to exit.
 */
package com.ixsatix.module.ttxs.imageedit.common.base

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ixsatix.module.dam.flow.event.ElementAddedEvent
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter
import com.ixsatix.module.ttxs.imageedit.dam.guide.DamAddFlowTipsGuide
import com.ixsatix.module.ttxs.imageedit.view.MarkMaterialNestedLayout
import com.ixsatix.module.ttxs.photoedit.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class MenuBaseFragment<V : PhotoEditView?, P : PhotoEditBasePresenter<V>?> : ImageMarkBaseFragment<V, P>() {
    private var mTipsGuide: DamAddFlowTipsGuide? = null

    override fun startEnterAnimation() {
        val panelRootView = materialNestedLayout
        if (panelRootView != null) {
            // Hidden first and animated from a posted Runnable, so the slide starts after the view
            // has been laid out.
            panelRootView.visibility = View.INVISIBLE
            panelRootView.post(object : Runnable {
                override fun run() {
                    val activity = activity
                    // The callback may run after the activity has gone away, so the animation is
                    // skipped then.
                    if (activity == null || activity.isFinishing) {
                        return
                    }
                    if (mActivityCallback != null) {
                        mActivityCallback!!.onEnterAnimationStart(this@MenuBaseFragment)
                    }
                    // Slides up over 250 ms, the same duration as the exit.
                    panelRootView.slideInFromBottom(250, createEnterAnimatorListener(panelRootView))
                }
            })
        }
    }

    override fun startExitAnimation(activity: Activity) {
        val panelRootView = materialNestedLayout
        panelRootView?.slideOutToBottom(250, exitAnimatorListener)
    }

    val materialNestedLayout: MarkMaterialNestedLayout?
        get() = findViewById(panelViewId) as MarkMaterialNestedLayout?

    protected fun collapsePanelLayout() {
        val nestedLayout = materialNestedLayout
        nestedLayout?.collapse()
    }

    override fun onBackPressed(): Boolean {
        // Undoes the panel's steps before the parent handles back.
        stepsUndo()
        return super.onBackPressed()
    }

    override fun calculateBottomBarHeight(): Int {
        val context: Context = IxsatixApplication.getContext()
        // Adds the category bar dimension to the adapter's content height, then truncates, e.g.
        // 48.0 + 300.5 gives 348.
        val height = (context.resources.getDimension(R.dimen.photo_edit_image_mark_resource_category_bar_height)
                + ImageMarkResourceAdapter.getContentHeight()).toInt()
        return height
    }

    /**
     * Delivered on the main thread, because the guide touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ElementAddedEvent) {
        val activity = activity
        if (activity != null) {
            val rootView = mRootView
            if (rootView != null) {
                val tipsGuide = DamAddFlowTipsGuide(activity, rootView as ViewGroup?)
                tipsGuide.show(null)
                // Kept so onStartExitFragment can dismiss it; a later event replaces the
                // reference.
                mTipsGuide = tipsGuide
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_photo_edit_common_menu

    override val panelViewId: Int
        get() = R.id.mark_material_nested_layout

    override fun onStartExitFragment() {
        super.onStartExitFragment()
        // Closes the guide so it does not stay on screen after the panel exits.
        if (mTipsGuide != null) {
            mTipsGuide!!.dismiss()
        }
    }
}
