/*
 * Binds a native ad row. On the first bind it loads an ad through getNativeAdFromLocal and stores
 * it in the item's extra field, so later rebinds of the same item reuse that ad instead of loading
 * another. The template view shows the ad when one is present and is hidden otherwise.
 */
package com.pelvivia.pelvivia.ui.adapter.main.highlight

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ads.getNativeAdFromLocal
import com.ixsatix.focoplatform.bean.ModuleContentWrapperBean
import com.ixsatix.mobads.nativeads.NativeAdModel
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdItemProvider : BaseItemProvider<ModuleContentBean, BaseViewHolder>() {
    override fun viewType(): Int = 9

    override fun layout(): Int = R.layout.item_provider_ads

    override fun convert(helper: BaseViewHolder, data: ModuleContentBean, position: Int) {
        // The item must be a ModuleContentWrapperBean, and any other ModuleContentBean fails this
        // cast.
        val wrapperBean: ModuleContentWrapperBean = data as ModuleContentWrapperBean
        if (wrapperBean.extra == null) {
            wrapperBean.extra = getNativeAdFromLocal(helper.itemView.context)
        }
        // A safe cast: a null load or an extra of another type both leave this null and take the
        // hidden branch.
        val nativeAdModel: NativeAdModel? = (wrapperBean.extra as? NativeAdModel)
        val templateView: TemplateView = helper.getView(R.id.ad_template_view);
        if (nativeAdModel != null) {
            templateView.visibility = View.VISIBLE
            templateView.setNativeAd(nativeAdModel.nativeAd as UnifiedNativeAd)
        } else {
            templateView.visibility = View.GONE
        }
    }
}
