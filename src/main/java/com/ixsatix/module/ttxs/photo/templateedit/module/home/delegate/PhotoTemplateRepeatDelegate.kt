/*
 * Shows add and remove controls for repeat layouts in the template editor. The first eligible
 * bindEditorManager call inflates a ViewStub and wires the buttons to add or remove a repeat
 * layout on the EditorManager. After each click, the enabled state of both buttons is recomputed:
 * add stays enabled below 10 layouts, and remove stays enabled above 0.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModel
import com.ixsatix.foundations.framework.lifecycle.delegate.UIDelegate
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.templateedit.home.EditorManager
import com.ixsatix.module.ttxs.photo.templateedit.module.home.ui.PhotoTemplateEditorActivity

class PhotoTemplateRepeatDelegate(activity: PhotoTemplateEditorActivity) : UIDelegate<ViewModel>(activity) {

    /**
     * These stay null until the stub is inflated, so visibility changes and refreshes do nothing
     * before then.
     */
    private var repeatLayout: LinearLayout? = null
    private var addButton: ImageView? = null
    private var removeButton: ImageView? = null
    private val editorActivity: PhotoTemplateEditorActivity = activity

    //最多添加10个复制层
    private val maxRepeatCount = 10

    /**
     * A null manager leaves both buttons unchanged.
     */
    private fun refreshButtons(editorManager: EditorManager?) {
        editorManager ?: return
        updateAddButton(editorManager)
        updateRemoveButton(editorManager)
    }

    private fun updateAddButton(editorManager: EditorManager) {
        val repeatCount = editorManager.repeatLayoutCount
        // For example, 9 repeat layouts keep add enabled, and 10 disable it.
        addButton?.isEnabled = repeatCount < maxRepeatCount
    }

    private fun updateRemoveButton(editorManager: EditorManager) {
        val repeatCount = editorManager.repeatLayoutCount
        // With zero repeat layouts, remove is disabled.
        removeButton?.isEnabled = repeatCount > 0
    }

    /**
     * Repeating is allowed only when the manager has repeat layouts and has no repeatSource.
     */
    private fun canRepeat(editorManager: EditorManager): Boolean {
        return editorManager.hasRepeatLayouts2() && editorManager.repeatSource == null
    }

    fun bindEditorManager(editorManager: EditorManager?) {
        if (editorManager != null && canRepeat(editorManager)) {
            // Inflating a ViewStub removes it from the hierarchy. Later binds therefore skip this
            // block, and the click listeners keep the manager from the first bind.
            val vs = this.findViewById(R.id.vs_photo_template_repeat_operate) as ViewStub?
            if (vs != null) {
                val view = vs.inflate()
                repeatLayout = view.findViewById(R.id.ll_photo_template_repeat_operate)
                addButton = view.findViewById(R.id.iv_photo_template_add_repeat_layout)
                removeButton = view.findViewById(R.id.iv_photo_template_remove_repeat_layout)
                addButton?.setOnClickListener {
                    editorManager.addRepeatLayout()
                    refreshButtons(editorManager)
                }
                removeButton?.setOnClickListener {
                    editorManager.removeRepeatLayout()
                    refreshButtons(editorManager)
                }
            }
            // Every eligible bind shows the controls and refreshes both buttons.
            repeatLayout?.visibility = View.VISIBLE
            //初始化添加按钮的状态
            refreshButtons(editorManager)
        } else {
            // INVISIBLE keeps the layout's space. If the stub was never inflated, this does
            // nothing.
            repeatLayout?.visibility = View.INVISIBLE
        }
    }

    fun setRepeatVisibility(visibility: Int) {
        repeatLayout?.visibility = visibility
    }
}
