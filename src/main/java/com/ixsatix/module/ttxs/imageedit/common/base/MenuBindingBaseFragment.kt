/*
 * Base fragment for image-edit menus whose shared menu layout holds a MarkMaterialNestedLayout
 * panel, found by id on each access. Entering hides the panel and posts a bottom slide-in that is
 * skipped if the activity has gone. Exiting slides the panel out over the same 250 ms. Back
 * presses undo steps before the parent handles them. An ElementAddedEvent on the main thread shows
 * a tips guide over the root view, and that guide is dismissed when the fragment starts exiting.
 */
package com.ixsatix.module.ttxs.imageedit.common.base

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.ui.delegate.IActivityContextDelegate
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.dam.guide.DamAddFlowTipsGuide
import com.ixsatix.module.ttxs.imageedit.view.MarkMaterialNestedLayout
import com.ixsatix.module.ttxs.photoedit.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import photo.editor.base.common.core.event.ElementAddedEvent

/**
 * Description: 以一个 [MarkMaterialNestedLayout] 作为基础面板，基于 viewBinding 的 [ImageMarkViewBindingBaseFragment] 图片编辑界面基类
 */
abstract class MenuBindingBaseFragment<
        VM : ViewModel,
        VB : ViewBinding,
        V : PhotoEditView,
        P : PhotoEditBasePresenter<V>> : ImageMarkViewBindingBaseFragment<VM, VB, V, P>(),
    IActivityContextDelegate {

    override fun getLayoutId(): Int = R.layout.fragment_photo_edit_common_menu

    /**
     * Looked up through findViewById on every read, so this is null before the view exists or
     * after it is gone; every caller uses safe calls.
     */
    val materialNestedLayout: MarkMaterialNestedLayout?
        get() = findViewById(getPanelViewId())

    override fun getPanelViewId(): Int = R.id.mark_material_nested_layout

    override fun onStartExitFragment() {
        super.onStartExitFragment()
        mTipsGuide?.dismiss()
    }

    override fun startEnterAnimation() {
        val enterDuration = 250L
        materialNestedLayout?.apply {
            // The panel is hidden first, and the slide-in is posted so it runs in a later
            // main-thread pass, not inside this call.
            visibility = View.INVISIBLE
            post {
                //界面可能已经被销毁
                if (activity == null || requireActivity().isFinishing) {
                    return@post
                }
                // The host is told the enter animation has started before the slide-in begins.
                mActivityCallback?.onEnterAnimationStart(this@MenuBindingBaseFragment)
                slideInFromBottom(enterDuration, createEnterAnimatorListener(this))
            }
        }
    }

    override fun startExitAnimation(activity: Activity) {
        // The activity parameter is not used; only the panel is animated.
        materialNestedLayout?.slideOutToBottom(250L, exitAnimatorListener)
    }

    protected fun collapsePanelLayout() {
        materialNestedLayout?.collapse()
    }

    override fun onBackPressed(): Boolean {
        // stepsUndo runs before super, so the undo happens whatever value super returns.
        stepsUndo()
        return super.onBackPressed()
    }

    override fun calculateBottomBarHeight(): Int {
        val context = IxsatixApplication.getContext()
        val resource = context.resources
        // getDimension returns float pixels, and they are summed before toInt so there is one
        // truncation: 44.5 + 56.5 = 101.0 gives 101, where truncating each first would give 100.
        return (resource.getDimension(R.dimen.photo_edit_image_mark_resource_category_bar_height) +
                resource.getDimension(R.dimen.photo_edit_function_bottom_bar_height)).toInt()
    }

    /**
     * Only the latest guide is kept here; onStartExitFragment dismisses whichever one this holds.
     */
    private var mTipsGuide: DamAddFlowTipsGuide? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ElementAddedEvent) {
        val fragment = this
        val activity = fragment.activity ?: return
        val rootView = fragment.mRootView ?: return
        // The cast requires mRootView to be a ViewGroup and throws ClassCastException otherwise.
        val curRootView = rootView as ViewGroup
        mTipsGuide = DamAddFlowTipsGuide(activity, curRootView).apply { show(null) }
    }
}
