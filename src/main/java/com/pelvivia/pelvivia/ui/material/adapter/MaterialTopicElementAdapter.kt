/*
 * Binds topic cells, each one a material package, in the same cell layout the resource adapter
 * uses, but at 136 dp with a centre-cropped rounded preview. Each bind attaches topic exposure
 * data under a fixed page label. A click reports the topic click and opens the package screen with
 * the topic id, the topic title and this adapter's title.
 */
package com.pelvivia.pelvivia.ui.material.adapter

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.material.MaterialFragment
import com.pelvivia.pelvivia.ui.material.MaterialPackageActivity
import com.ixsatix.shadowinterface.beans.home.TopicBean
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.foundations.sdk.imageloader.ImageLoadCallback
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView

class MaterialTopicElementAdapter(val title: String, data: List<TopicBean>) :
        BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.item_material_center_element, data) {
    override fun convert(helper: BaseViewHolder, item: TopicBean) {
        (helper.itemView as? ExposureDataReceiver)?.setExposureData(
                ExposureFactory.newTopicExposure(MaterialFragment::class.java.simpleName,
                        item.id.toInt(), "工具页-素材包", item.id.toInt(), item.title
                ))
        // Reapplied on every bind because the holder may be recycled.
        helper.itemView.setUIViewMargins(rightDp = 12f, bottomDp = 13f)
        val imageView = helper.itemView.findViewById<IxsatixImageView>(R.id.iv_image)
        imageView.setUIViewSize(136f, 136f)
        item.preview?.let {
            // A non-empty but malformed hex makes Color.parseColor throw IllegalArgumentException.
            imageView.setBackgroundColor(if (it.hex.isNullOrEmpty()) Color.parseColor("#e8e8e8") else Color.parseColor(it.hex))
            val radii = adaptPx(8f).toInt()
            // Unlike the 90 dp resource cells, CENTER_CROP fills the whole 136 dp square and may
            // crop the preview's edges.
            ImageLoader.loadRoundImage(imageView, radii, it.url, adaptPx(136f).toInt(), adaptPx(136f).toInt(), ImageView.ScaleType.CENTER_CROP, object : ImageLoadCallback<Bitmap> {
                override fun onSuccess(data: Bitmap?, fromMemory: Boolean) {
                    // The placeholder colour is cleared only on success, so it stays visible after
                    // a failed load.
                    imageView.background = null
                }
                override fun onError(exception: Exception?) {
                }
            })
        }
        helper.itemView.setOnClickListener {
            AnalyticsEvents.trackTopicClick("工具页-素材包", item.id.toString(), item.title)
            // The topic id is passed as a string and the same page label used for tracking goes
            // along; the last argument is the adapter-level title, not the item's own title.
            MaterialPackageActivity.start(it.context, item.id.toString(), item.title, "工具页-素材包", title)

        }
    }
}
