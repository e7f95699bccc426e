/*
 * Binds square preview tiles for one topic's templates, four to a row. Tile width is computed once
 * from the screen width minus fixed dp insets. Each bind sizes the tile, shows a colour
 * placeholder, loads the preview at that size and attaches exposure data built from the
 * constructor's topic id and title.
 */
package com.pelvivia.pelvivia.ui.material.adapter

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.material.MaterialPackageActivity
import com.ixsatix.shadowinterface.beans.topic.TopicTemplateBean
import com.ixsatix.focoplatform.utils.getScreenWidth
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DensityUtils

class MaterialPackageAdapter(private val topicId: Long = 0, private val topicTitle: String? = null) : BaseQuickAdapter<TopicTemplateBean, BaseViewHolder>(R.layout.item_materials_group) {

    /**
     * Example at 1080 px width and density 3: 66 dp is 198 px and 36 dp is 108 px, so (1080 − 198
     * − 108) / 4 = 193 after integer division. The value is computed lazily on first bind and not
     * recomputed afterwards.
     */
    private val itemWidth: Int by lazy {
        ((getScreenWidth() - DensityUtils.dp2px(IxsatixApplication.getContext(), 33 * 2f) - DensityUtils.dp2px(IxsatixApplication.getContext(), 18 * 2f)) / 4)
    }

    override fun convert(helper: BaseViewHolder, item: TopicTemplateBean) {
        // The item layout's root must itself be an ImageView, otherwise this cast throws
        // ClassCastException.
        val imageView = helper.itemView as ImageView
        val layoutParams = imageView.layoutParams.also {
            it.width = itemWidth
            it.height = itemWidth
        }
        imageView.layoutParams = layoutParams
        item.preview?.let { preview ->
            val colorDrawable = ColorDrawable().also {
                // The fallback argb value is the same colour as the hex placeholder used by the
                // other element adapters.
                it.color = if (preview.hex.isNullOrEmpty()) Color.argb(0xff, 0xe8, 0xe8, 0xe8) else Color.parseColor(preview.hex)
            }
            imageView.setImageDrawable(colorDrawable)
            // Loading at itemWidth on both axes keeps the decoded bitmap the same size as the
            // square tile.
            ImageLoader.loadImage(imageView, preview.url, itemWidth, itemWidth, ImageView.ScaleType.FIT_CENTER)
        }

        (helper.itemView as? ExposureDataReceiver)?.setExposureData(
                ExposureFactory.newTemplateExposure(MaterialPackageActivity::class.java.simpleName, 0, item.id,
                        item.title, item.preview?.url, topicId, topicTitle, null, null, "工具预览页", null))
    }

}
