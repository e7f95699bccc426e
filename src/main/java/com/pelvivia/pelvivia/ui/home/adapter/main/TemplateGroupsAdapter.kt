/*
 * Shows a group of template previews as equally sized cells, each preview drawn over a colour
 * background, and opens the template preview screen when a cell is tapped. The cell size is
 * computed once, in init, from the aspect ratio of the first item's preview, so every cell in the
 * group shares it. convert fills each row: it attaches exposure data when the row view supports
 * it, applies the shared size, binds the VIP badge, loads the image and sets a click handler that
 * both opens the preview and records a tracking event. onBindViewHolder also gives rows of view
 * type 819 a listener built from the group's id, name and key.
 */
package com.pelvivia.pelvivia.ui.home.adapter.main

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.home.Home2Fragment
import com.pelvivia.pelvivia.ui.home.adapter.main.listener.TemplateItemClickListener
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.pelvivia.pelvivia.ext.setResLogo
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.focoplatform.exposure.ExposureData
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents

/**
 * 模板组
 */
class TemplateGroupsAdapter(
    private val key: String,
    private val moduleContentBean: ModuleContentBean,
    data: List<ResourcesBean>?
) : BaseQuickAdapter<ResourcesBean, BaseViewHolder>(R.layout.item_template_group, data) {
    /**
     * Shared cell size in pixels. It stays 0 when the list is empty or the first item has no
     * preview, and convert then leaves the image's layout params unchanged.
     */
    private var itemWidth = 0
    private var itemHeight = 0

    init {
        if (!data.isNullOrEmpty()) {
            updateItemSize(data[0])
        }
    }

    /**
     * Previews at 16:9 or wider get two columns after subtracting 53dp from the screen width;
     * narrower ones get three after subtracting 99dp. Example: a 1920x1080 preview gives a rate of
     * 1.78, so on a 1080px screen where 53dp is 159px the width is (1080-159)/2 = 460 and the
     * height is 460*1080/1920 = 258 after integer division.
     */
    private fun updateItemSize(item: ResourcesBean) {
        item.preview?.let {
            val screenWidth = DensityUtils.getScreenWidth(IxsatixApplication.getContext())
            val rate = it.width.toFloat() / it.height
            itemWidth = if (rate >= 16f / 9) {
                (screenWidth - DensityUtils.dp2px(IxsatixApplication.getContext(), 53)) / 2
            } else {
                (screenWidth - DensityUtils.dp2px(IxsatixApplication.getContext(), 99)) / 3
            }
            itemHeight = itemWidth * it.height / it.width
        }
    }

    override fun convert(helper: BaseViewHolder, item: ResourcesBean) {
        // 曝光数据绑定
        val itemView = helper.itemView
        if (itemView is ExposureDataReceiver) {
            itemView.setExposureData(
                ExposureData(
                    Home2Fragment::class.java.simpleName,
                    "${moduleContentBean.id}-${item.id}",
                    AnalyticsEvents.buildCommonTemplateExpose(
                        item.id.toString(),
                        item.title,
                        item.preview?.url,
                        key,
                        moduleContentBean.id.toString(),
                        moduleContentBean.name,
                        null, null, null
                    )
                )
            )
        }
        val ivTemplate: ImageView = helper.getView<IxsatixImageView>(R.id.iv_template)
        val lp = ivTemplate.layoutParams
        if (itemHeight != 0 && itemWidth != 0) {
            lp.width = itemWidth
            lp.height = itemHeight
        }
        ivTemplate.layoutParams = lp
        val ivVip = helper.getView<ImageView>(R.id.iv_vip)
        ivVip.setResLogo(item)
        // Items without a preview get neither a background nor an image. A null or empty hex falls
        // back to opaque light grey (232, 232, 232).
        item.preview?.let {
            ivTemplate.setBackgroundColor(
                if (it.hex.isNullOrEmpty()) Color.argb(
                    255, 232, 232, 232
                ) else Color.parseColor(it.hex)
            )
            ImageLoader.loadImage(
                ivTemplate,
                6,
                it.url,
                itemWidth,
                itemHeight,
                ImageView.ScaleType.CENTER_CROP
            )
        }
        helper.itemView.setOnClickListener {
            TemplatePreViewV2Activity.launch(
                helper.itemView.context as Activity,
                moduleContentBean.id.toString(),
                moduleContentBean.name,
                moduleContentBean.resources,
                item.templateId.toString(),
                key
            )
            AnalyticsEvents.trackCommonTemplateClick(
                item.id.toString(),
                item.title,
                item.preview?.url ?: "",
                key,
                moduleContentBean.id.toString(),
                moduleContentBean.name,
                null,
                null,
                null
            )
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // footer view
        val itemType = holder.itemViewType
        if (819 == itemType) {
            holder.itemView.setOnClickListener(
                TemplateItemClickListener(moduleContentBean.id, moduleContentBean.name, key)
            )
        }
    }
}
