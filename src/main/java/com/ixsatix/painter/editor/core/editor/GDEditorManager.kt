/*
 * Manages a list of PainterEditor instances, one per image, and routes most queries and edits to
 * the editor picked by the subclass's getCurrentIndex. When that index is out of range, an empty
 * fallback editor is used instead of throwing. Lifecycle calls such as prepare, done, exit,
 * release, enable and disable go to every editor in list order. setupGestures attaches the same
 * listeners to each editor and sends selection changes to the abstract onSelectionChanged. The
 * multiEditing flag, set there or through setMultiEditing, decides whether commitCurrent also
 * clears selections in the other editors.
 */
package com.ixsatix.painter.editor.core.editor

import androidx.annotation.CallSuper
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.core.view.GestureInterceptor
import com.ixsatix.painter.core.view.PainterGestureListener
import com.ixsatix.painter.core.view.PainterLayout
import com.ixsatix.painter.editor.action.ActionCallback
import com.ixsatix.painter.editor.element.background.BackgroundElementModel

abstract class GDEditorManager {
    /**
     * This class never adds to this list. getCurrentIndex, getEditor, bindImageEditView and
     * releasePainter all treat its positions as editor indices.
     */
    val imageEditors = ArrayList<PainterEditor>()
    /**
     * Only stored and read back through setBatchMode and isBatchMode; nothing else here acts on
     * it.
     */
    private var batchMode = false
    /**
     * setupGestures sets this from the editor count, and setMultiEditing can overwrite it.
     * Whichever call runs last wins.
     */
    private var multiEditing = false

    // 批量处理管理器
    private val _batchManager: BatchManager by lazy {
        // The callback reads isMultiEditing each time it is asked, so the BatchManager always sees
        // the current flag rather than the value at creation.
        BatchManager(object : BatchManager.BatchCallback {
            override fun isMultiEditing(): Boolean {
                return this@GDEditorManager.isMultiEditing()
            }
        })
    }

    /**
     * 获取批量处理管理器
     */
    val batchManager: BatchManager
        get() = _batchManager

    /**
     * May return any value; out-of-range results make getCurrentEditor fall back to
     * fallbackEditor.
     */
    abstract fun getCurrentIndex(): Int

    /**
     * 获取当前编辑器的重复布局数
     */
    fun getRepeatLayoutCount(): Int {
        // Counts only the user-added repeat layouts of the current editor. If the fallback is
        // active, this reads its fresh PainterInfo.
        return  getPainterInfo().repeatLayoutUserAdded.size
    }

    /**
     * 检查是否有重复布局
     */
    fun hasRepeatLayouts(): Boolean {
        return getPainterInfo().hasRepeatLayouts()
    }

    /**
     * 添加元素
     */
    fun addElement(element: BaseElement) {
        getCurrentEditor().addElement(element)
    }

    /**
     * 设置手势监听器
     */
    open fun setupGestures(
        gestureInterceptor: GestureInterceptor,
        actionCallback: ActionCallback,
        painterGestureListener: PainterGestureListener
    ) {
        // Uses the list size at call time, so editors must be added before this call. Example:
        // with 2 editors the flag becomes true; editors added later do not update it.
        multiEditing = imageEditors.size > 1
        for (editor in imageEditors) {
            editor.setGestureInterceptor(gestureInterceptor)
            editor.setActionCallback(actionCallback)
            // Each editor gets its own listener, but all of them forward to the same
            // onSelectionChanged, whichever image the change came from.
            editor.setElementSelectedChangeListener(object :
                PainterLayout.OnElementSelectedChangeListener {
                override fun onElementSelectedChanged(
                    oldElement: BaseElement?,
                    newElement: BaseElement?,
                    isTap: Boolean
                ) {
                    onSelectionChanged(oldElement, newElement, isTap)
                }

                override fun interceptElementSelectedChange(
                    element: BaseElement?,
                    eleLast: BaseElement?,
                    up: Boolean
                ): Boolean {
                    // Always false, so selection changes are never blocked here.
                    return false
                }
            })
            editor.setElementGestureListener(painterGestureListener)
        }
    }

    /**
     * 选择状态变化时的处理方式 由子类实现自己特殊的行为
     */
    protected abstract fun onSelectionChanged(
        oldElement: BaseElement?,
        newElement: BaseElement?,
        isTap: Boolean
    )
    /**
     * 是否处于多图编辑功能
     */
    fun isMultiEditing(): Boolean {
        return multiEditing
    }
    /**
     * 是否有任何图片正在编辑
     */
    fun hasAnyEditorActive(): Boolean {
        // Stops at the first editor that is editing; an empty list returns false.
        for (editor in imageEditors) {
            if (editor.isEditing()) {
                return true
            }
        }
        return false
    }

    /**
     * 是否处于批量模式
     */
    fun isBatchMode(): Boolean {
        return batchMode
    }

    /**
     * 当前是否有多个编辑器
     */
    open fun hasMultipleEditors(): Boolean {
        // Based on the live list size, not on multiEditing. With 2 editors this is true even after
        // setMultiEditing(false).
        return getEditorCount() > 1
    }

    /**
     * 是否可以撤销到上一步
     */
    fun canUndo(): Boolean {
        return getCurrentEditor().canUndo()
    }

    /**
     * 是否选中了元素
     */
    fun isElementSelected(element: BaseElement?): Boolean {
        return getCurrentEditor().isSelected(element)
    }

    /**
     * 准备
     */
    fun prepare() {
        for (editor in imageEditors) {
            editor.prepare()
        }
    }

    /**
     * 完成一次编辑
     */
    fun done() {
        for (editor in imageEditors) {
            editor.done()
        }
    }

    fun exit() {
        for (editor in imageEditors) {
            editor.exit()
        }
    }

    /**
     * 提交当前操作
     */
    fun commitCurrent() {
        // The current selection is always cleared. Only in multi-editing mode does unselectOther
        // then clear the rest, so no image is left with a selection.
        clearCurrentSelection()
        if (!isMultiEditing()) {
            return
        }
        unselectOther()
    }

    /**
     * 取消当前编辑器的选中状态
     */
    fun clearCurrentSelection() {
        getCurrentEditor().clearSelection()
    }

    /**
     * 设置是否处于多图编辑 默认不支持
     */
    fun setMultiEditing(isSupport: Boolean) {
        this.multiEditing = isSupport
    }

    /**
     * 选中元素
     *
     * @param element
     */
    fun selectElement(element: BaseElement?) {
        getCurrentEditor().selectElement(element)
    }

    /**
     * 取消其他编辑器的选中状态
     */
    private fun unselectOther() {
        val currentEditor = getCurrentEditor()
        for (editor in imageEditors) {
            // Compares by identity, so only the exact current instance is skipped. If the fallback
            // is current, every listed editor is cleared.
            if (currentEditor !== editor) {
                editor.clearSelection()
            }
        }
    }

    /**
     * 设置是否开启批量处理功能
     */
    fun setBatchMode(batchMode: Boolean) {
        this.batchMode = batchMode
    }

    /**
     * 修改 某个 元素
     */
    fun updateElement(element: BaseElement) {
        getCurrentEditor().updateElement(element)
    }

    /**
     * 是否可以恢复到下一步
     */
    fun canRedo(): Boolean {
        return getCurrentEditor().canRedo()
    }

    /**
     * 设置要操作的element
     */
    fun setFocusedElement(focusedElement: BaseElement?) {
        getCurrentEditor().setFocusedElement(focusedElement)
    }

    /**
     * 判断是否添加
     */
    fun hasComponent(element: BaseElement?): Boolean {
        return getCurrentEditor().hasElement(element)
    }

    /**
     * 是否显示
     */
    fun isElementShowing(element: BaseElement?): Boolean {
        return getCurrentEditor().isElementShowing(element)
    }

    /**
     * 绑定编辑预览图
     */
    fun bindImageEditView(curIndex: Int, imageEditView: GDImageEditView) {
        // The range 0..size-1 is empty for an empty list, so invalid indices are ignored without
        // error.
        if (curIndex in 0..imageEditors.size - 1) {
            imageEditors[curIndex].bindImageEditView(imageEditView)
        }
    }

    /**
     * 是否有撤销历史
     */
    fun canUndoHistory(): Boolean {
        return getCurrentEditor().hasUndoHistory()
    }

    /**
     * 有已撤销的恢复历史
     */
    fun canRedoHistory(): Boolean {
        return getCurrentEditor().hasRedoHistory()
    }

    /**
     * 重置回初始步骤
     */
    fun reset() {
        getCurrentEditor().reset()
    }

    /**
     * 释放
     */
    @CallSuper
    open fun release() {
        releaseAllEditors()
    }

    /**
     * 释放所有编辑器资源
     */
    private fun releaseAllEditors() {
        for (editor in imageEditors) {
            editor.release()
        }
    }

    /**
     * 释放编辑器资源
     */
    fun releasePainter(curIndex: Int) {
        // Releases that one editor but leaves it in imageEditors, so it can still be returned by
        // getEditor or getCurrentEditor.
        if (curIndex in 0..imageEditors.size - 1) {
            imageEditors.get(curIndex).release()
        }
    }

    /**
     *  启用所有编辑功能
     */
    fun enable() {
        for (editor in imageEditors) {
            editor.setEditEnabled(true)
        }
    }

    /**
     * 禁用所有编辑功能
     */
    fun disable() {
        for (editor in imageEditors) {
            editor.setEditEnabled(false)
        }
    }


    /**
     * 获取画布上的所有元素
     */
    fun getElements(): List<BaseElement> {
        return getCurrentEditor().getAllElements(true)
    }

    /**
     * 获取背景属性
     */
    fun getBackgroundProperty(): BackgroundElementModel? {
        return getCurrentEditor().getBackgroundElement()
    }

    /**
     * 获取选中的元素
     */
    fun getSelectedElement(): BaseElement? {
        return getCurrentEditor().getSelectedElement()
    }

    /**
     * Created eagerly with its own blank PainterInfo for each manager. Calls that reach it act on
     * an empty canvas instead of crashing.
     */
    @JvmField
    protected val fallbackEditor: PainterEditor = PainterEditor(PainterInfo())

    /**
     * 获取当前选中的编辑器（提供空编辑器兜底，避免崩溃）
     */
    fun getCurrentEditor(): PainterEditor {
        val index = getCurrentIndex()
        // Example: with 3 editors, an index of -1 or 3 returns fallbackEditor, and 0 to 2 return
        // the matching editor.
        return if (index >= 0 && index < imageEditors.size) {
            imageEditors[index]
        } else {
            fallbackEditor
        }
    }

    /**
     * 获取编辑器数量
     */
    fun getEditorCount(): Int {
        return imageEditors.size
    }

    /**
     * 根据索引获取编辑器
     *
     * @param index 编辑器索引
     * @return 对应的编辑器
     */
    fun getEditor(index: Int): PainterEditor {
        // Same bounds rule as getCurrentEditor, but for an index the caller chooses.
        return if (index >= 0 && index < imageEditors.size) {
            imageEditors[index]
        } else {
            fallbackEditor
        }
    }

    /**
     * 获取画布数据
     */
    fun getPainterInfo(): PainterInfo {
        return getCurrentEditor().painterInfo
    }

    /**
     * 获取当前缩放比例
     */
    fun getZoom(): Float {
        return getCurrentEditor().getZoom()
    }

    /**
     * 获取所有编辑器的 PainterInfo
     */
    fun getPainterInfos(): List<PainterInfo> {
        // Builds a new list, but its entries are the editors' live PainterInfo objects.
        val result = mutableListOf<PainterInfo>()
        for (editor in imageEditors) {
            result.add(editor.painterInfo)
        }
        return result
    }

    /**
     * 获取所有编辑器的 PainterInfo 拷贝
     */
    fun getAllPainterInfosClone(): List<PainterInfo> {
        val result = mutableListOf<PainterInfo>()
        for (editor in imageEditors) {
            // Each entry comes from clone() rather than the live object that getPainterInfos
            // returns.
            result.add(editor.painterInfo.clone())
        }
        return result
    }

    /**
     * 获取当前编辑器的X偏移
     */
    fun getOffsetX(): Float {
        return getCurrentEditor().getOffsetX()
    }

    /**
     * 获取当前编辑器的Y偏移
     */
    fun getOffsetY(): Float {
        return getCurrentEditor().getOffsetY()
    }
}
