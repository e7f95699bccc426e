/*
 * Binds horizontally scrolling topic cards. Each card shows a preview image sized from its aspect
 * ratio and a title, and opens topic details when tapped. convert runs for every bound item: it
 * attaches exposure data, fixes a 110dp barrier view, and computes the image size. It also sets
 * edge margins by comparing layoutPosition with data.size, and installs a click handler. Exposure
 * and click tracking share the "$key-类目/尺寸入口" label and the item id.
 */
package com.pelvivia.pelvivia.ui.home.adapter.child

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.topic.TopicDetailsActivity
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.focoplatform.exposure.ExposureData
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewPadding
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView

/**
 * 首页-水平滚动卡片（尺寸入口、素材入口）
 * itemHeight=110
 */
class HomeMixTopicChildAdapter(private val key: String, data: List<ResourcesBean>) :
    BaseQuickAdapter<ResourcesBean, BaseViewHolder>(R.layout.item_home_mix_topic_item, data) {


    override fun convert(helper: BaseViewHolder, item: ResourcesBean) {
        (helper.itemView as? ExposureDataReceiver)?.setExposureData(
            ExposureData(
                key, "$key-${item.id}", AnalyticsEvents.exposeTopic(
                    "$key-类目/尺寸入口",
                    item.id.toString(),
                    item.title
                )
            )
        )
        // The barrier's 110dp height matches the 110dp cap on the image height below.
        helper.itemView.findViewById<View>(R.id.v_barrier)?.run {
            setUIViewSize(heightDp = 110f)
            setUIViewMargins(bottomDp = 10f)
        }

        helper.itemView.findViewById<IxsatixImageView>(R.id.iv_size)?.run {
            // Only the first and last positions get 14dp outer margins. Inner sides use 8dp, which
            // leaves 16dp between neighbouring images.
            setUIViewMargins(
                leftDp = if (helper.layoutPosition == 0) 14f else 8f,
                rightDp = if (helper.layoutPosition == data.size - 1) 14f else 8f,
                bottomDp = 10f
            )
            if (item.preview == null) {
                visibility = View.INVISIBLE
                setUIViewSize(62f, 62f)
            }
            item.preview?.let {
                visibility = View.VISIBLE
                //高度为>110，则固定用110f
                var ivWidth = 62f
                var ivHeight = 62f
                // Both sides start at 62dp. A tall preview grows in height up to 110dp, a wide one
                // grows in width up to 116dp, and a square one stays 62x62. For example, 100x200
                // gives 124, which is capped to 110; 100x150 gives about 93; 300x100 gives 186,
                // which is capped to 116.
                when {
                    it.height > it.width -> {
                        val newHeight = ivWidth * 1F / (it.width * 1F / it.height)
                        if (newHeight > 110) {
                            ivHeight = 110f
                        } else {
                            ivHeight = newHeight
                        }
                    }
                    it.width > it.height -> {
                        val newWidth = it.width * 1F / it.height * ivHeight
                        if (newWidth > 2 * ivWidth - 8) {
                            ivWidth = 2 * ivWidth - 8
                        } else {
                            ivWidth = newWidth
                        }
                    }
                }

                setUIViewSize(
                    ivWidth,
                    ivHeight
                )
                // The requested load size is twice the computed numbers, truncated to Int before
                // doubling, so 93.3 becomes 186.
                ImageLoader.loadImage(
                    this,
                    0,
                    it.url,
                    ivWidth.toInt() * 2,
                    ivHeight.toInt() * 2,
                    ImageView.ScaleType.FIT_XY
                )
            }
        }

        // The title's outer margins follow the same first and last rule as the image, but use
        // 10dp.
        helper.itemView.findViewById<IxsatixTextView>(R.id.tv_title)?.run {
            setUIViewMargins(
                leftDp = if (helper.layoutPosition == 0) 10f else 0f,
                rightDp = if (helper.layoutPosition == data.size - 1) 10f else 0f,
                bottomDp = 10f
            )

            text = item.title
        }

        helper.itemView.setUIViewPadding(topDp = 15f)
        // Starts TopicDetailsActivity with the title, id, label and key, passing null as the
        // fourth argument. It then tracks the click under the same label.
        helper.itemView.setOnClickListener {
            //打开专题
            TopicDetailsActivity.startWithModule(
                it.context,
                item.title,
                item.id.toString(), null, "$key-类目/尺寸入口")
            AnalyticsEvents.trackTopicClick(
                "$key-类目/尺寸入口",
                item.id.toString(), item.title
            )
        }
    }

}
