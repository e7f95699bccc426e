/*
 * Binds each ResourcesBean into a fixed-size rounded card whose image shows a colored placeholder
 * until the picture loads. Tapping a card opens the item's url through FlutterRouter and logs a
 * click. Cards whose image view implements ExposureDataReceiver also receive exposure data.
 */
package com.pelvivia.pelvivia.ui.tutorial.adapter

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.focoplatform.utils.track.ExposureDataFactory
import com.ixsatix.focoplatform.utils.track.ExposureTracker
import com.ixsatix.foundations.sdk.imageloader.ImageLoadCallback
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView

class TutorialsAdapter(data: List<ResourcesBean>) : BaseQuickAdapter<ResourcesBean, BaseViewHolder>(R.layout.item_tutorial_item, data) {

    override fun convert(helper: BaseViewHolder, item: ResourcesBean) {
        helper.getView<CardView>(R.id.cv_tutorial)?.run {
            // Matches the 335 by 412 figures passed to the image load below.
            setUIViewSize(335f, 412f)
            setUIViewMargins(20f, 12f, 20f, 12f)
            radius = adaptPx(13f)
        }

        helper.getView<IxsatixImageView>(R.id.iv_tutorial)?.run {
            // With no preview, neither a placeholder nor an image is set, but the click and
            // exposure setup below still run.
            item.preview?.let {
                background = shape(-1)
                    .setCornerRadius(13f)
                    .parseSolidColor(if (it.hex.isNullOrEmpty()) "#D3D3D3" else it.hex)
                    .createDrawable()

                ImageLoader.loadRoundImage(this, adaptPx(13f).toInt(), item.preview.url, adaptPx(335f).toInt(), adaptPx(412f).toInt(), ImageView.ScaleType.CENTER_CROP, object : ImageLoadCallback<Bitmap> {
                    override fun onSuccess(bitmap: Bitmap?, fromCache: Boolean) {
                        // The placeholder is cleared once the bitmap shows, and on error it stays
                        // as the card's fill.
                        background = null
                    }

                    override fun onError(error: Exception?) {
                    }

                })
            }

            setOnClickListener {
                it?.context?.apply {
                    FlutterRouter.openUrl(this, item.url)
                }
                // The click is tracked even when no context is available for routing.
                ExposureTracker.trackClick(item.id, item.title, "tutorial")
            }
            (this as? ExposureDataReceiver)?.setExposureData(ExposureDataFactory.create("CreateFragment", item.id, item.title, "tutorial"))
        }
    }
}
