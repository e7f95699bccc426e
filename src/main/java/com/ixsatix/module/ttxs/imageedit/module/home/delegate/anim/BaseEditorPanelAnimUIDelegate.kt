/*
 * Animates editor panels opening and closing. It measures the host's top bar, function menu and
 * edit view, together with the panel fragment's own bar heights, into a PanelWindowInfo. It then
 * hands that object to a lazily built PhotoPanelAnimVMDelegate, which plays the animators.
 * Subclasses supply the three views through PanelAnimViewBinding. The animation delegate reads the
 * same views through this object. When the editor manager reports a sub-panel fragment, opening
 * targets that fragment instead of the one passed in.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.anim

import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.module.photo.platform.panel.PanelAnimListener
import com.ixsatix.module.photo.platform.panel.PanelAnimViewBinding
import com.ixsatix.module.photo.platform.panel.PanelWindowInfo
import com.ixsatix.module.ttxs.imageedit.arrow.property.ArrowPropertyMenuFragment
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.imageedit.common.module.property.layer.ElementLayerPropertyFragment
import com.ixsatix.module.ttxs.imageedit.dam.ImageMarkDamUtils
import com.ixsatix.module.ttxs.imageedit.module.album.TemplatePhotoFragment
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.ui.PhotoSizePainterAdjustFragment
import com.ixsatix.module.ttxs.imageedit.module.scrawl.ui.ScrawlPropertyTabBarFragment
import com.ixsatix.module.ttxs.imageedit.picture.ImageStyleMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.edit.ui.TextEditorFragment

abstract class BaseEditorPanelAnimUIDelegate<VM : BaseEditorViewModel<*, *>>(
    activity: FragmentActivity, viewModel: VM
) : UIDelegate<VM>(activity, viewModel), PanelAnimViewBinding {

    /**
     * Built on first use, so the binding getters are not read until a panel opens or closes or the
     * edit view is scaled.
     */
    private val animDelegate by lazy {
        PhotoPanelAnimVMDelegate(activity, viewModel, this)
    }

    open fun openPanel(fragment: ImageMarkBaseFragment<*, *>, onAnimListener: PanelAnimListener?) {

        // A sub-panel held by the editor manager takes priority over the argument, and both the
        // window info and the animation use it.
        val targetFragment = if (viewModel.editorManager3?.subPanelFragment != null) {
            viewModel.editorManager3?.subPanelFragment!!
        } else {
            fragment
        }
        val  panelAnimParams = createPanelWindowInfo(targetFragment)
        panelAnimParams.prepareOpenAnim()
        animDelegate.playOpenAnim(targetFragment, panelAnimParams, onAnimListener)
    }

    /**
     * 是否是主面板
     */
    private fun isSpecialPanelFragment(fragment: ImageMarkBaseFragment<*, *>): Boolean {
        // Only these five types trigger the element sync and the close preparation in closePanel.
        return fragment is TextMenuFragment
            || fragment is TextEditorFragment
            || fragment is TemplatePhotoFragment
            || fragment is ImageStyleMenuFragment
            || fragment is ElementLayerPropertyFragment
    }

    /**
     * Supplies the isSpecialBottomBar flag. It is false without an editor manager or a selected
     * element, and true for scrawl and arrow property fragments. Otherwise it is true only when
     * the selection's top group (or the selection itself, if it has none) is markable and the
     * fragment is a property-type menu.
     */
    private fun isPropertyPanelRequired(fragment: ImageMarkBaseFragment<*, *>): Boolean {
        if (viewModel.editorManager3 == null) {
            return false
        }

        val selectElement = viewModel.editorManager3?.selectedElement ?: return false

        if (fragment is ScrawlPropertyTabBarFragment || fragment is ArrowPropertyMenuFragment) {
            return true
        }

        val element = selectElement.topGroupElement ?: selectElement
        return ImageMarkDamUtils.isMarkable(element) && fragment.isPropertyTypeMenu
    }

    open fun closePanel(fragment: ImageMarkBaseFragment<*, *>, onAnimListener: PanelAnimListener?) {
        val targetFragment = fragment

        val panelAnimParams = createPanelWindowInfo(targetFragment)

        // 尺寸调整面板关闭时，关闭类型设为 2
        if (fragment is PhotoSizePainterAdjustFragment) {
            // playCloseAnim checks this value and then leaves out the edit view's scaleY animator;
            // prepareCloseAnim is not called on this branch.
            panelAnimParams.animatedProvider.closeType = 2
        }
        // 主面板退出时，同步当前选中元素到编辑器
        else if (isSpecialPanelFragment(fragment)) {
            // The selection is pushed to the editor before the close animation starts.
            animDelegate.syncEditorElement()
            panelAnimParams.prepareCloseAnim()
        }
        animDelegate.playCloseAnim(targetFragment, panelAnimParams, onAnimListener)
    }


    private fun createPanelWindowInfo(fragment: ImageMarkBaseFragment<*, *>): PanelWindowInfo {
        // Heights are read at call time, so a view that has not been laid out yet gives 0.
        val topBarHeight = topBarView.height.toFloat()
        val functionMenuHeight = functionMenuView.height.toFloat()
        val bottomBarHeight = fragment.calculateBottomBarHeight()
        val topHeight = fragment.calculateTopBarHeight()
        val isSpecialBottomBar = isPropertyPanelRequired(fragment)
        val isDrawTypeMenu = fragment.isDrawTypeMenu
        val logicHeight = editView.height.toFloat()
        // Any sub-panel marks the info as a sub-animation, even when closing the passed fragment.
        val isSubAnim = viewModel.editorManager3?.subPanelFragment != null
        val panelWindowInfo = PanelWindowInfo(
            logicHeight,
            topBarHeight,
            functionMenuHeight,
            topHeight,
            bottomBarHeight,
            isSpecialBottomBar,
            isDrawTypeMenu,
            isSubAnim
        )
        return panelWindowInfo
    }

    /**
     * The edit view's scaleX is set to the given value, while scaleY is multiplied by it.
     */
    fun scaleEditPanel(scaleX: Float, scaleY: Float) {
        animDelegate.scaleEditView(scaleX, scaleY)
    }

}
