/*
 * Shows the property tab bar for the scrawl (path) element being edited and routes each tab to a
 * panel action. During argument setup it marks the current path element selected and asks the
 * presenter to bind listeners that link it to the view model's shared `scrawlConfig`. Every tab
 * click is first reported through the analytics delegate, then dispatched by type code. Most
 * navigation tabs call `finish()` before asking `editorManager` to show another panel. Painter
 * clicks, the close button and undo/redo all leave the current edit state or close this panel.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.ui

import android.view.View
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkViewBindingBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.ScrawlPanelAnalyticVMVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster.ScrawlMenuPanelContract
import com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster.ScrawlMenuPanelPresenter
import com.ixsatix.module.ttxs.imageedit.module.scrawl.vm.ScrawlPanelViewModel
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItemFactory
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentScrawlPropertyTabPanelBinding
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.editor.element.lineframe.LineFrameUtils
import com.ixsatix.painter.editor.element.path.model.PathElementModel
import app.image.edit.core.common.feature.paint.element.EditorStyleUtils

/**
 * @description 画笔菜单Tab
 */
class ScrawlPropertyTabBarFragment :
    ImageMarkViewBindingBaseFragment<ScrawlPanelViewModel, FragmentScrawlPropertyTabPanelBinding, ScrawlMenuPanelContract.View, ScrawlMenuPanelPresenter>() {

    companion object {
        @JvmStatic
        fun newInstance(): ScrawlPropertyTabBarFragment {
            return ScrawlPropertyTabBarFragment()
        }
    }

    /**
     * Built lazily, so `getModel()` runs on the first analytics call rather than at construction.
     * The host hands the delegate whatever element is being edited at the moment of each report.
     */
    private val mAnalyticVMDelegate by lazy {
        ScrawlPanelAnalyticVMVMDelegate(
            this,
            object : BasePropertyAnalyticVMDelegate.PropertyHost {
                override fun getSelectedElement(): BaseElement? {
                    return getCurrentEditElement()
                }
            },
            getModel()
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scrawl_property_tab_panel
    }

    override fun isPropertyTypeMenu(): Boolean {
        return true
    }

    override fun isSupportMorePanelAtSameTime(): Boolean {
        return true
    }

    /**
     * Throws if `vm` has not been assigned yet, so callers must run after the base fragment has
     * created the view model.
     */
    fun getModel(): ScrawlPanelViewModel {
        return vm!!
    }

    override fun getPanelViewId(): Int {
        return R.id.mtl_property_panel_tab_layout
    }

    override fun initArguments() {
        super.initArguments()
        // A current element that is not a `PathElementModel` becomes null here, and
        // `initMenuConfigByElement` then skips binding.
        initMenuConfigByElement(getCurrentEditElement() as? PathElementModel)
    }

    override fun onClickPainter(
        clickType: Int,
        xInView: Float,
        yInView: Float,
        rawX: Float,
        rawY: Float
    ) {
        //改变选中的元素了
        cancelCurrentEditState()
        // Edit state is cancelled before the base class handles the click, so the previous element
        // is released before a new one can be picked.
        super.onClickPainter(clickType, xInView, yInView, rawX, rawY)
    }

    override fun onUndoRedo() {
        super.onUndoRedo()
        // This panel is closed after every undo or redo, once the base class has handled it.
        finish()
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        vb.mtlPropertyPanelTabLayout.setItemData(MarkTabLayoutItemFactory.createScrawlStyleTabs())
        vb.mtlPropertyPanelTabLayout.setOnCloseClickListener {
            cancelCurrentEditState()

            //退出编辑
            finish()
        }

        // The click is reported before dispatch, so type codes with no branch below are still
        // reported but do nothing else.
        vb.mtlPropertyPanelTabLayout.setOnItemClickListener { view, type, index ->
            mAnalyticVMDelegate.reportPropertyTabByType(type)
            when (type) {
                112 -> {
                    onTabCopyClick()
                }
                110 -> {
                    onTabDelClick()
                }
                117 -> {
                    onTabNudgeClick()
                }
                101 -> {
                    onTabAdjustClick()
                }
                116 -> {
                    onTabLayerClick()
                }
                100 -> {
                    onTabDrawBtnClick()
                }
            }
        }
    }

    /**
     * After the copy, the presenter is rebound to whatever element the editor now reports as
     * current. If that element is not a path element, nothing is rebound.
     */
    private fun onTabCopyClick() {
        //启动复制按钮
        copyCurrentEditElement()
        EditorStyleUtils.onElementCopied(getCurrentEditor())

        //更新一次当前选中元素
        val currentEditor = editorManager?.currentEditor
        val currentEditElement = currentEditor?.getCurrentElement() as? PathElementModel
        if (currentEditElement != null) {
            presenter?.bindElementListeners(currentEditElement, getCurrentEditor(), getModel().scrawlConfig)
        }
    }

    private fun onTabDelClick() {
        //删除按钮点击
        removeCurrentEditElement()
        // Once the element is removed, the line frame background is refreshed only if the editor
        // still has one.
        editorManager?.currentEditor?.let {
            val background = it.lineFrameModel
            if (background != null) {
                LineFrameUtils.updateBackground(background, it)
            }
        }
        //回到主页
        finish()
    }

    /**
     * This panel is finished before the nudge panel is shown, then the analytics event follows.
     */
    private fun onTabNudgeClick() {
        //点击微调按钮
        finish()
        editorManager?.showNudgePanel()
        //事件上报
        mAnalyticVMDelegate.onNudgeTabClick()
    }

    /**
     * Unlike the other navigation tabs, this one does not call `finish()`, so this panel stays
     * open while the adjust panel shows.
     */
    private fun onTabAdjustClick() {
        //点击调节按钮
        editorManager?.showAdjustPanel()
    }

    private fun onTabLayerClick() {
        //点击图层
        finish()
        editorManager?.showLayerPanel()
        //事件上报
        mAnalyticVMDelegate.onLayerTabClick()
    }

    private fun onTabDrawBtnClick() {
        //点击返回画笔按钮
        finish()
        editorManager?.showDrawPanel()
    }

    private fun initMenuConfigByElement(element: PathElementModel?) {
        // Binding needs both an assigned view model and an attached fragment; otherwise setup is
        // silently skipped.
        if (vm == null || !isAdded) {
            return
        }
        if (element == null) {
            return
        }
        //数据恢复
        element.isSelected = true
        vm?.let {
            presenter?.bindElementListeners(element, getCurrentEditor(), it.scrawlConfig)
        }
    }
}
