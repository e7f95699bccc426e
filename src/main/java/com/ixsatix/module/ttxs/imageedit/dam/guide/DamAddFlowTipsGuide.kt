/*
 * Shows a bubble pointing at the second category of the mark category list when the first category
 * is not selected. show() scrolls the list to the start and waits one frame via post. It then
 * hooks a list scroll listener and the nested layout's vertical-change callback, each of which
 * calls dismiss() once and unregisters itself. The bubble is a TriangleGuideView that receives the
 * caller's completion listener, and dismiss() tears it down.
 */
package com.ixsatix.module.ttxs.imageedit.dam.guide

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.preference.PreferenceHelper
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryAdapter
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkCategoryView
import com.ixsatix.module.ttxs.imageedit.common.guide.TriangleGuideView
import com.ixsatix.module.ttxs.imageedit.common.guide.base.CompleteListener
import com.ixsatix.module.ttxs.imageedit.common.guide.base.GuideCallback
import com.ixsatix.module.ttxs.imageedit.view.MarkMaterialNestedLayout
import com.ixsatix.module.ttxs.photoedit.R

/**
 *<p>
 *   切换资产库功能新手引导
 * </p>
 */
class DamAddFlowTipsGuide(
    private val activity: Activity,
    private val rootView: ViewGroup,
) : GuideCallback() {

    companion object {

    }

    /**
     * Lazy so the lookup happens on first use; the cast fails if the id resolves to a different
     * view type.
     */
    private val categoryView by lazy {
        rootView.findViewById<View>(R.id.rv_mark_resource_category) as ImageMarkCategoryView
    }

    private var guideView: TriangleGuideView? = null

    /**
     * The guide is never skipped by this check.
     */
    override fun shouldSkip(): Boolean {
        return false
    }

    override fun show(completeListener: CompleteListener?) {
        val categoryView = categoryView
        // A missing adapter or an empty list returns without showing anything.
        val adapter = categoryView.adapter as ImageMarkCategoryAdapter?
            ?: return
        // 列表为空跳出
        if (adapter.data.size == 0) {
            return
        }
        val firstItem = adapter.data.get(0) as ImageMarkCategoryBean
        // 第1个分类未选中时才需要引导
        if (!firstItem.isSelected) {
            categoryView.scrollToPosition(0)
            // Posted so that the scroll to position 0 has been laid out before the children are
            // read.
            categoryView.post {
                // 列表滚动后隐藏
                categoryView.addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            // Any scroll state change closes the bubble, and the listener then
                            // removes itself so it runs only once.
                            dismiss()
                            categoryView.removeOnScrollListener(this)
                        }
                    },
                )

                // 监听上滑，位置变化后隐藏
                rootView
                    .findViewById<MarkMaterialNestedLayout>(R.id.mark_material_nested_layout)
                    ?.apply {
                        // The callback clears itself after it first fires, so later movements do
                        // nothing.
                        this.yChangedCallback = {
                            dismiss()
                            this.yChangedCallback = null
                        }
                    }

                // 至少有两个分类时才指向第2个分类显示引导
                if (categoryView.childCount >= 2) {
                    guideView = TriangleGuideView(activity)
                    guideView!!.show(
                        TriangleGuideView.Params(
                            rootView,
                            categoryView.getChildAt(1),
                            R.string.mark_dam_switch_dam_to_view_guide,
                            offsetX = DensityUtils.dp2px(activity,20f),
                            offsetY = DensityUtils.dp2px(activity,-6f),
                            alignDirection = TriangleGuideView.AlignDirection.BOTTOM,
                        ),
                        completeListener,
                    )

                    // 淡入动画
                    guideView!!.alpha = 0F
                    // The bubble starts fully transparent and fades in over 200ms.
                    guideView!!.animate().setDuration(200).alpha(1F).start()

                    // 标记为已经弹过了
                    PreferenceHelper.getPreference("MARK_DAM_ADD_FLOW_GUIDE").put("tipsHasShown", true)
                }
            }
        }
    }

    /**
     * Repeated calls do nothing once the reference has been cleared.
     */
    fun dismiss() {
        guideView?.dismiss()
        guideView = null
    }
}
