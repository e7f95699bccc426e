/*
 * Binds each ResourcesBean of a highlight module into an item_highlight_type cell. Each cell gets
 * exposure data built from the module and item, a title, and an icon. The icon is loaded
 * center-cropped at a square size that is held in one field shared by all binds.
 */
package com.pelvivia.pelvivia.ui.home.adapter.main

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.home.Home2Fragment
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.focoplatform.exposure.ExposureData
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import java.util.Locale

/**
 * 亮点二级元素适配器
 */
class HighLightTypeAdapter(
    private val moduleBean: ModuleContentBean,
    data: List<ResourcesBean>?
) : BaseQuickAdapter<ResourcesBean, BaseViewHolder>(
    R.layout.item_highlight_type, data
) {

    /**
     * The field holds 40dp in pixels; convert reads it but never overwrites it, so every bind
     * sees the same value.
     */
    private var iconSize: Int = DensityUtils.dp2px(IxsatixApplication.getContext(), 40f)

    override fun convert(helper: BaseViewHolder, item: ResourcesBean) {
        val itemRoot = helper.itemView
        if (itemRoot is ExposureDataReceiver) {
            // A first-level category: this item is the primary filter under its parent, with no
            // second-level filter.
            itemRoot.setExposureData(ExposureData(
                Home2Fragment::class.java.simpleName,
                "${moduleBean.id}-${item.id}",
                AnalyticsEvents.exposeHighlight(
                    moduleBean.id, moduleBean.name, item.parentId, item.id, item.name, 0, null)
            ))
        }
        val icon = helper.getView<IxsatixImageView>(R.id.iv_icon)
        helper.setText(R.id.tv_title, item.name)
        // Without a preview, the title and exposure data are set and the icon is cleared.
        if (item.preview == null) {
            icon.setImageDrawable(null)
            return
        }
        // A null URL, or one ending in ".gif" in any letter case, sets the size to 0. Any other
        // URL uses the field's 40dp value.
        val loadSize = if (item.preview.url == null) {
            0
        } else {
            if (item.preview.url.lowercase(Locale.getDefault()).endsWith(".gif")) {
                0
            } else {
                iconSize
            }
        }

        val scaleType = ImageView.ScaleType.CENTER_CROP
        val iconUrl = item.preview.url
        // The icon is loaded at the chosen size in both dimensions.
        ImageLoader.loadImage(icon, iconUrl, loadSize, loadSize, scaleType)
    }

}
