/*
 * Gives the arrow color panel its palette and writes picked colors onto the editor's element.
 * loadColors builds ColorBeans from the shared paint color array and pushes them to the view.
 * applyColorToElement changes the element only when it is a selected arrow, then asks the editor
 * to update it.
 */
package com.ixsatix.module.ttxs.imageedit.arrow.property.color

import android.text.TextUtils
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.ColorUtils
import com.ixsatix.module.ttxs.imageedit.bean.ColorBean
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.editor.PainterEditor
import com.ixsatix.painter.editor.model.arrow.ArrowElementModel

class ArrowPropertyColorPresenter : `ArrowPropertyColorContract$Presenter`() {

    fun loadColors(selectedColor: String?) {
        getView()?.setColorData(buildColors(selectedColor))
    }

    fun applyColorToElement(imageEditor: PainterEditor, color: ColorBean) {
        imageEditor.getCurrentElement()?.also {
            // An element that is unselected or is not an arrow is left untouched.
            if (it.isSelected && it is ArrowElementModel) {
                it.color = color.color
                imageEditor.updateElement(it)
            }
        }
    }

    companion object {

        // Without a selected color the first entry is preselected
        private fun buildColors(selectedColor: String?): List<ColorBean> {
            val list = mutableListOf<ColorBean>()
            val context = IxsatixApplication.getApplication()
            val colors = context.resources.getStringArray(R.array.paint_common_color)
            for (index in colors.indices) {
                val s = colors[index]
                val color = ColorUtils.formatColor(s)
                val colorBean = ColorBean(color)
                if (selectedColor == null) {
                    if (index == 0) {
                        colorBean.isSelected = true
                    }
                } else if (TextUtils.equals(ColorUtils.formatColor(selectedColor), color)) {
                    colorBean.isSelected = true
                }
                list.add(colorBean)
            }
            return list
        }
    }
}
