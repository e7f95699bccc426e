/*
 * Binds saved design records (ResourcesBean) into a grid of preview cards for the record screen,
 * and keeps a delete mode with per-item selection. Each bind in convert attaches exposure-tracking
 * data, sizes the preview to a fixed width with a clamped height, loads the image (a locally
 * cached copy when available) and shows the selection tick only in delete mode. The selection
 * lives on the beans themselves (isSelected), so getSelectedCount and setDeleteMode read and reset
 * the same list the adapter displays.
 */
package com.pelvivia.pelvivia.ui.record.adapter

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.record.MappingRecordFragment
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.ext.setRoundCorner
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.gdstorage.GDFileStorage

class MappingRecordAdapter(data: MutableList<ResourcesBean>) :
    BaseQuickAdapter<ResourcesBean, BaseViewHolder>(R.layout.item_mapping_record, data) {
    private var deleteMode = false

    /**
     * Width-to-height limits: a portrait preview narrower than 9:16 or a landscape one wider than
     * its reciprocal (about 16:9) gets a fixed height instead of a proportional one.
     */
    private val portraitRatio = 0.5625F
    private val landscapeRatio = 1.7777778F
    private val itemMaxHeight by lazy { adaptPx(184F) }
    private val itemMinHeight by lazy { adaptPx(58.5F) }
    private val itemWidth by lazy { adaptPx(104F) }

    override fun convert(helper: BaseViewHolder, item: ResourcesBean) {
        (helper.itemView as? ExposureDataReceiver)?.setExposureData(
            ExposureFactory.newTemplateExposure(
                MappingRecordFragment::class.java.simpleName,
                item.id,
                item.id,
                item.title,
                item.preview?.url,
                0L,
                null,
                null,
                null,
                "作图记录",
                null
            )
        )
        helper.getView<IxsatixImageView?>(R.id.iv_template)?.apply {
            val preview = item.preview
            preview?.let { c ->
                val ratio = (c.width * 1F) / c.height
                // Keeps the preview's aspect ratio at the fixed card width, e.g. a 1080x1920
                // preview gives itemWidth * 1920 / 1080, about 1.78 times the width.
                var height = itemWidth / c.width * c.height
                /**
                 * 如果竖图比例 < 9 / 16
                 */
                if (c.height > c.width && portraitRatio > ratio) {
                    height = itemMaxHeight
                } else if (c.height < c.width && landscapeRatio < ratio) {
                    height = itemMinHeight
                }
                setUIViewSize(itemWidth, height, false)
                setRoundCorner(7F)
                // Shows the preview's own hex color, or light grey when it has none, behind the
                // image while it loads.
                setBackgroundColor(if (c.hex.isNullOrEmpty()) Color.argb(255, 232, 232, 232) else Color.parseColor(c.hex))
                // A null url becomes an empty string. Non-empty urls are swapped for a cached file
                // path when the storage layer has one, falling back to the remote url.
                var needLoadUrl: String = c.url ?: ""
                if (needLoadUrl.isNotEmpty()) {
                    needLoadUrl = GDFileStorage.getCachedFilePath(needLoadUrl) ?: needLoadUrl
                }
                ImageLoader.loadImage(this, 6, needLoadUrl, itemWidth.toInt(), height.toInt(), ImageView.ScaleType.CENTER_CROP)
            }
        }
        helper.getView<ImageView>(R.id.iv_selected)?.apply {
            setUIViewSize(30F, 30F)
            // The tick appears only when delete mode is on and this item is selected, so leaving
            // delete mode hides every tick once rows are rebound.
            visibility =
                if (deleteMode && item.isSelected) View.VISIBLE else View.GONE
        }
    }

    /**
     * Counts selected beans across the whole data list, not only the visible rows.
     */
    fun getSelectedCount(): Int {
        var count = 0
        data.forEach {
            if (it.isSelected) count++
        }
        return count
    }

    /**
     * Leaving delete mode clears every selection. Nothing here notifies the adapter, so rows show
     * the new state only after the caller triggers a rebind.
     */
    fun setDeleteMode(isDeleteMode: Boolean) {
        this.deleteMode = isDeleteMode
        if (!isDeleteMode) {
            data.forEach {
                it.isSelected = false
            }
        }
    }

}
