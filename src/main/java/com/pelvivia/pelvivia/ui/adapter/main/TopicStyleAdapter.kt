/*
 * Shows a topic's sub-topics as cover images whose size and spacing are fixed once from the first
 * topic's preview. The constructor computes the width, height, end margin and bottom margin.
 * convert writes them onto each row, whose root view is itself the ImageView, before loading a
 * size-matched image with the preview colour as placeholder.
 */
package com.pelvivia.pelvivia.ui.adapter.main

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.home.Home2Fragment
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.ImageLoader2
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.shadowinterface.beans.home.TopicBean

class TopicStyleAdapter(private val mResourcesBean: ResourcesBean, data: List<TopicBean>) :
    BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.item_topic_style, data) {

    /**
     * Pixel values shared by every row; they stay 0 when the list is empty or the first topic
     * lacks a preview, and convert still applies them.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    private var marginEnd = 0
    private var marginBottom = 0

    init {
        if (data.isNotEmpty()) {
            updateItemSize(data[0])
        }
    }

    /**
     * A ratio at or below 1 gives 3 columns with tight margins; wider images get 2 columns with
     * larger ones. Example: a 1080 px screen at density 3 with a 1600x900 preview takes the
     * 2-column branch: (1080 - 243) / 2 = 418 wide and 418 * 900 / 1600 = 235 high.
     */
    private fun updateItemSize(topicBean: TopicBean) {
        topicBean.preview?.run {
            val screenWidth = DensityUtils.getScreenWidth(IxsatixApplication.getContext())
            val colWidth: Float

            if (width.toFloat() / height <= 1) {//竖图3列
                marginEnd = DensityUtils.dp2pxFloat(IxsatixApplication.getContext(), 2.0f)
                marginBottom = DensityUtils.dp2pxFloat(IxsatixApplication.getContext(), 6.0f)
                colWidth = ((screenWidth - DensityUtils.dp2px(IxsatixApplication.getContext(), 55)).toFloat()) / 3.0f
            } else {//横图2列
                marginEnd = DensityUtils.dp2pxFloat(IxsatixApplication.getContext(), 16.0f)
                marginBottom = DensityUtils.dp2pxFloat(IxsatixApplication.getContext(), 24.0f)
                colWidth = ((screenWidth - DensityUtils.dp2px(IxsatixApplication.getContext(), 81)).toFloat()) / 2.0f
            }
            imageWidth = colWidth.toInt()
            imageHeight = imageWidth * height / width
        }
    }

    override fun convert(helper: BaseViewHolder, item: TopicBean) {
        if (helper.itemView is ExposureDataReceiver) {
            (helper.itemView as ExposureDataReceiver).setExposureData(ExposureFactory.newTopicExposure(
                Home2Fragment::class.java.simpleName,
                mResourcesBean.id, "首页", item.id, item.title
            ))
        }

        val imageView: ImageView = helper.itemView as ImageView
        // The cast requires the row's parent to supply margin-capable layout params.
        val layoutParams = imageView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        layoutParams.marginEnd = marginEnd
        layoutParams.bottomMargin = marginBottom
        imageView.layoutParams = layoutParams

        item.preview?.let {
            // A missing or unparsable hex falls back to the same light grey, so the catch keeps a
            // bad colour string from stopping the bind.
            val backgroundColor: ColorDrawable = try {
                ColorDrawable(Color.parseColor(it.hex ?: "#e8e8e8"))
            } catch (e: Exception) {
                ColorDrawable(Color.parseColor("#e8e8e8"))
            }
            // Requests the image at the cell size, both through the URL built by buildOssUrl and
            // through override, and shows the colour while loading or when the built URL is null.
            GlideApp.with(imageView)
                .load(ImageLoader2.getInstance().buildOssUrl(it.url, imageWidth, imageHeight))
                .fallback(backgroundColor)
                .placeholder(backgroundColor)
                .override(imageWidth, imageHeight)
                .into(imageView)
        }
    }
}
