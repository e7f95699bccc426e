/*
 * Creates, configures and commits scrawl path elements on a PainterEditor and reports back to the
 * contract's view. New elements pass through setupElement, which configures them through
 * ScrawlEditorHelper, adds them to the editor and then binds the full listener set. Each element
 * listener commits the drawn path on onEndDraw; a commit marks the path complete, clones it and
 * adds the clone to the editor, then asks the view to refresh undo and redo. onUpdate applies a
 * mask when the shape or blur needs one, and a selection change updates the toolbar and reapplies
 * the config.
 */
package com.ixsatix.module.ttxs.imageedit.module.scrawl.prenster

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.module.scrawl.config.ScrawlConfig
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.ElementEvent
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.element.path.model.PathElementModel
import lib.image.edit.module.scrawl.function.path.editor.ScrawlEditorHelper
import lib.image.edit.module.scrawl.function.path.element.factory.ScrawlMenuElementFactory

/**
 *
 * 涂鸦菜单面板的 Presenter。
 *
 * 职责：封装涂鸦元素的创建、提交（commit）、样式变更、资源替换等逻辑。
 */
class ScrawlMenuPanelPresenter :
    ScrawlMenuPanelContract.Presenter() {
    
    /**
     * 添加默认涂鸦元素
     */
    override fun addMenuElement(imageEditor: PainterEditor, scrawlConfig: ScrawlConfig) {
        // The factory builds the element from scrawlConfig alone; setupElement then configures it
        // and adds it to the editor.
        val menuElement = ScrawlMenuElementFactory.create(scrawlConfig)
        //设置属性
        setupElement(imageEditor, menuElement, scrawlConfig)
    }
    
    /**
     * 添加資源
     */
    override fun replaceOrAddResource(imageEditor: PainterEditor, resource: ImageMarkResourceBean, resourceElement: PathElementModel, scrawlConfig: ScrawlConfig) {
        // initPrepare runs before either branch, so the resource element is prepared whether its
        // effect replaces a selected path's effect or it is added as a new layer.
        resourceElement.initPrepare()
        val element: BaseElement? = imageEditor.currentEditElement
        //判断是否选中
        if (element is PathElementModel && element.isSelected()) {
            // Replacement happens only when the selected path has the same shape as
            // scrawlConfig.pathShape; a selected path of another shape is left unchanged and only
            // the canvas is invalidated.
            val pathElementModel: PathElementModel? = imageEditor.currentEditElement as PathElementModel?
            if (pathElementModel != null && pathElementModel.getPathShape() == scrawlConfig.pathShape) {
                //替换材质
                pathElementModel.replaceEffect(resourceElement)
                pathElementModel.setMarkId(resource.getMarkId())
                ScrawlEditorHelper.applyConfig(imageEditor, element, scrawlConfig)
                // With forceResetAdd true a clone of the edited path is added to the editor;
                // selection is set again afterwards because commitScrawlElement deselects a path
                // that was not yet draw-completed.
                commitScrawlElement(pathElementModel, imageEditor, scrawlConfig, true)
                pathElementModel.setSelected(true)
                imageEditor.updateElement(pathElementModel)
            }
            imageEditor.invalidate()
        } else {
            //没选中，就添加一个涂鸦图层
            setupElement(imageEditor, resourceElement, scrawlConfig)
        }
    }
    
    /**
     * 确认路径元素，需要时复制一份新的路径元素添加到编辑器。
     *
     * @param scrawlElementModel 绘制的路径元素
     * @param imageEditor        编辑器
     * @param forceResetAdd      是否强制复制并添加新的路径元素
     */
    fun commitScrawlElement(scrawlElementModel: PathElementModel, imageEditor: PainterEditor, scrawlConfig: ScrawlConfig, forceResetAdd: Boolean) {
        // A path not yet draw-completed is deselected, stops catching gestures, is marked
        // completed only if non-empty, and counts as new. For example, the first commit of a fresh
        // stroke with forceResetAdd false still clones it because isNewModel is true, while a
        // second commit of that now completed path with false adds nothing. An empty path never
        // becomes completed, so each later commit clones it again.
        var isNewModel = false
        //判断是否是第一次编辑
        if (!scrawlElementModel.isDrawCompleted()) {
            //取消编辑，通知element已经不是选中状态
            scrawlElementModel.setSelected(false)
            scrawlElementModel.setShouldCatchGesture(false)
            //不为空 ,设置编辑完成
            if (!scrawlElementModel.isEmpty()) {
                scrawlElementModel.setDrawCompleted(true)
            }
            isNewModel = true
            //更新元素
            imageEditor.updateElement(scrawlElementModel)
        } else {
            isNewModel = false
        }
        //每确定一次就复制一次
        if (forceResetAdd || isNewModel) {
            val newScrawl = scrawlElementModel.clone()
            // The clone's transform data is reset against the editor's canvas width and height
            // before it receives its own listeners and is added.
            newScrawl.resetElementTransData(imageEditor.canvasWidth, imageEditor.canvasHeight)
            //画完后重新设置 properyListener
            bindElementListeners(newScrawl, imageEditor, scrawlConfig)
            //添加到编辑器
            imageEditor.addElement(newScrawl)
        }
        //更新状态
        view?.onUpdateUndoAndRedoState()
    }
    
    /**
     * 配置涂鸦元素并添加到编辑器
     *
     */
    private fun setupElement(imageEditor: PainterEditor, resourceElement: PathElementModel, scrawlConfig: ScrawlConfig) {
        //涂鸦实例配置
        ScrawlEditorHelper.initElement(imageEditor, resourceElement, scrawlConfig)
        //编辑器的配置
        ScrawlEditorHelper.applyConfig(imageEditor, resourceElement, scrawlConfig)
        //设置事件监听
        resourceElement.setElementEventListener(createElementListener(imageEditor, scrawlConfig, resourceElement))
        // setupElement sets an event listener just above, and after addElement
        // bindElementListeners replaces it with a new one and also attaches the selection
        // listener.
        imageEditor.addElement(resourceElement)
        //重新设置监听
        bindElementListeners(resourceElement, imageEditor, scrawlConfig)
    }
    
    /**
     * 将元素的变更同步到编辑器。
     *
     * @param imageEditor       编辑器
     * @param currentEditElement 绘制元素实例
     */
    private fun resetCurrentElement(imageEditor: PainterEditor, currentEditElement: BaseElement?) {
        if (currentEditElement != null) {
            // A null element skips refreshElement, so the call does nothing.
            imageEditor.refreshElement(currentEditElement)
        }
    }
    
    /**
     * The config is applied first, then refreshElement pushes the changed element to the editor.
     */
    private fun applyEffectAndReset(pathElementModel: PathElementModel, imageEditor: PainterEditor, scrawlConfig: ScrawlConfig) {
        ScrawlEditorHelper.applyConfig(imageEditor, pathElementModel, scrawlConfig)
        resetCurrentElement(imageEditor, pathElementModel)
    }
    
    /**
     * 设置当前
     *
     * @param imageEditor         编辑器
     */
    override fun applyMenuConfig(imageEditor: PainterEditor?, scrawlConfig: ScrawlConfig) {
        // Forwards to ScrawlEditorHelper; the editor may be null here.
        ScrawlEditorHelper.applyMenuConfig(imageEditor, scrawlConfig)
    }

    //重新设置monitor
    fun bindElementListeners(pathElementModel: PathElementModel, imageEditor: PainterEditor, scrawlConfig: ScrawlConfig) {
        // Always replaces the element's event listener with a new one bound to this element.
        pathElementModel.setElementEventListener(createElementListener(imageEditor, scrawlConfig, pathElementModel))
        pathElementModel.setOnSelectChangedListener(object : BaseElement.OnSelectChangedListener {
            override fun onSelectChanged(selected: Boolean) {
                // Selection changes reach the view's toolbar only for completed paths, while every
                // deselection reapplies the config to the editor's current path element, which
                // need not be this element.
                if (
                //判断是否已经绘制完成
                    pathElementModel.isDrawCompleted()) {
                    view?.onElementSelectChangeToolBar(selected)
                }
                if (!selected) {
                    ScrawlEditorHelper.applyConfig(imageEditor, imageEditor.currentPathElement, scrawlConfig)
                }
            }
        })
    }

    fun ensureElementListener(currentEditor: PainterEditor, element: PathElementModel, menuConfig: ScrawlConfig) {
        // An existing listener is kept, so repeated calls attach at most one;
        // bindElementListeners, by contrast, always replaces it.
        if (element.hasElementEventListener()) {
            return
        }
        element.setElementEventListener(createElementListener(currentEditor, menuConfig, element))
    }

    override fun createElementListener(imageEditor: PainterEditor, scrawlConfig: ScrawlConfig, currentElement: PathElementModel?): ElementEvent.Listener<PathElementModel>? {
        return object : ElementEvent.Listener<PathElementModel>() {
            /**
             * Per-listener flag set by onUpdate and cleared at the end of every onEndDraw.
             */
            private var hasUpdated = false

            override fun onEndDraw(pathElementModel: PathElementModel) {
                if (currentElement != null) {
                    // A draw that changed an already completed path only invalidates the canvas;
                    // otherwise the path is committed without forcing, so an unchanged completed
                    // path adds no copy while an uncompleted one is cloned.
                    if (hasUpdated && currentElement.isDrawCompleted()) {
                        imageEditor.invalidate()
                    } else {
                        commitScrawlElement(currentElement, imageEditor, scrawlConfig, false)
                    }
                }
                hasUpdated = false
            }
            
            override fun onStartDraw() {
                view?.onStartDraw()
            }
            
            /**
             * Clicks on the element trigger nothing here.
             */
            override fun onClick(element: PathElementModel, x: Float, y: Float) {
            }
            
            override fun onUpdate() {
                super.onUpdate()
                hasUpdated = true
                //是否需要应用遮罩
                val needMask: Boolean = ScrawlEditorHelper.MaskChecker.needMask(imageEditor)
                //只要是给涂鸦设置了遮罩或者是涂鸦的类型是遮罩，就需要设置效果
                val element: BaseElement? = imageEditor.currentEditElement
                if (element != null) {
                    val shape = element as PathElementModel
                    // Since && binds tighter than ||, blurRadius > 0 guards only the rect and
                    // ellipse pair; needMask or a mask shape alone is enough. The mask is applied
                    // only when the editor has no mask layer yet.
                    if (needMask || shape.isMaskEllipseType() || shape.isMaskRectType() || (shape.isRectType() || shape.isEllipseType()) && scrawlConfig.blurRadius > 0) {
                        if (imageEditor.maskLayer == null) {
                            ScrawlEditorHelper.applyMask(imageEditor, scrawlConfig)
                        }
                    }
                }
                // updateState runs on every update, whether or not a mask was applied.
                ScrawlEditorHelper.updateState(imageEditor)
            }
        }
    }

    override fun applyConfigToCurrentElement(imageEditor: PainterEditor, scrawlConfig: ScrawlConfig) {
        // Prefers the current edit element when it is a path, otherwise falls back to
        // currentPathElement; with neither present nothing happens.
        if (imageEditor.currentEditElement is PathElementModel) {
            val element: BaseElement? = imageEditor.currentEditElement
            if (element != null) {
                applyEffectAndReset(element as PathElementModel, imageEditor, scrawlConfig)
            }
        } else if (imageEditor.currentPathElement is PathElementModel) {
            val pathElementModel: PathElementModel? = imageEditor.currentPathElement
            if (pathElementModel != null) {
                applyEffectAndReset(pathElementModel, imageEditor, scrawlConfig)
            }
        }
    }
}
