/*
 * Binds each TopicTemplateBean to a cell of the topic grid. For each item it attaches exposure
 * analytics data, sets the VIP badge, shows the image-set count and loads a preview thumbnail. The
 * cell width is computed once when the adapter is created, and convert derives each cell's height
 * from the preview's aspect ratio. The constructor arguments feed only the exposure payload.
 */
package com.pelvivia.pelvivia.ui.topic.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ext.setResLogo
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.topic.TopicDetailsActivity
import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.shadowinterface.beans.topic.TopicDetailsBean
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean

class TopicDetailsAdapter(
    private val topicId: Int,
    private val topicTitle: String?,
    private val module: TopicDetailsBean.ModuleBean?,
    private val sourceFrom: String
) : BaseQuickAdapter<TopicTemplateBean,BaseViewHolder>(R.layout.item_topic_details_template) {

    /**
     * This is half the screen width after subtracting 30dp. For example, a 1080px screen at 3x
     * density gives (1080 - 90) / 2 = 495px.
     */
    private var itemWidth = (DensityUtils.getScreenWidth(IxsatixApplication.getContext()) -
            DensityUtils.dipToPx(IxsatixApplication.getContext(), 30f)) / 2

    override fun convert(helper: BaseViewHolder,item: TopicTemplateBean) {
        //暴光
        (helper.itemView as? ExposureDataReceiver)?.setExposureData(
            ExposureFactory.newTextExposure(TopicDetailsActivity::class.java.simpleName,
            topicId, item.id, item.title, item.preview?.url,
            topicId, topicTitle, module?.id.toString(), module?.title,
            sourceFrom, null
        ))

        helper.getView<ImageView>(R.id.iv_vip).setResLogo(item)

        //套图数量
        helper.getView<TextView>(R.id.tv_group_count).run {
            text = item.groupAmount.toString()
            // The count text is always set, but it is visible only when the set has two or more
            // images.
            visibility = if (item.groupAmount > 1) View.VISIBLE else View.GONE
        }

        //缩略图
        val preview = item.preview ?: return
        // This guards the division below against a zero width. In that case, and when there is no
        // preview, the cell's size and image are left untouched.
        if (item.previewWidth == 0) return
        // Integer arithmetic keeps the preview's aspect ratio. For example, 495 * 800 / 600 = 660.
        val itemHeight = itemWidth * item.preViewHeight / item.previewWidth
        helper.itemView.layoutParams = helper.itemView.layoutParams.apply {
            height = itemHeight
        }
        helper.getView<IxsatixImageView>(R.id.iv_topic_template).run {
            // The preload colour fills the cell until the image arrives.
            setBackgroundColor(item.preLoadColor)
            ImageLoader.loadImage(this, preview.url, itemWidth, itemHeight,
                ImageView.ScaleType.CENTER_CROP
            )
        }
    }
}
