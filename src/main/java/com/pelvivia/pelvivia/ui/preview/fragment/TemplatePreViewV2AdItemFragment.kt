/*
 * Shows one native ad page inside the template preview pager. onInitView starts an AdMob native ad
 * load, and the listener posts the first result to a Handler. The Handler hides the loading view
 * and either renders the ad or shows the failure view. showAd rebuilds the ad container and scales
 * the ad to screen width, and it runs again on each resume. onDestroy passes any held ad to the
 * dispatcher's showAd and drops the Handler, so later load results go straight to the manager.
 */
package com.pelvivia.pelvivia.ui.preview.fragment

import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.FragmentTemplatePreviewAdItemBinding
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.utils.shape.Insets
import com.ixsatix.focoplatform.utils.shape.LayerBuilder
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.getScreenWidth
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.mobads.AD
import com.ixsatix.mobads.nativeads.NativeAdModel
import com.ixsatix.mobads.nativeads.NativeAdsManager
import com.ixsatix.mobads.nativeads.NativeListenerAdapter
import com.ixsatix.mobads.nativeads.NativeManagerRegistry
import com.pelvivia.pelvivia.ads.getPreviewNativeAdId

class TemplatePreViewV2AdItemFragment : FocoViewBindingFragment<FragmentTemplatePreviewAdItemBinding>() {

    /**
     * Set only by the Handler on a successful load, and read by showAd and onDestroy.
     */
    private var mAdData: NativeAdModel? = null
    /**
     * arg1 200 marks a loaded ad carried in obj; any other value, such as the 0 sent on failure,
     * shows the failure view. Messages that arrive after the fragment is detached change nothing.
     */
    private var mHandler: Handler? = Handler {
        if (isAdded){
            if (it.arg1 == 200) {
                binding.adLoadFail.visibility = View.GONE
                binding.loading.visibility = View.GONE
                mAdData = it.obj as NativeAdModel
                showAd()
            } else {
                binding.adLoadFail.visibility = View.VISIBLE
                binding.loading.visibility = View.GONE
            }
        }
        return@Handler false
    }

    private fun showAd() {
        if (!isAdded) {
            return
        }
        // Until an ad has arrived this does nothing, so the early onResume call is harmless.
        mAdData?.let { ad ->
            binding.adLayout.let { group ->
                group.removeAllViews()
                with(NativeManagerRegistry.dispatcher) {
                    // If the dispatcher cannot render the ad, the container is left empty after
                    // removeAllViews.
                    val renderView = renderView(group, ad) ?: return
                    // An ad without a positive preview size keeps the render view's own layout
                    // params.
                    if (ad.previewWidth > 0 && ad.previewHeight > 0) {
                        val screenWidth = getScreenWidth()
                        // Keeps the ad's aspect ratio at full screen width, e.g. a 1080 wide
                        // screen and a 1200x628 preview give 1080 / 1200 * 628 = 565.2, which is
                        // truncated to 565.
                        val adRenderHeight = screenWidth * 1.0F / ad.previewWidth * ad.previewHeight
                        val layoutParams = FrameLayout.LayoutParams(screenWidth.toInt(), adRenderHeight.toInt())
                        layoutParams.gravity = Gravity.CENTER
                        renderView.layoutParams = layoutParams
                    }
                    group.addView(renderView)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdData?.let {
            NativeManagerRegistry.dispatcher.showAd(it)
        }
        // After this, load callbacks no longer reach this fragment's views.
        mHandler = null
    }

    override fun onInitView() {
        getPreviewNativeAdId()?.let { adId ->
            NativeManagerRegistry.dispatcher
                .loadAdsWithListener(AD.AD_MOB,
                    IxsatixApplication.getContext(),
                    adId, object : NativeListenerAdapter() {
                        override fun onAdLoaded(nativeAdsManager: NativeAdsManager, list: List<NativeAdModel?>) {
                            // Once onDestroy has cleared the Handler, the first ad goes to the
                            // manager's showAd instead of being rendered here.
                            if (mHandler != null) {
                                val message = Message()
                                message.arg1 = 200
                                message.obj = list[0]
                                mHandler?.sendMessage(message)
                            } else {
                                nativeAdsManager.showAd(list[0]!!)
                            }
                        }

                        override fun onAdFailed(nativeAdsManager: NativeAdsManager?, i: Int, msg: String) {
                            // sendEmptyMessage leaves arg1 at 0, which the Handler treats as a
                            // failure.
                            mHandler?.sendEmptyMessage(0)
                        }

                    })
        }
        binding.btnRemoveAd.let {
            // Stacks a gradient layer with corner radius 50 and a black layer of the same radius
            // inset by 1.5 on all sides.
            it.background = LayerBuilder()
                .addLayer(it.shape().setCornerRadius(50F)
                    .setGradient(R.color.c_d1fff3, R.color.c_e1fffc, R.color.c_ccdcff, 180),
                )
                .addLayer(it.shape().setCornerRadius(50F).setSolidColor(R.color.black), Insets(it.context).setAll(1.5F))
                .createDrawable()

            it.setOnClickListener(RemoveAdClickListener(it))
        }
        binding.adLoadFail.let {
            it.background = this.shape().setCornerRadius(16F).setSolidColor(R.color.white).createDrawable()
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-renders from mAdData each time the page becomes resumed, which the pager does only
        // for the current page.
        showAd()
    }
}
