/*
 * Shows the mosaic property tab bar and turns each tab tap into an action. setupViews fills the
 * tab layout and hooks its close and item clicks. Every item click is reported to the lazily built
 * analytics delegate first, then dispatched by type. Draw, adjust and nudge close this panel and
 * ask editorManager to open another one. Delete edits the selected mosaic model and closes the
 * panel only when a path was removed.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic.ui

import android.view.View

import androidx.lifecycle.ViewModel

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkViewBindingBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.module.property.delegate.BasePropertyAnalyticVMDelegate
import com.ixsatix.module.ttxs.imageedit.module.scrawl.delegate.MosaicPanelAnalyticVMVMDelegate
import com.ixsatix.module.ttxs.imageedit.view.property.PropertyView
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItemFactory
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentMosaicPropertyTabPanelBinding
import com.ixsatix.painter.core.model.BaseElement

import kotlin.jvm.JvmStatic

class MosaicPropertyTabBarFragment :
    ImageMarkViewBindingBaseFragment<ViewModel, FragmentMosaicPropertyTabPanelBinding, PhotoEditView, PhotoEditBasePresenter<PhotoEditView>>(){

    override fun getPanelViewId(): Int {
        return R.id.mtl_property_panel_tab_layout
    }

    override fun isPropertyTypeMenu(): Boolean {
        return true
    }

    override fun isSupportMorePanelAtSameTime(): Boolean {
        return true
    }

    /**
     * Throws if vm is null, so read it only once the view model is attached.
     */
    val model: ViewModel
        get() = vm!!

    /**
     * Built on the first tab click. The host hands the delegate whatever element is being edited
     * at that moment, so each report reflects the current selection.
     */
    private val mAnalyticVMDelegate by lazy { MosaicPanelAnalyticVMVMDelegate(this, object : BasePropertyAnalyticVMDelegate.PropertyHost {
        override fun getSelectedElement(): BaseElement? {
            return getCurrentEditElement()
        }

    }) }

    override val layoutId: Int
        get() = R.layout.fragment_mosaic_property_tab_panel

    companion object {
        @JvmStatic
        fun newInstance(): MosaicPropertyTabBarFragment = MosaicPropertyTabBarFragment()
    }

    override fun setupViews(rootView: View) {
        super.setupViews(rootView)
        vb.mtlPropertyPanelTabLayout.setItemData(MarkTabLayoutItemFactory.createScrawlShapeTabs());
        // Closing drops the in-progress edit state, then removes the panel.
        vb.mtlPropertyPanelTabLayout.setOnCloseClickListener {
            cancelCurrentEditState()
            finish()
        }
        vb.mtlPropertyPanelTabLayout.setOnItemClickListener(object : PropertyView.OnItemClickListener {
            override fun onClick(propertyView: View, type: Int, itemTabPosition: Int) {
                mAnalyticVMDelegate.onPropertyTabClick(type);
                // Tab item types: 214 draw, 110 delete, 215 adjust, 117 nudge
                when (type) {
                    214 -> {
                        onTabDrawBtnClick()
                    }
                    110 -> {
                        onTabDelClick()
                    }
                    215 -> {
                        onTabAdjustClick()
                    }
                    117 -> {
                        onTabNudgeClick()
                    }
                    else -> {}
                }
            }

        });
    }

    /**
     * Any undo or redo closes the panel after the base handling runs.
     */
    override fun onUndoRedo() {
        super.onUndoRedo()
        finish()
    }

    /**
     * Unlike nudge and adjust, draw also cancels the current edit state before the draw panel
     * opens; a null editorManager leaves the panel merely closed.
     */
    private fun onTabDrawBtnClick() {
        finish()
        cancelCurrentEditState()
        editorManager?.openDrawPanel()
    }

    private fun onTabNudgeClick() {
        finish()
        editorManager?.openNudgePanel()
    }

    private fun onTabAdjustClick() {
        finish()
        editorManager?.openAdjustPanel()
    }

    private fun onTabDelClick() {
        val currentEditor = currentEditor
        val model = currentEditor.selectedMosaicModel()
        // Nothing happens when no mosaic model is selected or deleteSelectedPath returns false,
        // and the panel stays open. On success the model is notified and the editor refreshed
        // before the panel closes.
        if (model != null)
            if (model.deleteSelectedPath()) {
                model.notifyOnUpdate()
                this.currentEditor.refreshEditor()
                finish()
            }
    }

}
