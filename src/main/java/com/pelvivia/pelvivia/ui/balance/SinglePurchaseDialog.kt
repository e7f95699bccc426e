/*
 * Shows a two-option purchase dialog: buy one material on its own, or buy a membership. The caller
 * builds it through newInstance with the material and an optional template work id. Once the view
 * exists, the dialog asks BalanceVM to load the membership goods and fills the second option when
 * contentDataLiveData emits. The pay button reads which option root is selected and sends a
 * GoodsBean to GooglePlayBilling.pay, either from the material's SKU with metadata or from the
 * first membership entry. Analytics events are sent when the dialog appears and on each button
 * action.
 */
package com.pelvivia.pelvivia.ui.balance

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.DialogSinglePurchaseBinding
import com.pelvivia.pelvivia.ui.balance.vm.BalanceVM
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.flutter.router.FlutterRouter
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean
import com.ixsatix.focoplatform.utils.drawable.StateDrawableBuilder
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.foundations.framework.manager.WindSharedInfoManager
import com.ixsatix.foundations.framework.ext.launchSafely
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.googleplaybilling.GooglePlayBilling
import com.ixsatix.googleplaybilling.model.GoodsBean
import com.ixsatix.googleplaybilling.model.Metadata
import com.ixsatix.googleplaybilling.model.Preview

class SinglePurchaseDialog : DialogFragment() {

    /**
     * Backing field for binding, set in onCreateView and cleared in onDestroyView; reading binding
     * outside that window throws.
     */
    private var _binding: DialogSinglePurchaseBinding? = null
    /**
     * Set only by newInstance; when null, the single-purchase branch of the pay button sends
     * nothing.
     */
    private var productMaterial: RiskMaterialBean.ProductMaterial? = null
    /**
     * Zero means no template, so paySingle skips loading template details into the metadata.
     */
    private var workId: Long = 0

    /**
     * Created on first use and scoped to this fragment, so loadData and the pay methods share the
     * same LiveData.
     */
    private val mViewModel: BalanceVM by lazy {
        ViewModelProvider(this).get(BalanceVM::class.java)
    }

    val binding: DialogSinglePurchaseBinding
        get() = _binding!!

    /**
     * Sends one click event; action is the label of the tapped button, and the track source is
     * read fresh on every call.
     */
    private fun actionTrack(action: String) {
        GdDataWrapper.newWrapper()
            .eventName("dialog_action")
            .eventId(29028)
            .fill("title", "模板单购弹窗")
            .fill(
                "action_type",
                action
            )
            .fill("source", WindSharedInfoManager.getInstance().getTrackSource())
            .result()
            .track()
    }

    /**
     * Sends two events per view creation: the dialog exposure and a payment-page exposure that
     * reuses the shared track source as editor type.
     */
    private fun exposeTrack() {
        GdDataWrapper.newWrapper()
            .eventName("dialog_expose")
            .eventId(29027)
            .fill("title", "模板单购弹窗")
            .fill("source", WindSharedInfoManager.getInstance().getTrackSource())
            .result()
            .track()

        GdDataWrapper.newWrapper()
            .eventName("order_pay_expose")
            .eventId(22001)
            .fill("source", "单购页面")
            .fill(
                "editor_type",
                WindSharedInfoManager.getInstance().getTrackSource()
            )
            .result()
            .track()
    }

    /**
     * The state-list backgrounds let the isSelected toggles in initView restyle both options: a
     * thin grey outline when normal, a thicker dark outline when selected.
     */
    private fun initDrawable() {
        // 底色
        binding.dialogPurchaseContent.background =
            this.shape(0).setCornerRadius(20f)
                .setSolidColor(android.R.color.white).createDrawable()

        binding.payItem1Root.background = StateDrawableBuilder()
            .normal(
                this.shape(0).setCornerRadius(12f)
                    .setSolidColor(android.R.color.white)
                    .parseStroke(
                        "#B8B8B8",
                        1f)
            )
            .selected(
                this.shape(0).setCornerRadius(12f)
                    .setSolidColor(android.R.color.white)
                    .parseStroke(
                        "#121212",
                        2f)
            )
            .build()

        binding.payItem2Root.background = StateDrawableBuilder()
            .normal(
                this.shape(0).setCornerRadius(12f)
                    .setSolidColor(android.R.color.white)
                    .parseStroke(
                        "#B8B8B8",
                        1f)
            )
            .selected(
                this.shape(0).setCornerRadius(12f)
                    .setSolidColor(android.R.color.white)
                    .parseStroke(
                        "#121212",
                        2f)
            )
            .build()

        binding.payItem1Left.background =
            StateDrawableBuilder().normal(this.shape(1).parseSolidColor("#D8D8D8"))
                .selected(this.shape(1).parseSolidColor("#121212"))
                .build()

        binding.payItem2Left.background = StateDrawableBuilder().normal(this.shape(1).parseSolidColor("#D8D8D8"))
            .selected(this.shape(1).parseSolidColor("#121212"))
            .build()

    }

    /**
     * Must run after onCreateView, because every step goes through binding.
     */
    private fun initView() {
        initDrawable()

        // The membership option starts selected, so pressing pay right away calls payVip.
        binding.payItem1Root.isSelected = false
        binding.payItem2Root.isSelected = true

        binding.payItem1Root.setOnClickListener {
            binding.payItem1Root.isSelected = true
            binding.payItem2Root.isSelected = false
        }

        // Until membership goods have loaded there is nothing to buy, so the selection is left
        // unchanged.
        binding.payItem2.setOnClickListener {
            if (mViewModel.contentDataLiveData.value == null) return@setOnClickListener

            binding.payItem1Root.isSelected = false
            binding.payItem2Root.isSelected = true
        }

        binding.dialogPurchasePay.setOnClickListener {
            actionTrack("立即购买")

            // Stored before either pay path runs, so the billing flow can read where the payment
            // started.
            WindSharedInfoManager.getInstance().setPaySource("单购页面")

            // The two roots are always toggled as a pair, so testing one of them is enough to
            // choose the path.
            if (binding.payItem1Root.isSelected) {
                // 单购
                productMaterial?.let {
                    paySingle(it)
                }
            } else {
                // 会员购
                payVip()
            }
        }

        binding.dialogPurchaseTermsUse.setOnClickListener {
            //跳转到Flutter页面
            FlutterRouter.openPage(context, "https://design.example/policy/protocol")
            // The dialog closes once the page is opened and does not come back when the user
            // returns.
            dismissAllowingStateLoss()
        }

        binding.dialogPurchasePrivacyPolicy.setOnClickListener {
            //跳转到Flutter页面
            FlutterRouter.openPage(context, "https://design.example/policy/privacy")
            dismissAllowingStateLoss()
        }

        binding.dialogPurchasePayClose.setOnClickListener {
            actionTrack("关闭")

            dismissAllowingStateLoss()
        }

    }

    /**
     * Runs inside launchSafely. It shows a toast and stops early when the SKU, goods id or
     * reference id is missing. Otherwise it builds the metadata, may load the template, and then
     * starts billing.
     */
    private fun paySingle(productMaterial: RiskMaterialBean.ProductMaterial) {
        launchSafely({
            // 素材信息预处理
            val sku =
                productMaterial.product?.skus?.lastOrNull()
                    ?: run {
                        ToastHelper.show(context, R.string.data_empty)
                        return@launchSafely
                    }

            val goodsId = sku.goods_id
            // A goods id of 0 is treated the same as a missing SKU.
            if (goodsId == 0L) {
                ToastHelper.show(context, R.string.data_empty)
                return@launchSafely
            }

            // The billing reference comes from the SKU's first payment channel.
            val referenceId = sku.channel_feature?.payments?.firstOrNull()?.reference_id
                ?: run {
                    ToastHelper.show(context, R.string.data_empty)
                    return@launchSafely
                }

            // 保留素材和模板数据
            val metadata = Metadata()
            metadata.let {
                val material = productMaterial

                it.buyObjId = material.id
                it.materialId = material.id

                it.materialTitle = material.title.orEmpty()
                it.materialType = material.type.orEmpty()
                material.preview?.let { preview ->
                    it.materialPreview = Preview().apply {
                        duration = preview.duration
                        height = preview.height
                        width = preview.width
                        hex = preview.hex
                        url = preview.url
                        video = preview.video
                    }
                }

                // With workId 1234, loadWork("1234") is awaited before billing starts, and the
                // work's id, title and preview fill the template fields.
                if (workId != 0L) {
                    // 用模板id获取模板详情的preview和title
                    val workBean = mViewModel.loadWork(workId.toString())

                    it.templetId = workBean.id.toString()
                    it.templeTitle = workBean.title
                    workBean.preview?.let { preview ->
                        it.templetPreview = Preview().apply {
                            duration = preview.duration
                            height = preview.height
                            width = preview.width
                            hex = preview.hex
                            url = preview.url
                            video = preview.video
                        }
                    }
                }
            }

            // The order always holds exactly one SKU with quantity 1.
            val skus = mutableListOf<GoodsBean.SKU>()
            skus.add(GoodsBean.SKU().apply {
                skuId = sku.id
                quantity = 1
                this.metadata = metadata
            })
            GoodsBean().apply {
                this.goodsId = goodsId
                this.referenceId = referenceId
                this.payType = "single"
                this.skus = skus

                // If the fragment is no longer attached to an activity, no payment starts, but the
                // dialog is still dismissed below.
                activity?.let {
                    GooglePlayBilling.pay(it, this)
                }
            }

            // Only reached after all the checks above pass; an early return leaves the dialog open
            // with a toast.
            dismissAllowingStateLoss()
        })
    }

    /**
     * Buys the first membership entry. It returns silently if the goods have not loaded or that
     * entry has no payments, and shows a toast only when the last payment has no reference id.
     */
    private fun payVip() {
        val vipGoodsList = mViewModel.contentDataLiveData.value ?: return

        if (vipGoodsList[0].payments.isEmpty()) return

        // Unlike paySingle, which uses the first payment, this takes the last payment of the first
        // goods entry.
        val referenceId = vipGoodsList[0].payments.lastOrNull()?.referenceId ?: run {

            ToastHelper.show(R.string.data_empty)
            return
        }

        GoodsBean().apply {
            this.goodsId = vipGoodsList[0].id
            this.referenceId = referenceId
            this.payType = "vip"

            activity?.let {
                GooglePlayBilling.pay(it, this)
            }
        }

        // Dismissed even when there is no activity to start billing.
        dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogSinglePurchaseBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the inflated views be collected while the fragment itself may still be kept.
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // The window background is made transparent so only the rounded white content drawable
        // from initDrawable is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back press and outside taps are ignored, so the close button and the pay or link buttons
        // are the only ways out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        // The load result arrives through contentDataLiveData, which drives the membership option
        // below.
        mViewModel.loadData()

        initView()

        // Shows the first SKU's price with a dollar prefix, e.g. 4.99 becomes "$4.99", or "$null"
        // when there are no SKUs.
        productMaterial?.product?.let {
            binding.payItem1Price.text = "$${it.skus?.firstOrNull()?.price}"
        }

        // Each emission reveals the membership option and hides the progress spinner. Only the
        // first list entry is shown, so the list is read as non-empty.
        mViewModel.contentDataLiveData.observe(this) {

            binding.payItem2.visibility = View.VISIBLE
            binding.loadProgress.visibility = View.GONE

            // With price 9.99 and desc "month" this reads "$9.99/month"; a null desc leaves
            // "$9.99/".
            binding.payItem2Price.text =
                "$${it[0].price}/${it[0].desc ?: ""}"


        }

        // Fires each time the view is created, including after recreation.
        exposeTrack()
    }


    companion object {
        /**
         * @param productMaterial 素材信息
         * @param workId 指定的模板作品的id
         */
        @JvmStatic
        fun newInstance(
            productMaterial: RiskMaterialBean.ProductMaterial,
            workId: Long
        ): SinglePurchaseDialog {
            // The values are assigned to fields instead of an arguments Bundle, so they exist only
            // on this instance.
            val instance = SinglePurchaseDialog()
            instance.productMaterial = productMaterial
            instance.workId = workId

            return instance
        }
    }

}
