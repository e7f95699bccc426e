/*
 * Shows a BounderElement in an image box and builds the floating edit-status bar for it.
 * createEditStatusView builds a bar from bounderConfig only when the current element is a
 * BounderElement. The bar's item events either go to elementEventListenerAdapter or close the box.
 */
package com.ixsatix.video.clip.edit.view

import android.content.Context
import android.util.AttributeSet

import com.ixsatix.painter.core.view.ElementViewDelegate
import com.ixsatix.painter.editor.view.editstatus.EditStatusConfig
import com.ixsatix.painter.editor.view.editstatus.EditStatusFactory
import com.ixsatix.painter.editor.view.editstatus.EditStatusViewDelegate
import com.ixsatix.painter.editor.view.imagebox.ImageBoxView
import com.ixsatix.video.clip.edit.model.BounderElement

import kotlin.jvm.JvmOverloads

class EditBounderView @JvmOverloads constructor(
    context: Context,
    private val bounderConfig: EditStatusConfig,
    private val elementEventListenerAdapter: GDVideoEditView.ElementEventAdapter,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageBoxView<BounderElement>(context, attrs, defStyleAttr) {

    override fun createEditStatusView(): ElementViewDelegate<BounderElement>? {
        // Any other element type, including null, falls through to the final return and gets no
        // status view.
        when (element) {
            is BounderElement -> {
                return EditStatusViewDelegate(bounderConfig, object : EditStatusFactory.EditStatusListener {
                    override fun onItemClick(item: EditStatusConfig.Item) {
                        // Only an item tagged "delete" is forwarded, and only while the element is
                        // still a BounderElement. Every other item click is ignored.
                        if (element is BounderElement && "delete" == item.tag) {
                            elementEventListenerAdapter.onDelete()
                        }
                    }

                    override fun onItemDismiss(item: EditStatusConfig.Item) {
                        dismiss()
                    }
                })
            }
            else -> {}
        }
        return null
    }


}
