/*
 * Fills a list with canvas size presets, adding to the base adapter's binding the row padding, a
 * thumbnail, a name and a dimension label. A row click goes through validateSize first and reaches
 * the listener only when that check returns false.
 */
package com.ixsatix.module.ttxs.imageedit.module.picker.adapter

import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.ttxs.imageedit.model.bean.PainterSizeInfoBean
import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.adapter.BasePhotoSizeListAdapter
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.module.ttxs.photoedit.databinding.ItemPhotoCanvasSizeLayoutBinding

class CanvasSizeListAdapter(
    mActivity: FragmentActivity, listener: BasePhotoSizeListAdapter.PhotoSizeListener?

): BasePhotoSizeListAdapter<ItemPhotoCanvasSizeLayoutBinding>(
    mActivity, R.layout.item_photo_canvas_size_layout, listener) {
    override fun convert(vb: ItemPhotoCanvasSizeLayoutBinding, helper: BaseViewHolder, item: PainterSizeInfoBean) {
        super.convert(vb, helper, item)
        val position = helper.layoutPosition
        val lastIndex = itemCount - 1
        // The first row gets 14dp of top padding and every later row 7dp, with 7dp at the bottom
        // of each. Two adjacent rows therefore sit 7 + 7 = 14dp apart, the same as the gap above
        // the first row.
        vb.llRootView.setPadding(0, if (helper.layoutPosition == 0) DensityUtils.dp2px(appContext, 14f) else DensityUtils.dp2px(appContext, 7f), 0, DensityUtils.dp2px(appContext, 7f))
        // A nonzero drawable resource id takes precedence; otherwise icon is loaded through Glide.
        if (item.drawable != 0) {
            vb.ivThumb.setImageDrawable(getAppDrawable(item.drawable))
        } else {
            Glide.with(mContext).load(item.icon).into(vb.ivThumb)
        }
        vb.tvSizeName.text = item.name
        // For example, realWidthStr 1080, realHeightStr 1920 and unit px give "1080 x 1920 px".
        vb.tvSizeSpec.text = String.format("%s x %s %s", item.realWidthStr, item.realHeightStr, item.unit)
        vb.llRootView.setOnClickListener {
            // When validateSize returns true the click stops here, so neither listener callback
            // fires.
            if (validateSize(item, false, false)) {
                return@setOnClickListener
            }
            listener?.onSizeItemClick(item)
            // helper.layoutPosition is read at click time rather than bind time, so it reflects
            // where the row sits now.
            listener?.onSizeItemSelected(helper.layoutPosition, item)
        }
    }
}
