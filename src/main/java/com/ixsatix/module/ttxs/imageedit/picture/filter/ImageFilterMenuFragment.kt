/*
 * Runs the filter editing panel for the element being edited. On setup it binds a filter-capable
 * element to the editor, keeps a clone of it as a snapshot, loads filter resources and refreshes
 * the undo and redo buttons. Eight delegates built from the view model handle intensity,
 * analytics, bottom bar, categories, routing, resources, undo/redo and the guide. Tapping the
 * painter commits: the snapshot and the current element are compared as JSON, and a difference
 * saves one history step, while no difference falls through to the back path, which undoes steps
 * and restores the snapshot. Both exits then pick the property panel to show, and entering and
 * finishing hide and restore fill-image mosaics and post bus events.
 */
package com.ixsatix.module.ttxs.imageedit.picture.filter

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.lifecycle.delegate.DelegateManager
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.background.event.BackgroundEvent
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkViewBindingBaseFragment
import com.ixsatix.module.ttxs.imageedit.picture.filter.delegate.ImageFilterAnalyticDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.delegate.ImageFilterBottomBarDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.delegate.ImageFilterCategoryDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.delegate.ImageFilterExternalRouteDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.delegate.ImageFilterGuideDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.delegate.ImageFilterIntensityDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.delegate.ImageFilterResourcesDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.delegate.ImageFilterUndoRedoDelegate
import com.ixsatix.module.ttxs.imageedit.picture.filter.event.FilterCloseEvent
import com.ixsatix.module.ttxs.imageedit.picture.filter.event.FilterShowEvent
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentImageFilterMenuBinding
import com.ixsatix.painter.core.config.EditorConfig
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.feature.IFilterInfoFeature
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel
import com.ixsatix.painter.editor.element.mosaic.MosaicHelper
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

class ImageFilterMenuFragment : ImageMarkViewBindingBaseFragment<ImageFilterViewModel, FragmentImageFilterMenuBinding, PhotoEditView, PhotoEditBasePresenter<PhotoEditView>>() {
    companion object {
        private const val EXTRA_FROM_PROPERTY = "extra_from_property"
        const val TAG = "ImageFilterMenuFragment"

        /**
         * Stores fromProperty in the arguments, where mFromProperty reads it back.
         */
        fun newInstance(fromProperty: Boolean): ImageFilterMenuFragment {
            val framgnt: ImageFilterMenuFragment = ImageFilterMenuFragment()
            Bundle().apply {
                putBoolean(EXTRA_FROM_PROPERTY, fromProperty)
            }.also {
                framgnt.arguments = it
            }
            return framgnt
        }
    }

    /**
     * 编辑开始时，拷贝的初始元素。
     */
    private var mOriginElement: IFilterInfoFeature? = null
    val hostPageType: String? by lazy { mActivityCallback?.getHostPageType() }
    /**
     * Missing arguments or a missing key give true, so a fragment made without newInstance acts as
     * if it was opened from the property panel.
     */
    val mFromProperty by lazy {
        arguments?.getBoolean(EXTRA_FROM_PROPERTY, true) ?: true
    }

    /**
     * Each delegate is made once, on first access, from the view model; if vm is null at that
     * moment the delegate is null and every ?. call on it below does nothing.
     */
    private val mImageFilterStrongDelegate by lazy {
        vm?.let {
            ImageFilterIntensityDelegate(this, it)
        }
    }

    private val mImageFilterAnalyticDelegate by lazy {
        vm?.let {
            ImageFilterAnalyticDelegate(this, it, activityCallback?.getMaterialExposeManager())
        }
    }

    private val mImageFilterBottomBarDelegate by lazy {
        vm?.let {
            ImageFilterBottomBarDelegate(this, it)
        }
    }

    private val mImageFilterCategoryDelegate by lazy {
        vm?.let {
            ImageFilterCategoryDelegate(this, it)
        }
    }

    private val mImageFilterExternalRouteDelegate by lazy {
        vm?.let {
            ImageFilterExternalRouteDelegate(this, it)
        }
    }

    private val mImageFilterResourcesDelegate by lazy {
        vm?.let {
            ImageFilterResourcesDelegate(this, it)
        }
    }

    private val mImageFilterUndoRedoDelegate by lazy {
        vm?.let {
            ImageFilterUndoRedoDelegate(this, it)
        }
    }

    private val mImageFilterGuideDelegate by lazy {
        vm?.let {
            ImageFilterGuideDelegate(this, it)
        }
    }


    /**
     * Panel height is the category bar plus the resource list plus the bottom bar, each read as
     * whole pixels from dimension resources.
     */
    override fun calculateBottomBarHeight(): Int {
        return IxsatixApplication.getContext().run {
            resources.getDimensionPixelSize(R.dimen.photo_edit_filter_category_bar_height) +
                    resources.getDimensionPixelSize(R.dimen.photo_edit_filter_resource_list_height) +
                    resources.getDimensionPixelSize(R.dimen.photo_edit_filter_bottom_bar_height)
        }
    }

    /**
     * The base delegates are registered first, then the eight filter delegates in the order
     * listed.
     */
    override fun initDelegate(delegateManager: DelegateManager) {
        super.initDelegate(delegateManager)
        delegateManager.apply {
            add(mImageFilterStrongDelegate)
            add(mImageFilterAnalyticDelegate)
            add(mImageFilterBottomBarDelegate)
            add(mImageFilterCategoryDelegate)
            add(mImageFilterExternalRouteDelegate)
            add(mImageFilterResourcesDelegate)
            add(mImageFilterUndoRedoDelegate)
            add(mImageFilterGuideDelegate)
        }
    }

    override fun onSaveHistory() {
        super.onSaveHistory()
        // 保存历史记录后，更新撤销、重做按钮状态
        mImageFilterUndoRedoDelegate?.updateToolbarState()
    }

    override fun isEnterCancelEditState(): Boolean {
        return false
    }

    /**
     * Only deleting an image box closes the panel; deleting any other element leaves it open.
     */
    override fun onElementDeleted(element: BaseElement) {
        super.onElementDeleted(element)
        if (element is ImageBoxElementModel) {
            // 图片被删除,重置最后使用图片资源
            setLastUsedResource(null)
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_image_filter_menu
    }

    override fun getPanelViewId(): Int {
        return R.id.cl_photo_edit_menu_bottom_container
    }

    override fun createViewModel(): ImageFilterViewModel {
        return ViewModelProvider(theFragment).get(ImageFilterViewModel::class.java)
    }

    override fun setupData() {
        super.setupData()
        // 重置上次使用的滤镜资源id
        vm?.setLastUsedId()
        // Only an IFilterInfoFeature element is bound and cloned; for anything else mOriginElement
        // stays null, so needSaveHistory returns false and onBackPressed restores nothing.
        when (val element = currentEditElement) {
            is IFilterInfoFeature -> {
                editorManager?.bindEditElement(currentEditor.painterInfo.identify, element)
                // 获取初始值
                mOriginElement = element.clone() as IFilterInfoFeature
            }
        }
        // Resources load after the snapshot, so the snapshot holds the element as it was before
        // any filter from this session.
        mImageFilterResourcesDelegate?.loadResources()
        // 更新撤销、重做按钮状态
        mImageFilterUndoRedoDelegate?.updateToolbarState()
    }

    /**
     * Every painter tap commits and leaves, whatever the click type or coordinates.
     */
    override fun onClickPainter(clickType: Int, xInView: Float, yInView: Float, rawX: Float, rawY: Float) {
        finishAndSaveHistory()
    }

    fun finishAndSaveHistory() {
        val needSaveHistory = needSaveHistory()
        Logger.log(TAG, "needSaveHistory: $needSaveHistory")
        if (!needSaveHistory) {
            onBackPressed()
            return
        }
        // The element is read before saveOneStep and set back on the editor afterwards, so the
        // editor keeps the same element selected after the step is saved.
        val element = currentEditElement
        saveOneStep()
        currentEditor.setEditElement(element)
        // 按需弹出属性面板
        handleShowPropertyMenuFragment()
        finish()
    }

    /**
     * 退出时，判断是否需要弹出属性菜单
     */
    private fun handleShowPropertyMenuFragment() {
        // 从属性面板进入时，则退出时弹出属性面板
        // 图片元素，出现面板不受是否是属性面板进入的影响
        if (currentEditElement is ImageBoxElementModel) {
            // An image box always gets its property menu back, whether or not the panel was opened
            // from the property panel.
            editorManager?.showImagePropertyMenu()
        } else if ((currentEditElement is BackgroundElementModel) && (editorManager?.isBackgroundEditMode() == true) && mFromProperty) {
            // 显示背景属性面板，如果是从属性面板进入
            editorManager?.showBackgroundPropertyMenu(false, false, false)
        } else if ((currentEditElement is BackgroundElementModel) && ((editorManager == null) || (editorManager?.isBackgroundEditMode() == true)) && !mFromProperty) {
            // A background opened from somewhere other than the property panel resets the current
            // editor instead of showing a menu; any other element gets no panel.
            editorManager?.resetCurrentEditor()
        }
    }


    /**
     * Both objects are serialised with Gson and the strings compared, e.g. an intensity changed
     * from 50 to 60 makes the JSON differ and returns true; changing and then changing back
     * returns false.
     */
    override fun needSaveHistory(): Boolean {
        return if (mOriginElement !is BaseElement) {
            false
        } else Gson().toJson(mOriginElement) != Gson().toJson(currentEditElement)
    }

    override fun isEditModeMenu(): Boolean {
        return true
    }

    override fun isAtMostOneUndoRecord(): Boolean {
        return false
    }

    /**
     * Undoes this session's steps, then sets the snapshot back as the edit element so the editor
     * points at the pre-edit state before the panel choice and the base back handling run.
     */
    override fun onBackPressed(): Boolean {
        stepsUndo()
        if (mOriginElement is BaseElement) {
            currentEditor.setEditElement(mOriginElement as BaseElement)
        }
        // 回退所有操作
        // 按需弹出属性面板
        handleShowPropertyMenuFragment()
        return super.onBackPressed()
    }


    /**
     * Mosaic paths are hidden before FilterShowEvent is posted, so listeners see the filter panel
     * already in its hidden-mosaic state.
     */
    protected override fun onEnter() {
        super.onEnter()
        // 当前是否有加马赛克的对象
        toggleBackgroundBasedMosaicPaths(true)
        EventBus.getDefault().post(FilterShowEvent)
    }

    override fun onEnterSubFragmentAnimComplete() {
        super.onEnterSubFragmentAnimComplete()
        // Sets the edit element again once the enter animation ends.
        currentEditor.setEditElement(currentEditElement)
    }

    /**
     * Restores the mosaic and the default panel type, then posts BackgroundEvent(true) and
     * FilterCloseEvent with the cancel flag, for both commit and cancel exits.
     */
    override fun onFinish(cancel: Boolean) {
        super.onFinish(cancel)
        // 当前是否有加马赛克的对象
        toggleBackgroundBasedMosaicPaths(false)
        EventBus.getDefault().post(BackgroundEvent(true))
        EventBus.getDefault().post(FilterCloseEvent(cancel))
    }

    /**
     * 背景上存在填充图片的马赛克时，进入时切换面板类型并提示马赛克已隐藏，退出时恢复默认面板类型
     */
    private fun toggleBackgroundBasedMosaicPaths(isHidden: Boolean) {
        val editor = currentEditor
        // 不处于背景编辑状态时不处理
        if (editorManager?.isBackgroundEditMode() == false) return
        // 如果当前在编辑元素，且当前编辑元素不是背景元素
        if (editor.getEditingElement() != null && editor.getEditingElement() !is BackgroundElementModel) return
        // 仅处理填充图片的马赛克
        val mosaicElementModel: MosaicElementModel? = editor.getMosaicElement()
        // A missing mosaic, or one that does not use a fill image, leaves the panel type
        // untouched.
        if (mosaicElementModel == null || !MosaicHelper.usesFillImage(mosaicElementModel)) return
        // While hidden the editor runs with the BACKGROUND_FILTER panel type; on exit it goes back
        // to DEFAULT, and the refresh redraws the mosaic under the new type.
        editor.getEditorConfig().setPanelType(if (isHidden) EditorConfig.EditorPanelType.BACKGROUND_FILTER else EditorConfig.EditorPanelType.DEFAULT)
        editor.refreshElement(mosaicElementModel)
        // The extra invalidate and the toast happen only on entry, so the hidden-mosaic tip is
        // shown once per visit and not on exit.
        if (isHidden) {
            editor.getElementView(mosaicElementModel)?.invalidateView()
            ToastHelper.showToast(R.string.mark_mosaic_hidden_tip)
        }
    }
}
