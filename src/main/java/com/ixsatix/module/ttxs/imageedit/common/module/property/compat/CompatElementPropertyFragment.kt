/*
 * Shows a bottom action panel for the selected element, whose tabs depend on whether that element
 * is a group or a member of one. Tab clicks are dispatched by type code to delete, copy, move-up,
 * move-to-top, split or micro-move actions. Back presses, painter clicks and the close button all
 * cancel the current edit state before doing anything else. Deleting the element, whether through
 * the tab or through onElementDeleted, closes the panel. Only the micro-move tab sends an
 * analytics event.
 */
package com.ixsatix.module.ttxs.imageedit.common.module.property.compat

import android.view.View

import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity
import com.ixsatix.module.ttxs.imageedit.common.module.property.mvp.EasyMvpFragment
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeUtils
import com.ixsatix.module.ttxs.imageedit.util.ElementUtils
import com.ixsatix.module.ttxs.imageedit.view.property.PhonePropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItemFactory
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.model.BaseElement

import kotlin.jvm.JvmStatic

/**
 * 兼容旧的选中图层操作面板
 */
class CompatElementPropertyFragment : EasyMvpFragment() {

    private var mPropertyLayout: PhonePropertyLayout? = null

    override fun getLayoutId(): Int = R.layout.fragment_compat_element_menu

    override fun isEnterCancelEditState(): Boolean = false

    override fun isPropertyTypeMenu(): Boolean = true

    override fun getPanelViewId(): Int = R.id.ll_image_edit_element_menu_root_view

    override fun onBackPressed(): Boolean {
        // The edit state is cancelled before the base class handles the back press, and the base
        // result is returned unchanged.
        cancelCurrentEditState()
        return super.onBackPressed()
    }

    override fun onClickPainter(
        clickType: Int,
        xInView: Float,
        yInView: Float,
        rawX: Float,
        rawY: Float
    ) {
        // Any tap on the painter cancels the edit state first, then lets the base class handle the
        // click.
        cancelCurrentEditState()
        super.onClickPainter(clickType, xInView, yInView, rawX, rawY)
    }

    override fun onElementDeleted(element: BaseElement) {
        super.onElementDeleted(element)
        finish()
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        mPropertyLayout =
            rootView.findViewById(R.id.v_image_edit_element_menu_bottom_bar)
        val propertyLayout = mPropertyLayout!!
        // The element is captured once at setup, so the tab choice and the split branch both use
        // this value rather than the element selected at click time.
        val currentElement = currentEditElement
        // The flag is false when no element is selected. It is true when the element is a group or
        // belongs to one.
        val tabLayoutDatas = MarkTabLayoutItemFactory.createLayerTabs(
            currentElement != null && (ElementUtils.isGroupElement(
                currentElement
            ) || currentElement.isGroupSubElement)
        )
        propertyLayout.setItemData(tabLayoutDatas)
        propertyLayout.setOnItemClickListener(object : PropertyView.OnItemClickListener {
            override fun onClick(view: View, type: Int, checked: Int) {
                when (type) {
                    /* 删除 */
                    110 -> {
                        removeCurrentEditElement()
                        finish()
                    }
                    /* 复制 */
                    112 -> {
                        copyCurrentEditElement()
                    }
                    // This and the move-to-top action do nothing when editorManager is null.
                    113 -> {
                        editorManager?.moveElementUp()
                    }
                    116 -> {
                        editorManager?.moveElementToTop()
                    }
                    /* 分解 */
                    115 -> {
                        /* 分解成功后，若当前元素不是组合内的子元素则关闭面板 */
                        if (splitCurrentGroupElement()){
                            // The captured element decides whether to close: the panel stays open
                            // after a split when that element was a group member or was null.
                            currentElement?.let {
                                if (!it.isGroupSubElement){
                                    finish()
                                }
                            }
                        }
                    }
                    /* 微移 */
                    117 -> {
                        // Micro-move is the only action reported through reportBottomTab.
                        editorManager?.startMicroMove()
                        reportBottomTab("微移")
                    }
                }
            }
        })
        propertyLayout.setOnCloseClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The close button cancels the edit state and closes the panel, with no further
                // action.
                cancelCurrentEditState()
                finish()
            }
        })
    }

    private fun reportBottomTab(firstFunTab: String?) {
        // When there is no activity callback, an empty editor type name is mapped. The tab
        // location label is fixed for this panel.
        EditorTabClickAnalyticEntity.create()
            .setEditorType(EditorTypeUtils.getEditorType(activityCallback?.getEditorTypeName() ?: ""))
            .setFirstFunTab(firstFunTab)
            .setTabLocation("属性面板-回退元素")
            .build()
    }

    companion object {

        @JvmStatic
        fun newInstance(): CompatElementPropertyFragment {
            return CompatElementPropertyFragment()
        }
    }
}
