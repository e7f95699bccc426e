/*
 * Hosts the layer-order panel: it sets up the menu view, forwards item clicks to
 * ElementLayerPropertyPresenter, and binds the element being edited once the views exist. Confirm
 * finishes the panel and cancel behaves like back. History is saved only when the presenter
 * reports a changed layer index, and the presenter's element listener is cleared when the panel
 * finishes.
 */
package com.ixsatix.module.ttxs.imageedit.common.module.property.layer

import android.view.View
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.module.photo.crop.rotate.ImageMarkFunctionBarView
import com.ixsatix.module.ttxs.imageedit.common.module.property.mvp.CommonPropertyFragment
import com.ixsatix.module.ttxs.imageedit.common.statistic.EditorTypeUtils
import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView
import com.ixsatix.module.ttxs.imageedit.view.property.TitlePropertyLayout
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItem
import com.ixsatix.module.ttxs.photoedit.R

class ElementLayerPropertyFragment :
    CommonPropertyFragment<ElementLayerPropertyContract.View, ElementLayerPropertyPresenter>(),
    ElementLayerPropertyContract.View {

    private var mPropertyLayout: TitlePropertyLayout? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_element_layer_property
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        mPropertyLayout = findViewById(R.id.v_photo_edit_element_layer_property_layout)
        val toolBar = rootView.findViewById<ImageMarkFunctionBarView>(R.id.v_photo_edit_element_layer_property_bottom_bar)
        toolBar.setOnConfirmListener { finish() }
        toolBar.setOnCancelListener { onBackPressed() }

        mPropertyLayout?.setOnItemClickListener(object : PropertyView.OnItemClickListener {
            override fun onClick(clickView: View, itemPosition: Int, index: Int) {
                // Every click is tracked before any action, even for item positions that match no
                // case below.
                presenter?.trackLayerAction(itemPosition)
                when (itemPosition) {
                    // Item positions 301 to 304 map to bottom, down one, top and up one.
                    301 -> {
                        // 到最底层
                        presenter?.sendToBottom()
                    }
                    302 -> {
                        // 下移一层
                        presenter?.moveDown()
                    }
                    303 -> {
                        // 到最顶层
                        presenter?.bringToTop()
                    }
                    304 -> {
                        // 上移一层
                        presenter?.moveUp()
                    }
                }
            }
        })

        // Binding happens only when an element is being edited; otherwise the presenter receives
        // no element.
        currentEditElement?.let {
            presenter?.bindElement(it, currentEditor)
        }
    }

    override fun isOnlySupportSingleMode(): Boolean {
        return true
    }

    override fun isAtMostOneUndoRecord(): Boolean {
        return false
    }

    override fun needSaveHistory(): Boolean {
        // Without a presenter no history record is requested.
        return presenter?.isLayerIndexChanged ?: false
    }

    override fun getEditorType(): String? {
        return mActivityCallback?.let { EditorTypeUtils.getEditorType(it.getEditorTypeCode()) }
    }

    override fun setLayerMenuData(data: List<MarkTabLayoutItem>) {
        mPropertyLayout?.setItemData(data)
    }

    override fun notifyElementsChanged() {
        // The editor reloads its element list before invalidating, so the redraw reflects the new
        // order.
        currentEditor.refreshElements()
        currentEditor.invalidateView()
    }

    override fun onFinish(cancel: Boolean) {
        super.onFinish(cancel)
        // The listener is cleared after the base finish handling, whether the panel was confirmed
        // or cancelled.
        presenter?.clearElementListener()
    }

    override fun getPanelViewId(): Int {
        return R.id.ll_photo_edit_element_layer_property_root
    }

    override fun calculateBottomBarHeight(): Int {
        val context = IxsatixApplication.getContext()
        // The panel's bottom space is the sum of the two bar heights.
        return context.resources.getDimensionPixelSize(R.dimen.photo_edit_image_mark_home_bottom_bar_height) +
                context.resources.getDimensionPixelSize(R.dimen.photo_edit_function_bottom_bar_without_icon_height)
    }

    companion object {
        @JvmStatic
        fun newInstance(): ElementLayerPropertyFragment {
            return ElementLayerPropertyFragment()
        }
    }
}
