/*
 * Binds arrow shape entries to list rows. Each row's preview is loaded through the shared
 * ImageLoader with a grey placeholder. A selected entry is tinted blue with SRC_ATOP, and other
 * entries have their tint cleared, following the bean's isSelected flag that the base adapter
 * keeps in sync.
 */
package com.ixsatix.module.ttxs.imageedit.arrow

import android.graphics.PorterDuff
import androidx.annotation.ColorInt
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.imageloader.ImageLoadOptions
import com.ixsatix.foundations.sdk.imageloader.ImageLoader
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.photoedit.R

class ArrowMenuShapeAdapter(data: List<ImageMarkResourceBean> = ArrayList()) : BaseArrowPropertyDataAdapter<ImageMarkResourceBean>(R.layout.item_photo_edit_arrow_menu_shape, data) {

    @ColorInt
    private val selectedTintColor: Int
    private val previewLoadOptions: ImageLoadOptions<*>

    /**
     * The tint color and load options are resolved once per adapter from the application context,
     * so every bound row reuses them.
     */
    init {
        val mContext = IxsatixApplication.getContext()
        selectedTintColor = mContext.resources.getColor(R.color.blue_a)
        previewLoadOptions = ImageLoadOptions<Any>()
        previewLoadOptions.placeholder(R.color.grey_b)
    }

    override fun bindItem(holder: BaseViewHolder, item: ImageMarkResourceBean, position: Int) {
        val imageView = holder.getView<IxsatixImageView>(R.id.iv_photo_edit_menu_shape)
        if (item.isSelected) {
            imageView.setColorFilter(selectedTintColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            // Clearing is needed because a recycled view may still carry the tint from a row that
            // was selected earlier.
            imageView.clearColorFilter()
        }
        // When there is no preview, no load call is made, so the view keeps whatever image it
        // already had.
        item.preview?.let { ImageLoader.getInstance().loadImage(it, imageView, previewLoadOptions) }
    }
}
