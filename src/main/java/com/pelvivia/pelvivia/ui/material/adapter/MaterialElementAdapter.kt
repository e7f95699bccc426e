/*
 * Binds the resource cells inside one module. Each bind attaches exposure data, sizes the cell and
 * loads a rounded preview over a colour placeholder, then adds a badge icon. A click reports the
 * resource click and opens the mark tool named by the filter detail of the module passed to the
 * constructor, so every cell in one adapter opens the same tool.
 */
package com.pelvivia.pelvivia.ui.material.adapter

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.focoplatform.utils.analytics.ExposureFactory
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.ixsatix.flutter.router2.Router
import com.pelvivia.pelvivia.ui.material.MaterialFragment
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.pelvivia.pelvivia.ext.setResLogo
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.foundations.sdk.imageloader.ImageLoadCallback
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView

class MaterialElementAdapter(private val from: String, private val moduleContentBean: ModuleContentBean, data: List<ResourcesBean>) :
        BaseQuickAdapter<ResourcesBean, BaseViewHolder>(R.layout.item_material_center_element, data) {
    override fun convert(helper: BaseViewHolder, item: ResourcesBean) {
        (helper.itemView as? ExposureDataReceiver)?.setExposureData(
                ExposureFactory.newTemplateExposure(MaterialFragment::class.java.simpleName,
                        item.id, item.id, item.title, item.preview?.url,
                        moduleContentBean.id.toLong(), moduleContentBean.name, null, null, from, null
                ))
        // Margins and size are reapplied on every bind because the holder may be a recycled view.
        helper.itemView.setUIViewMargins(rightDp = 12f, bottomDp = 13f)
        val imageView = helper.itemView.findViewById<IxsatixImageView>(R.id.iv_image)
        imageView.setUIViewSize(90f, 90f)
        item.preview?.let {
            // The placeholder colour comes from the preview hex, or a fixed colour when hex is
            // null or empty; Color.parseColor throws IllegalArgumentException on a malformed
            // non-empty hex.
            imageView.setBackgroundColor(if (it.hex.isNullOrEmpty()) Color.parseColor("#e8e8e8") else Color.parseColor(it.hex))
            val radii = adaptPx(8f).toInt()
            // The decode size is the pixel value of the same 90 dp used for the view, so the
            // bitmap matches the cell; FIT_CENTER keeps the whole image visible inside the rounded
            // frame.
            ImageLoader.loadRoundImage(imageView, radii, it.url, adaptPx(90f).toInt(), adaptPx(90f).toInt(), ImageView.ScaleType.FIT_CENTER, object : ImageLoadCallback<Bitmap> {
                override fun onSuccess(data: Bitmap?, fromMemory: Boolean) {
                    // Removing the background only on success means a failed load leaves the
                    // placeholder colour showing.
                    imageView.background = null
                }
                override fun onError(exception: Exception?) {
                }
            })
        }
        
        // Called for every item, including those with no preview, so the badge view is refreshed
        // even when no image is loaded.
        helper.getView<ImageView>(R.id.iv_vip).setResLogo(item)

        // Tracking and navigation run only when the view's context is an Activity; with any other
        // context the click does nothing.
        helper.itemView.setOnClickListener {
            (it.context as? Activity)?.let { activity ->
                if (moduleContentBean.filterDetail?.config == null) return@let
                item.id.let { templateClickId ->
                    val type = moduleContentBean.filterDetail.config.type
                    val filterId: Long = moduleContentBean.filterDetail.id
                    val parentId: Long = moduleContentBean.filterDetail.parentId
                    val moduleId: Long = moduleContentBean.id.toLong()
                    val filterName = moduleContentBean.name
                    AnalyticsEvents.trackCommonTemplateClick(templateClickId.toString(),
                            item.title,
                            item.preview?.url,
                            from,
                            moduleId.toString(),
                            filterName ?: "",
                            null,
                            null,
                            null)
                    // The mark tool of the module's filter type opens through the "/mark/<tool>" route.
                    Router.open(activity, "/mark/$type")
                }
            }
        }
    }
}
