/*
 * Sizes and loads topic cover images for one resource, using a single cell size for every row.
 * init derives that size from the first topic's preview aspect ratio. convert then records
 * exposure data when the row supports it, resizes the row's ImageView, and loads the cover through
 * Glide at exactly that size with a colour placeholder.
 */
package com.pelvivia.pelvivia.ui.home.adapter.main

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.home.Home2Fragment
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.shadowinterface.beans.home.TopicBean
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.ImageLoaderManager
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp

class TopicStyleAdapter(private val resourcesBean: ResourcesBean, data: List<TopicBean>) :
    BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.item_topic_style, data) {
    private var itemWidth = 0
    private var itemHeight = 0

    init {
        if (data.isNotEmpty()) {
            updateItemSize(data[0])
        }
    }

    /**
     * Square or portrait previews give three per row and wider ones give two; the subtracted width
     * is 12 per column plus 61, passed through dp. Example: an 800x1200 preview gives pw 3, so 97
     * is subtracted; if that is 291px on a 1080px screen, the width is (1080-291)/3 = 263 and the
     * height is 263*1200/800 = 394.
     */
    private fun updateItemSize(item: TopicBean) {
        item.preview?.let {
            val sw = DensityUtils.getScreenWidth(IxsatixApplication.getContext())
            val pw = if (it.width.toFloat() / it.height <= 1.0f) 3f else 2F
            itemWidth = ((sw - adaptPx((12f * pw + 61f).toFloat())) / pw).toInt()
            itemHeight = itemWidth * it.height / it.width
        }
    }

    override fun convert(helper: BaseViewHolder, item: TopicBean) {
        // 曝光数据绑定
        val itemView = helper.itemView
        if (itemView is ExposureDataReceiver) {
            itemView.setExposureData(
                ExposureFactory.newTopicExposure(
                    Home2Fragment::class.java.simpleName,
                    resourcesBean.id,
                    "首页",
                    item.id.toInt(),
                    item.title
                )
            )
        }
        // The root view of the row layout must itself be an ImageView with margin layout params,
        // or these casts fail.
        val imageView = helper.itemView as ImageView
        val lp = imageView.layoutParams as ViewGroup.MarginLayoutParams
        lp.width = itemWidth
        lp.height = itemHeight
        imageView.layoutParams = lp
        if (item.preview != null) {
            var placeDrawable: ColorDrawable
            // A null hex uses the default grey. An unparsable hex makes parseColor throw, which is
            // caught and falls back to the same grey. The resulting drawable serves as both the
            // placeholder and the error image.
            try {
                placeDrawable = ColorDrawable(Color.parseColor(item.preview?.hex ?: "#e8e8e8"))
            } catch (e: Exception) {
                placeDrawable = ColorDrawable(Color.parseColor("#e8e8e8"))
            }
            GlideApp.with(imageView)
                .load(
                    ImageLoaderManager.getInstance()
                        .buildUrl(item.preview!!.url, itemWidth, itemHeight)
                )
                .placeholder(placeDrawable)
                .error(placeDrawable)
                .override(itemWidth, itemHeight)
                .into(imageView)
        }
    }
}
