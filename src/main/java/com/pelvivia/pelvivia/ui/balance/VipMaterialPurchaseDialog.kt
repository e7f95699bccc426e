/*
 * Shows a bottom-anchored dialog that lists the given materials in a horizontal strip, with a
 * close button and a button that opens the VIP page. The constructor list feeds both the adapter
 * and an exposure report of the material ids, which is sent each time the view is created. The
 * binding is valid only between onCreateView and onDestroyView, and reading it outside that window
 * throws. onStart pins the window to the bottom at full width every time the dialog becomes
 * visible.
 */
package com.pelvivia.pelvivia.ui.balance

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.DialogVipMaterialPurchaseBinding
import com.pelvivia.pelvivia.router.Router
import com.pelvivia.pelvivia.ext.image.loadImage
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean
import com.ixsatix.foundations.framework.analytics.AnalyticsHelper
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.focoplatform.utils.shape.shape

class VipMaterialPurchaseDialog(val data: List<RiskMaterialBean.ProductMaterial>) :
    DialogFragment() {

    /**
     * Cleared in onDestroyView so the view hierarchy is not kept after the view is destroyed; the
     * non-null getter fails if it is read while this is null.
     */
    private var _binding: DialogVipMaterialPurchaseBinding? = null
    val binding: DialogVipMaterialPurchaseBinding
        get() = _binding!!

    class MaterialAdapter(data: List<RiskMaterialBean.ProductMaterial>) :
        BaseQuickAdapter<RiskMaterialBean.ProductMaterial, BaseViewHolder>(
            R.layout.layout_risk_material_product,
            data
        ) {

        /**
         * The holder is nullable in this override, so every call is skipped when it is null. The
         * image is set only when the item has a preview; items without one skip both the grey
         * background and the load.
         */
        override fun convert(holder: BaseViewHolder?, item: RiskMaterialBean.ProductMaterial) {
            holder?.setText(R.id.title, item.type)
            holder?.getView<IxsatixImageView?>(R.id.image)?.let { imageView ->
                item.preview?.let { preview ->
                    imageView.setBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.black12
                        )
                    )
                    // The target size comes from the view's current width and height, which are 0
                    // if the view has not been laid out yet.
                    imageView.loadImage(
                        preview.url,
                        width = imageView.width,
                        height = imageView.height,
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    )
                }
            }
        }
    }

    private fun initRecy() {
        binding.recy.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val recyAdapter = MaterialAdapter(data)
        binding.recy.adapter = recyAdapter
        // Builds one string per item in list order, so a duplicate id in data is reported twice
        // and an empty list reports an empty list.
        val assetIds = arrayListOf<String>()
        data.forEach {
            assetIds.add(it.id.toString())
        }
        //上报素材推荐曝光
        AnalyticsHelper.getInstance().reportMaterialExposure(assetIds)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogVipMaterialPurchaseBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside run, this is the binding, so the fragment itself has to be passed as
        // this@VipMaterialPurchaseDialog.
        binding.run {
            root.background =
                this@VipMaterialPurchaseDialog.shape(0)
                    .let {
                        // Replaces the root's background with a white rounded shape built from the
                        // drawable builder.
                        it.setCornerRadius(20f)
                            .solid(android.R.color.white)
                            .build()
                    }
            // The pay button gets its own rounded dark background, built separately from the
            // root's background.
            payVip.background =
                this@VipMaterialPurchaseDialog.shape(0).setCornerRadius(30f).setSolidColor(android.R.color.background_dark).createDrawable()
            close.setOnClickListener {
                // The state-loss variant does not throw when the host state has already been
                // saved.
                dismissAllowingStateLoss()
            }
            // The VIP page opens only while a context is attached, but the dialog is dismissed in
            // both cases.
            payVip.setOnClickListener {
                context?.let { ctx ->
                    Router.openVipPage(ctx)
                }
                dismissAllowingStateLoss()
            }
        }
        // Must run after onCreateView has set the binding because it reads binding.recy; a
        // recreated view sends the exposure report again.
        initRecy()
    }

    override fun onStart() {
        super.onStart()
        setStyle(STYLE_NORMAL, R.style.BottomDialog)
        dialog?.window?.run {
            // Clearing the window background leaves the rounded root background as the only
            // visible frame.
            setBackgroundDrawable(null)
            // The attributes are written back because changing the copy alone does not reposition
            // the window.
            val lp = attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = lp
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
