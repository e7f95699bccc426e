/*
 * Hosts the template panel of the image editor. It wires its delegates, loads templates and
 * positions the list at the template currently applied. setupData sets the filter position,
 * attaches the analytics delegate, seeds the material id to locate and starts loading. onEnter
 * re-reads the confirm-dialog flag and locates again. The lazily created UI delegate is registered
 * with the delegate manager, and locate and loading-finished calls are forwarded to it. The
 * overrides declare that the panel keeps no undo steps or history and is not removed.
 */
package com.ixsatix.module.ttxs.imageedit.module.template

import android.os.Bundle

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.bean.TemplateInfoBean
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkMVVMBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceAdapter
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentPhotoEditTemplateMenuBinding

/**
 * 模板模块面板 ui fragment
 *
 */
class TemplateMenuFragment :
    ImageMarkMVVMBaseFragment<TemplateViewModel, FragmentPhotoEditTemplateMenuBinding>() {

    var disableShowConfirmDialog: Boolean = false
    /**
     * Read once on first access. If the activity callback is null at that moment, the value stays
     * null for the fragment's lifetime.
     */
    val hostPageType: String? by lazy {
        mActivityCallback?.getHostPageType()
    }

    // 主代理
    private val templateUIDelegate by lazy {
        // Yields null if vm is null on first access, and being lazy it stays null; every
        // templateUIDelegate?. call below then does nothing.
        vm?.let {
            TemplateUIDelegate(this, it, getActivityCallback())
        }
    }

    // 统计代理
    private var templateAnalyticDelegate: TemplateAnalyticDelegate? = null

    override fun getLayoutId(): Int = R.layout.fragment_photo_edit_template_menu

    override fun initDelegate(delegateManager: DelegateManager) {
        super.initDelegate(delegateManager)
        delegateManager.addDelegate(templateUIDelegate)
    }

    override fun calculateBottomBarHeight(): Int {
        // Height equals the category bar dimension plus the extra height reported by
        // ImageMarkResourceAdapter.
        return IxsatixApplication.getContext().resources
            .getDimensionPixelSize(R.dimen.photo_edit_image_mark_resource_category_bar_height) +
                ImageMarkResourceAdapter.categoryBarExtraHeight()
    }

    /**
     * 定位到编辑器中当前模板对应的素材
     */
    override fun locateToResource() {
        super.locateToResource()
        // Locating happens only when the editor's painter info carries a TemplateInfoBean; any
        // other templateInfo type is ignored.
        templateInfoBean?.let {
            templateUIDelegate?.locateToResource(it.materialId, it.categoryId)
        }
    }

    /**
     * 模板信息
     */
    private val templateInfoBean: TemplateInfoBean?
        get() = editorManager?.getPainterInfo()?.templateInfo as? TemplateInfoBean

    override fun getPanelViewId(): Int = R.id.cl_image_mark_template_menu_root

    /**
     * 通知隐藏素材加载状态
     *
     */
    fun notifyHideResourceLoading(resource: ImageMarkResourceBean) {
        templateUIDelegate?.onResourceLoadingFinished(resource)
    }

    override fun onEnter() {
        super.onEnter()
        // Falls back to false when there is no activity callback.
        disableShowConfirmDialog = mActivityCallback?.isConfirmDialogDisabled ?: false
        locateToResource()
    }

    override fun setupData() {
        super.setupData()
        vm?.run {
            arguments?.run {
                // 11 is used both when the key is absent and when there are no arguments at all.
                setFilterPosition(getInt(FILTER_POSITION, 11))
            }
            ?: setFilterPosition(11)

            // Constructing the delegate subscribes it to vm's click and visibility events. A null
            // materialExposeManager disables only exposure tracking.
            templateAnalyticDelegate = TemplateAnalyticDelegate(
                this@TemplateMenuFragment,
                this,
                getActivityCallback()?.materialExposeManager
            )

            // -1 is passed when the editor has no template info. The filter position and locate id
            // are both set before loadTemplates is called.
            setLocateMaterialId(templateInfoBean?.materialId ?: -1)
            loadTemplates()
        }
    }

    override fun enableHomeTransitionAnim(): Boolean = false

    override fun canStepsUndo(): Boolean = false

    override fun isAtMostOneUndoRecord(): Boolean {
        return false
    }

    override fun needHideTopbar(): Boolean = false

    override fun needRemove(): Boolean = false

    override fun needSaveHistory(): Boolean = false

    override fun needTranslateGlobalFloatToolbarWithPanel() = true

    companion object {
        private const val FILTER_POSITION = "FILTER_POSITION"

        @JvmStatic
        fun newInstance(position: Int): TemplateMenuFragment {
            val fragment = TemplateMenuFragment()
            val args = Bundle()
            args.putInt(FILTER_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }
}
