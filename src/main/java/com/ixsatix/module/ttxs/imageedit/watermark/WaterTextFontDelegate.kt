/*
 * Adapts the shared font-picking delegate to the watermark font panel. It gives the base class the
 * type tab list, the pager and the divider from the watermark font layout binding. Its view model
 * must also supply the edited watermark element and a way to push an updated element back.
 */
package com.ixsatix.module.ttxs.imageedit.watermark

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixsatix.module.ttxs.imageedit.text.edit.delegate.BaseTextFontDelegate
import com.ixsatix.module.ttxs.imageedit.watermark.tab.WatermarkEditFontFragment
import com.ixsatix.module.ttxs.photoedit.databinding.FragmentWatermarkEditFontBinding
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel

class WaterTextFontDelegate(
    fragment: WatermarkEditFontFragment,
    viewModel: WaterTextFontViewModel
) : BaseTextFontDelegate<FragmentWatermarkEditFontBinding>(fragment, viewModel) {
    interface WaterTextFontViewModel : BaseTextFontDelegate.FontViewModel {
        val waterElementModel: WatermarkElementModel?
        fun updateWatermarkElement(element: WatermarkElementModel)
    }

    override fun getTabFontsTypeLayout(): RecyclerView = binding.tabFontsTypeLayout

    override fun getTabFontsLayout(): ViewPager2 = binding.tabFontsLayout

    override fun getLineView(): View = binding.viewLine

    /**
     * Returns null when no delegate view is given, so a binding exists only once the view does.
     */
    override fun bindBinding(delegateView: View?) = delegateView?.let {
        FragmentWatermarkEditFontBinding.bind(delegateView)
    }
}
