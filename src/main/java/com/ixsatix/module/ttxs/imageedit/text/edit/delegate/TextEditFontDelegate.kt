/*
 * Attaches the font picker to the poster text-editing layout by taking its three views from
 * FragmentTextEditPosterBinding. It also requires a view model that can reach the text element
 * being edited.
 */
package com.ixsatix.module.ttxs.imageedit.text.edit.delegate

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixsatix.module.ttxs.imageedit.text.edit.ui.TextEditorFragment
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentTextEditPosterBinding
import com.ixsatix.painter.editor.model.TextElementModel

class TextEditFontDelegate(fragment: TextEditorFragment, viewModel: TextEditFontViewModel) : BaseTextFontDelegate<FragmentTextEditPosterBinding>(fragment, viewModel) {
    override val lineView: View
        get() = vb.viewLine
    override val tabFontsTypeLayout: RecyclerView
        get() = vb.tabFontsTypeLayout
    override val tabFontsLayout: ViewPager2
        get() = vb.tabFontsLayout

    override fun bindView(view: View?): FragmentTextEditPosterBinding?  = view?.let { FragmentTextEditPosterBinding.bind(it) }


    /**
     * statue is a View visibility constant such as View.VISIBLE or View.GONE. It is applied to the
     * wrapper around the tab row, not to the tab RecyclerView itself.
     */
    fun setTypeLayoutVisible(statue:Int){
        vb.llTabFontsTypeLayout.visibility = statue
    }
    interface TextEditFontViewModel:FontViewModel{
        fun getTextElementModel():TextElementModel?
        fun textUpdateTextRenderer()
    }
}
