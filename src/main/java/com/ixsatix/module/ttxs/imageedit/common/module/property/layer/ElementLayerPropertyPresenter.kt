/*
 * Backs the layer-order menu for whichever element is currently bound. bindElement attaches an
 * event listener to that element, caches its lock, hidden and index state, and records an
 * analytics tab location for it. Element events and the four move methods both funnel into
 * updateLayerMenu, which rebuilds the view's menu only when the lock or hidden state has changed.
 * trackLayerAction reads the editor type and tab location cached during binding, so bindElement
 * must run before it.
 */
package com.ixsatix.module.ttxs.imageedit.common.module.property.layer

import com.ixsatix.module.tools.base.analytic.editor.tabclick.EditorTabClickAnalyticEntity
import com.ixsatix.module.ttxs.imageedit.view.tab.MarkTabLayoutItemFactory
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementEventListener
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.element.path.model.PathElementModel
import com.ixsatix.painter.editor.model.SvgElementModel
import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.painter.editor.model.TextStickGroupElementModel
import com.ixsatix.painter.editor.model.GroupElementModel
import com.ixsatix.painter.editor.model.PictureElementModel
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel

/**
 * 所有元素的图层菜单
 */
class ElementLayerPropertyPresenter :
    ElementLayerPropertyContract.Presenter<ElementLayerPropertyContract.View<TabItem>>() {

    /**
     * 当前元素的图层控制类
     */
    private var layer: ElementLayer? = null

    /**
     * Lock and hidden states last pushed to the view; updateLayerMenu compares against them to
     * skip redundant rebuilds.
     */
    private var locked = false

    private var hidden = false

    /**
     * Layer index captured at bind time; -1 until an element with a layer is bound.
     */
    private var layerIndex = -1

    /**
     * Empty until updateTabLocation finds a matching element type; while empty, trackLayerAction
     * builds nothing.
     */
    private var tabLocation = ""

    private var editorType = "图片标记编辑器"

    /**
     * A missing layer counts as unlocked and visible. For example, if the cache holds locked=false
     * and the layer is now locked, the menu is rebuilt with (true, false); if neither flag changed
     * and isForceUpdate is false, the view is left untouched.
     */
    private fun updateLayerMenu(isForceUpdate: Boolean) {
        val locked = layer?.isLocked ?: false
        val hidden = layer?.isHidden ?: false
        if (isForceUpdate || this.locked != locked || this.hidden != hidden) {
            this.locked = locked
            this.hidden = hidden
            view?.setLayerMenuData(
                MarkTabLayoutItemFactory.createLayerOrderTabs(
                    this.locked, this.hidden
                )
            )
        }
    }

    /**
     * Called from every listener callback set in bindElement except onUpdate, so moves, rotations,
     * scales and content changes all re-check the menu flags.
     */
    private fun notifyLayerChanged() {
        layer?.notifyChanged()
        updateLayerMenu(false)
    }

    private fun updateTabLocation(element: BaseElement){
        // Replaces the default editor type only when the view supplies one.
        view?.editorType?.let { editorType = it }
        val currentElement = element.let {
            if(element is GroupElementModel){
                tabLocation = "属性面板-组"
                // A group resolves to its selected sub-element, and to the group itself when
                // nothing is selected.
                element.currentSelectedSubElement?:element
            } else {
                element
            }
        }

        // This assignment replaces the value set in the group branch above; a group with no
        // selected sub-element keeps the group label. Element types
        // not listed here produce an empty label, which turns off tracking.
        tabLocation = if(currentElement is TextElementModel ||
            currentElement is TextStickGroupElementModel){
            if(currentElement.isGroupSubElement) "属性面板-组-文字"
            else "属性面板-文字"
        }
        else if( currentElement is StickElementModel){
            "属性面板-贴纸"
        }
        else if(currentElement is PictureElementModel ||
            currentElement is ImageBoxElementModel){
            if(currentElement.isGroupSubElement) "属性面板-组-图片"
            else "属性面板-图片"
        }
        else if(currentElement is SvgElementModel){
            if(currentElement.isGroupSubElement) "属性面板-组-SVG"
            else "属性面板-SVG"
        }
        else if(currentElement is PathElementModel){
            "属性面板-圈点"
        }
        else if(currentElement is WatermarkElementModel ||
            currentElement is QRCodeGroupElementModel){
            "属性面板-水印"
        }
        else if(currentElement is GroupElementModel){
            "属性面板-组"
        }
        else ""
    }

    override fun clearElementListener() {
        // Detaches the listener from the previously bound element so that element's events no
        // longer reach this presenter.
        layer?.element()?.elementEventListener = null
    }

    /**
     * 元素的叠加顺序相对页面记录时，发生了变化
     */
    override fun isLayerIndexChanged() = layer?.let { layerIndex != it.layerIndex } ?: false

    /**
     * 上传点击事件
     */
    override fun trackLayerAction(type: Int) {
        // Only the codes 301 to 304 produce a second-tab label; any other code is ignored.
        val secondTab = when(type){
            301 -> "上移"
            302 -> "下移"
            303 -> "置顶"
            304 ->"置底"
            else -> null
        }
        // The entity is built only when both a label and a tab location exist.
        if(secondTab != null && tabLocation.isNotEmpty()){
            EditorTabClickAnalyticEntity
                .create()
                .setFirstFunTab("图层调整")
                .setSecondFunTab(secondTab)
                .setEditorType(editorType)
                .setTabLocation(tabLocation)
                .build()
        }
    }

    /**
     * 上移图层
     *
     * @return moved at this element
     */
    override fun moveUp() = layer?.run {
        // Every move method follows this same order: move the layer, tell the view the elements
        // changed, then refresh the menu without forcing it. The method returns true only when a
        // layer is bound; with no layer it does nothing and returns false.
        moveUp()
        view?.notifyElementsChanged()
        updateLayerMenu(false)
        true
    } ?: false

    /**
     * 下移图层
     *
     * @return moved at this element
     */
    override fun moveDown() = layer?.run {
        moveDown()
        view?.notifyElementsChanged()
        updateLayerMenu(false)
        true
    } ?: false

    /**
     * 图层置顶
     *
     * @return moved at this element
     */
    override fun bringToTop() = layer?.run {
        bringToTop()
        view?.notifyElementsChanged()
        updateLayerMenu(false)
        true
    } ?: false

    /**
     * 图层置底
     *
     * @return moved at this element
     */
    override fun sendToBottom() = layer?.run {
        sendToBottom()
        view?.notifyElementsChanged()
        updateLayerMenu(false)
        true
    } ?: false

    /**
     * 绑定元素
     */
    override fun bindElement(element: BaseElement, imageEditor: PainterEditor) {
        // Must run before layer is replaced, because it reaches the old element through the
        // current layer.
        clearElementListener()
        // Only path elements get a line-frame background. Its frames are regenerated when this
        // element is not yet among them.
        val lineFrame = if (element is PathElementModel) {
            imageEditor.lineFrameBackground()?.apply {
                if (!lineFrames.contains(element)) {
                    lineFrames = imageEditor.createLineFrames()
                }
            }
        } else null
        // If forElement returns null, layer becomes null and no listener is attached.
        layer = ElementLayer.forElement(element)?.apply {
            locked = isLocked
            hidden = isHidden
            // The qualifier is needed because the layer's own layerIndex is in scope here. This
            // snapshot is what isLayerIndexChanged compares against; with no layer bound, it
            // returns false.
            this@ElementLayerPropertyPresenter.layerIndex = layerIndex
            element().elementEventListener = object : ElementEventListener.ElementAdapter<BaseElement>() {

                override fun onElementChanged(element: BaseElement) = notifyLayerChanged()

                override fun onRotate(angle: Float) = notifyLayerChanged()

                override fun onScale(scale: Float, px: Float, py: Float) = notifyLayerChanged()

                override fun onMove(dx: Float, dy: Float) = notifyLayerChanged()

                override fun onUpdate() {
                    // lineFrame is null for anything but path elements, so this refresh only
                    // happens for them.
                    lineFrame?.let { imageEditor.refreshLineFrame(it) }
                }
            }
        }
        // Forced so the new element's menu is always shown, even when its flags match the previous
        // element's.
        updateLayerMenu(true)
        updateTabLocation(element)
    }
}
