/*
 * Shows a home-page topic's templates as a grid of cover images, every cell sized from the first
 * resource's preview shape. The constructor measures once and stores one width and height, which
 * convert applies to each cell and to the image request. convert also attaches exposure data, a
 * VIP mark, a group count and a click that opens the template preview and logs an analytics event.
 * onBindViewHolder gives the footer row its own click into the whole topic.
 */
package com.pelvivia.pelvivia.ui.adapter.main

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ext.setResLogo
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.adapter.main.highlight.TopicClickListener
import com.pelvivia.pelvivia.ui.home.Home2Fragment
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean

/**
 * 首页专题：模版组
 */
class TemplateGroupsAdapter(private val moduleContentBean: ModuleContentBean, data: List<ResourcesBean>?) :
    BaseQuickAdapter<ResourcesBean, BaseViewHolder>(R.layout.item_template_group, data) {
    /**
     * Aspect-ratio bounds (width / height) that pick the column count in updateItemSize.
     */
    private val ratioLowThreshold: Float = 1F
    private val ratioHighThreshold: Float = 2F
    /**
     * Cell size in pixels shared by all rows; both stay 0 when the list is empty or the first item
     * has no preview, and then convert keeps the layout's own size.
     */
    private var item_height = 0
    private var item_width = 0

    init {
        if (!data.isNullOrEmpty()) {
            updateItemSize(data[0])
        }
    }

    /**
     * Splits the screen width left after a fixed dp allowance among the chosen columns, then
     * scales the height to keep the preview's ratio using integer math. Example: a 1080 px screen
     * at density 3 with a 300x400 preview gives ratio 0.75, so 3 columns: (1080 - 315) / 3 = 255
     * wide and 255 * 400 / 300 = 340 high.
     */
    private fun updateItemSize(resourcesBean: ResourcesBean) {
        resourcesBean.preview?.run {
            val screenWidth = DensityUtils.getScreenWidth(IxsatixApplication.getContext())
            val ratio = width.toFloat() / height
            val colCount: Float
            val itemSpace: Float
            // A ratio of exactly 1 lands here, so square previews also get 3 columns.
            if (ratio <= ratioLowThreshold) {//竖图3列
                colCount = 3.0f
                itemSpace = (screenWidth - DensityUtils.dp2px(IxsatixApplication.getContext(), 105)).toFloat()
            } else if (ratio >= ratioLowThreshold && ratio < ratioHighThreshold) { //横图2列
                colCount = 2.0f
                itemSpace = (screenWidth - DensityUtils.dp2px(IxsatixApplication.getContext(), 77)).toFloat()
            } else { //横图1列
                colCount = 1.0f
                itemSpace = (screenWidth - DensityUtils.dp2px(IxsatixApplication.getContext(), 211)).toFloat()
            }
            item_width = (itemSpace / colCount).toInt()
            item_height = item_width * height / width
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base class binds the row first; only the footer then gets the topic-level click,
        // while normal rows get theirs in convert.
        super.onBindViewHolder(holder, position)
        // 819: footer view type
        if (819 == holder.itemViewType) {
            holder.itemView.setOnClickListener(TopicClickListener(moduleContentBean.id, moduleContentBean.name))
        }
    }


    override fun convert(helper: BaseViewHolder, resourcesBean: ResourcesBean) {
        if (helper.itemView is ExposureDataReceiver) {
            (helper.itemView as ExposureDataReceiver).setExposureData(ExposureFactory.newTextExposure(Home2Fragment::class.java.simpleName,
                    moduleContentBean.id, resourcesBean.id, resourcesBean.title, resourcesBean.preview?.url,
                    moduleContentBean.id, moduleContentBean.name, null, null, "首页专题", null))
        }

        val imageView = helper.getView<IxsatixImageView>(R.id.iv_template)
        val layoutParams = imageView.layoutParams
        if (item_height != 0 && item_width != 0) {
            layoutParams.width = item_width
            layoutParams.height = item_height
        }
        imageView.layoutParams = layoutParams

        val iv_vip = helper.getView<ImageView>(R.id.iv_vip)
        iv_vip.setResLogo(resourcesBean)

        val tv_create_count = helper.getView<TextView>(R.id.tv_group_count)
        // The count badge appears only for groups of two or more templates.
        tv_create_count.visibility = if (resourcesBean.groupAmount > 1) View.VISIBLE else View.GONE
        tv_create_count.text = resourcesBean.groupAmount.toString()

        // Without a hex value, the cell shows a light grey background while the image loads.
        resourcesBean.preview?.let { previewBean ->
            imageView.setBackgroundColor(
                    if (previewBean.hex.isNullOrEmpty()) Color.argb(255, 232, 232, 232)
                    else Color.parseColor(previewBean.hex)
            )
            ImageLoader.loadImage(imageView, 4, previewBean.url, item_width, item_height,
                    ImageView.ScaleType.CENTER_CROP)
        }

        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Passes the topic's full resource list together with this item's template id so
                // the preview can start at the tapped template; the cast requires the item view's
                // context to be an Activity.
                TemplatePreViewV2Activity.launch(helper.itemView.context as Activity, moduleContentBean.id.toString(),
                        moduleContentBean.name, moduleContentBean.resources, resourcesBean.templateId.toString(), "首页")
                AnalyticsEvents.trackCommonTemplateClick(resourcesBean.id.toString(), resourcesBean.title, resourcesBean.preview?.url,
                        "首页专题", moduleContentBean.id.toString(), moduleContentBean.name, null, null, null)
            }
        })
    }
}
