/*
 * Supplies ViewPager pages for a home topic banner row, with one inflated banner view for each
 * ResourcesBean in data. instantiateItem inflates a page, attaches exposure data built from key
 * and the item, sizes the image, loads its preview and installs a click listener. destroyItem
 * removes the same view that instantiateItem returned. Exposure data and click tracking both use
 * the "$key-专题banner" label, so the two records stay paired.
 */
package com.pelvivia.pelvivia.ui.home.adapter.child

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.focoplatform.exposure.ExposureData
import com.ixsatix.focoplatform.utils.analytics.AnalyticsEvents
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView

/**
 * 首页专题栏-专题横幅
 */
class HomeBannerChildAdapter(private var key: String, val data: List<ResourcesBean>) : PagerAdapter() {
    /**
     * Each page's object is the inflated view itself, so an identity check is enough to match a
     * view to its page.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun getCount(): Int = data.size

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view =
            LayoutInflater.from(container.context).inflate(R.layout.item_app_home_banner_item, container, false)

        (view as? ExposureDataReceiver)?.setExposureData(
            ExposureData(key, "$key-${data[position].id}", AnalyticsEvents.exposeTopic("$key-专题banner", data[position].id.toString(), data[position].title))
        )

        view.findViewById<IxsatixImageView>(R.id.iv_image)?.run {
            setUIViewSize(276f, 130f)
            // Only the first page gets a 14dp start margin; every later page uses 12dp.
            setUIViewMargins(leftDp = if (position == 0) 14f else 12f)
            data[position].preview?.let {
                // Without a hex value the background falls back to opaque light grey. Otherwise
                // the hex string is parsed as a colour and shows behind the image while it loads.
                setBackgroundColor(
                    if (it.hex.isNullOrEmpty()) Color.argb(255, 232, 232, 232) else Color.parseColor(
                        it.hex
                    )
                )
                //加载iv_image图片,被widthDp,heightDp限定大小+CenterCrop包裹显示
                ImageLoader.loadImage(
                    this,
                    9,
                    it.url,
                    adaptPx(290f).toInt(),
                    adaptPx(130f).toInt(),
                    ImageView.ScaleType.CENTER_CROP
                )
            }
            // The listener keeps the adapter and position instead of the bean, so it reads
            // data[position] at click time.
            setOnClickListener(BannerClickListener(this, this@HomeBannerChildAdapter, position))
        }
        // The page is added to the container here and is removed again in destroyItem.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    private class BannerClickListener(
        private val imageView: IxsatixImageView,
        private val adapter: HomeBannerChildAdapter,
        private val position: Int
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            // Opens the item's url through the Flutter router, then records the click with the
            // same id, title and label used for exposure.
            FlutterRouter.openUrl(imageView.context, adapter.data[position].url)
            AnalyticsEvents.trackTopicClick("${adapter.key}-专题banner", adapter.data[position].id.toString(), adapter.data[position].title)
        }
    }
}
