/*
 * Puts back the fonts that were swapped on text elements before entering the canvas, then re-lays
 * out and refreshes those elements. recoveryFontStyle walks the recorded coats and restores each
 * text model's original font name from the map. Suspendable coats are then re-laid out and pushed
 * to the editor. Both records are cleared afterwards, so a repeat call does nothing.
 */
package com.ixsatix.video.clip.edit.viewmodel

import com.ixsatix.painter.editor.model.TextElementModel
import com.ixsatix.video.clip.edit.coat.ClipModelCoat
import com.ixsatix.video.clip.edit.coat.getAllTextElements
import com.ixsatix.video.clip.edit.coat.replaceFontByFontName
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.SuspendableElement
import com.ixsatix.video.clip.edit.editor.ClipEditor

/**
 *  需要在进入画板前替换的字体，要记录被替换字体则需要在恢复时将字体处理回来
 */
class ReplaceFontsViewModel(private val editViewModel: EditViewModel, var model: ClipModelCoat, private val elementEditor: ClipEditor) {
    private val replacedCoatList: MutableList<ElementCoat> by lazy { arrayListOf() }

    /**
     * Keyed by the text model object itself, so lookups rely on TextElementModel's equality.
     */
    private val replaceFontMap: HashMap<TextElementModel, String> by lazy { hashMapOf<TextElementModel, String>() }

    /**
     *  恢复被替换的字体并重新排版，完成后清空记录
     */
    suspend fun recoveryFontStyle() {
        getReplacedCoatList().forEach { coat ->
            val textModels = coat.getElement().getAllTextElements()
            textModels.forEach { textModel ->
                // 被替换的字体恢复
                if (getReplaceFontMap().containsKey(textModel)) {
                    // The map's values are non-null, so after the containsKey check this assertion
                    // cannot fail.
                    textModel.replaceFontByFontName(getReplaceFontMap()[textModel]!!)
                }

            }
            //恢复排版
            (coat as? SuspendableElement)?.apply {
                // Runs only after every text model of the coat has its font back, so layout
                // measures with the original fonts.
                relayout()
                elementEditor.refreshElement(coat)
                (this as? ElementCoat)?.apply {
                    elementEditor.updateElement(this)
                }
            }
        }
        // Cleared after the loop rather than inside it, so the list is not modified while being
        // iterated.
        getReplacedCoatList().clear()
        getReplaceFontMap().clear()
    }

    private fun getReplaceFontMap(): HashMap<TextElementModel, String> {
        return replaceFontMap
    }

    private fun getReplacedCoatList(): MutableList<ElementCoat> {
        return replacedCoatList
    }
}
