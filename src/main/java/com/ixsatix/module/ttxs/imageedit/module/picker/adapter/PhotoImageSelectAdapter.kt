/*
 * Extends the selected-media list with a type 2 row that labels an image with its pixel size, read
 * from the file at bind time.
 */
package com.ixsatix.module.ttxs.imageedit.module.picker.adapter

import android.widget.TextView
import base.common.app.core.image.file.decode.size.ImageSizeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.module.imagepicker.data.PickerItem
import com.ixsatix.module.ttxs.photoedit.R

class PhotoImageSelectAdapter(deleteListener: CommonImagesSelectAdapter.SelectListener) : CommonImagesSelectAdapter(deleteListener) {
    init {
        addItemType(2, R.layout.item_photo_canvas_image_select_layout)
    }

    override fun bindExtraItem(helper: BaseViewHolder, item: PickerItem) {
        super.bindExtraItem(helper, item)
        val path = item.mediaFile.path
        val sizes = ImageSizeUtils.getImageSize(path)
        val tvSize = helper.getView<TextView>(R.id.tv_item_size)
        // sizes is used as width at index 0 and height at index 1, so an image of 1080 by 1920 is
        // shown as "1080x1920px".
        tvSize.text = String.format("%spx", "${sizes[0]}x${sizes[1]}")
    }
}
