/*
 * Shows purchased templates as a two-column grid, sizing each card to its preview's aspect ratio.
 * Tapping a card opens the editor for that resource. All cards share one column width, computed
 * once from the screen width.
 */
package com.pelvivia.pelvivia.ui.template.adapter

import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.preview.editor.gotoEditor
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView

class TemplateAdapter : BaseQuickAdapter<ResourcesBean,BaseViewHolder>(R.layout.item_template){

    // Two columns with 30dp of total horizontal spacing
    private val itemWidth = (DensityUtils.getScreenWidth(IxsatixApplication.getContext())
            - DensityUtils.dp2px(IxsatixApplication.getContext(), 30f)) / 2

    /**
     * Runs for each bound row and re-registers the click listener, because recycled holders are
     * reused for other beans.
     */
    override fun convert(helper: BaseViewHolder, bean: ResourcesBean) {
        helper.itemView.setOnClickListener {
            (this.mContext as? FragmentActivity)?.run {
                gotoEditor(bean)
            }
        }
        // Without a preview, the image is cleared and the row wraps its content.
        bean.preview?.also {
            val imageView = helper.getView<IxsatixImageView>(R.id.iv_template)
            // Keep the preview's aspect ratio at the fixed column width
            val itemHeight = itemWidth * it.height / it.width
            ImageLoader.loadImage(imageView, it.url, itemWidth, itemHeight, ImageView.ScaleType.CENTER_CROP)
            // Assigning the params back, not just mutating them, makes the view lay out again at
            // the new height.
            helper.itemView.layoutParams = helper.itemView.layoutParams.apply {
                height = itemHeight
            }
        } ?: run {
            helper.getView<IxsatixImageView>(R.id.iv_template).setImageDrawable(null)
            helper.itemView.layoutParams = helper.itemView.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }
}
