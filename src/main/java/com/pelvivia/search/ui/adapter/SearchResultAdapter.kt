/*
 * Binds search result cards. Each card gets exposure data for impression tracking when its view is
 * an ExposureDataReceiver, a VIP badge, a preview sized from its aspect ratio, and a click that opens a
 * Flutter page chosen by type. Only the template path also records an exposure event on click.
 */
package com.pelvivia.search.ui.adapter

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.search.R
import com.pelvivia.search.ui.fragment.SearchResultChildFragment
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.pelvivia.pelvivia.ext.setResLogo
import com.pelvivia.pelvivia.image.ImageLoader
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.setUIViewPadding
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import java.util.Locale

class SearchResultAdapter(data: List<ResourcesBean>) :
    BaseQuickAdapter<ResourcesBean, BaseViewHolder>(R.layout.item_search_result_template, data) {
    override fun convert(helper: BaseViewHolder, item: ResourcesBean) {
        helper.itemView.apply {
            // Views that are not an ExposureDataReceiver get no exposure data; the item id is passed
            // twice, and the label is the search-results text.
            val familViwe = this as? ExposureDataReceiver
            familViwe?.let {
                it.setExposureData(ExposureFactory.newTemplateExposure(
                    SearchResultChildFragment::class.java.simpleName,
                    item.id,
                    item.id,
                    item.title,
                    item.preview?.url,
                    0L,
                    null,
                    null,
                    null,
                    "搜索结果",
                    null
                ))
            }
        }
        val ivVip = helper.getView<ImageView>(R.id.iv_vip)
        ivVip.setResLogo(item)
        item.preview?.let { preview ->
            if (item.previewWidth != 0) {
                val width = adaptPx(166F)
                // Height keeps the preview's aspect ratio: a 500 by 750 preview shown 166dp wide
                // gets 249dp tall, in pixels.
                val height = item.preViewHeight * width / item.previewWidth
                val ivTopicTemplate = helper.getView<IxsatixImageView>(R.id.iv_topic_template)
                ivTopicTemplate.layoutParams = ivTopicTemplate.layoutParams.apply {
                    this.width = width.toInt()
                    this.height = height.toInt()
                }
                // The preload color fills the view while the image loads.
                ivTopicTemplate.setBackgroundColor(item.getPreLoadColor())
                ImageLoader.loadImage(
                    ivTopicTemplate,
                    preview.url,
                    width.toInt(),
                    height.toInt(),
                    ImageView.ScaleType.CENTER_CROP
                )
            }
        }
        helper.itemView.setUIViewPadding(5.5F, 11F, 5.5F)
        // The listener is replaced on every bind, so it always holds the current item.
        helper.itemView.setOnClickListener {
            with(item) {
                // The type match ignores case, so PLOG and Plog also open the mark page.
                if (type.lowercase(Locale.getDefault()) == "plog") {
                    val url = "/mark?markId=$id&materialUpdateAt=${updatedAt.toLong()}"
                    FlutterRouter.openPage(helper.itemView.context, url)
                } else {
                    // templateId fills both the selected template and the template list, and
                    // source_from marks the entry as search.
                    FlutterRouter.openPage(
                        helper.itemView.context,
                        "/templates?topic_id=0&topic_title=0&template_sel_id=$templateId&template_list=$templateId&source_from=搜索"
                    )
                    AnalyticsEvents.trackCommonTemplateClick(
                        id.toString(),
                        title,
                        preview?.url,
                        "搜索结果",
                        id.toString(),
                        name,
                        null,
                        null,
                        null
                    )
                }
            }
        }
    }
}
