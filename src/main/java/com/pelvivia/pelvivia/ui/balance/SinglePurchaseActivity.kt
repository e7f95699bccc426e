/*
 * Shows a purchase screen where the user either buys the pending materials one by one or picks a
 * membership goods item, then passes the chosen order to GooglePlayBilling. start stores the
 * material list in a companion field shared by all instances and passes workId, isVip and saveType
 * as Intent extras; initData reads them, draws the background, registers the GUI action handlers
 * and observes BalanceVM. Each goods load, error status or selection change rebuilds a DSL JSON
 * through GuiDslJsonBuilder and re-renders the content view. The "get_it_now" action goes through
 * payWithSelection to paySingle or payVip, and both finish the activity once pay has been called.
 */
package com.pelvivia.pelvivia.ui.balance

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.ActivitySinglePurchaseBinding
import com.pelvivia.pelvivia.ui.balance.bean.Goods
import com.pelvivia.pelvivia.ui.balance.dsl.GuiDslJsonBuilder
import com.pelvivia.pelvivia.ui.balance.vm.BalanceVM
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.base.viewmodel.AppViewModel
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.foundations.framework.ext.launchSafely
import com.ixsatix.foundations.framework.manager.WindSharedInfoManager
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.ValueUtils
import com.ixsatix.googleplaybilling.GooglePlayBilling
import com.ixsatix.googleplaybilling.model.GoodsBean
import com.ixsatix.googleplaybilling.model.Metadata
import com.ixsatix.googleplaybilling.model.Preview
import com.ixsatix.gui.protocol.action.IGUIActionCall
import com.ixsatix.gui.protocol.action.registerGUIActionCall
import com.ixsatix.gui.protocol.core.GUIAction
import com.ixsatix.gui.protocol.core.GUIElementContainer
import com.ixsatix.gui.protocol.core.GUIView
import org.json.JSONObject

class SinglePurchaseActivity : FocoViewBindingActivity<ActivitySinglePurchaseBinding>() {

    companion object {
        /**
         * Kept in the companion rather than the Intent, so it lives from start until onDestroy
         * resets it.
         */
        private var productMaterials: List<RiskMaterialBean.ProductMaterial> = mutableListOf()

        fun start(
            context: Context,
            productMaterials: List<RiskMaterialBean.ProductMaterial>?,
            saveType: Int,
            workId: String?,
            isVip: Boolean
        ) {
            // A null argument keeps whatever list an earlier start stored; only a non-null list
            // replaces it.
            productMaterials?.run {
                com.pelvivia.pelvivia.ui.balance.SinglePurchaseActivity.productMaterials =
                    productMaterials
            }
            val intent = Intent(context, com.pelvivia.pelvivia.ui.balance.SinglePurchaseActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if(context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The extra is left out when workId is null, so initData reads the default 0L, which
            // paySingle takes to mean no work.
            if (workId != null) intent.putExtra("workId", ValueUtils.parseLong(workId).toLong())
            intent.putExtra("isVip", isVip)
            intent.putExtra("type_save",saveType)
            context.startActivity(intent)
            // overridePendingTransition exists only on Activity, so other contexts get the default
            // animation.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.activity_enter_down,
                    R.anim.activity_enter_no
                )
            }
        }
    }

    /** 是否是會員 */
    private var isVip = false

    private var workId = 0L

    /**
     * 0 selects the watermark-removal source label in tracking and pay source; any other value
     * selects the export label.
     */
    private var saveType = 0

    private val balanceVm: BalanceVM by lazy { createBalanceVm() }

    /**
     * True when the single-purchase option is chosen instead of a goods item; passed to the DSL
     * builder on every render.
     */
    private var singleSelected = false

    private var goodsList: List<Goods> = mutableListOf()

    /** The material list stored by start, taken when this instance is created. */
    private val materials: List<RiskMaterialBean.ProductMaterial> = productMaterials

    override fun onContentReady() {
        isVip = intent.getBooleanExtra("isVip", false)
        saveType = intent.getIntExtra("type_save", 0)
        workId = intent.getLongExtra("workId", 0L)
        setupContentBackground()
        initListener()
        observeData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared companion list when this screen is destroyed for good and the list
        // is still the one it was created with.
        if (!isChangingConfigurations && productMaterials === materials) productMaterials = listOf()
    }

    override fun onResume() {
        super.onResume()
        // The exposure event fires on every resume, not only on first display.
        trackPayExpose()
    }

    private fun trackPayExpose() {
        GdDataWrapper.newWrapper().eventName("order_pay_expose").eventId(22001)
            .fill("source", if(saveType == 0)  "结算页-去除水印" else "结算页-导出")
            .fill("editor_type", WindSharedInfoManager.getInstance().editorType)
            .result().track()
    }


    private fun payWithSelection() {
        WindSharedInfoManager.getInstance().setPaySource(if(saveType == 0)  "结算页-去除水印" else "结算页-导出")
        var selected: Goods? = null
        // If several items were flagged, the last one wins; the action handlers normally leave at
        // most one flagged.
        goodsList.forEach {
            if (it.isSelected) {
                selected = it
            }
        }
        // With nothing selected, a non-VIP user buys the first material, which expects
        // productMaterials to be non-empty; a VIP with nothing selected makes no payment call at
        // all.
        if (selected == null && !isVip) {
            paySingle(materials[0])
        } else {
            selected?.run { payVip(this) }
        }
    }


    private fun observeData() {
        balanceVm.goodsData().observe(this) { data ->
            goodsList = data
            // An empty goods list leaves only the single option, so it is preselected; otherwise
            // the first goods item is preselected.
            if (goodsList.isEmpty()) {
                singleSelected = true
            } else {
                goodsList[0].isSelected = true
                singleSelected = false
            }

            renderGui()
        }
        // A load error falls back to the single option and re-renders with whatever goodsList
        // holds.
        balanceVm.contentStatus().observe(this) {
            if (it == AppViewModel.ContentDataStatus.ERROR) {
                singleSelected = true
                renderGui()
            }
        }

        // Called after both observers are attached, so the load result reaches them.
        balanceVm.loadGoods()
    }


    private fun createBalanceVm() = ViewModelProvider(this)[BalanceVM::class.java]


    private fun setupContentBackground() {
        val content = binding.content
        content.background = content.shape(-1).setCornerRadius(20f)
            .setSolidColor(R.color.white)
            .createDrawable()
        // The first render runs before any goods arrive, with an empty goodsList and
        // singleSelected false.
        renderGui()
    }


    private fun paySingle(productMaterial: RiskMaterialBean.ProductMaterial) {
        // Each missing piece (no sku, goods id 0, no payment reference id) shows the data_empty
        // toast and stops before any payment call.
        launchSafely({

            val productBean = productMaterial.product
            val sku = productBean?.skus?.firstOrNull()
            if (sku == null) {
                ToastHelper.show(this@SinglePurchaseActivity,R.string.data_empty)
                return@launchSafely
            }

            val skuId = sku.id
            val goodsId = sku.goods_id
            if (goodsId == 0L) {
                ToastHelper.show(this@SinglePurchaseActivity,R.string.data_empty)
                return@launchSafely
            }

            val channelFeature = sku.channel_feature
            val referenceId = channelFeature?.payments?.firstOrNull()?.reference_id
            if (referenceId == null) {
                ToastHelper.show(this@SinglePurchaseActivity,R.string.data_empty)
                return@launchSafely
            }


            // buyObjId and materialId both take the material id; a null title or type becomes an
            // empty string.
            val metadata = Metadata()
            metadata.buyObjId = productMaterial.id
            metadata.materialId = productMaterial.id
            metadata.materialTitle = productMaterial.title ?: ""
            metadata.materialType = productMaterial.type ?: ""

            productMaterial.preview?.run {
                metadata.materialPreview = Preview().apply {
                    duration = this@run.duration
                    height = this@run.height
                    width = this@run.width
                    hex = this@run.hex
                    url = this@run.url
                    video = this@run.video
                }
            }

            // Template id, title and preview are added only when a non-zero work id was passed,
            // looked up through balanceVm.getWork.
            if (workId != 0L) {
                balanceVm.getWork(workId.toString()).run {
                    metadata.templetId = this.id.toString()
                    metadata.templeTitle = this.title
                    preview?.run {
                        metadata.templetPreview = Preview().apply {
                            duration = this@run.duration
                            height = this@run.height
                            width = this@run.width
                            hex = this@run.hex
                            url = this@run.url
                            video = this@run.video
                        }
                    }
                }
            }

            // A single purchase always orders quantity 1 of the first sku.
            val goodsBean = GoodsBean().apply {
                this.goodsId = goodsId
                this.referenceId = referenceId
                payType = "single"
                this.skus = listOf(
                    GoodsBean.SKU().apply {
                        this.skuId = skuId
                        this.quantity = 1
                        this.metadata = metadata
                    }
                )
            }
            GooglePlayBilling.pay(
                this@SinglePurchaseActivity,
                goodsBean
            )

            // The screen closes right after pay is called, without waiting for the billing result.
            finish()
        })
    }


    private fun payVip(data: Goods?) {
        // A null goods item or one with no payments returns without a toast; only a null reference
        // id shows the global data_empty toast.
        if (data === null) return
        if (data.payments.isEmpty()) return
        val referenceId = data.payments.firstOrNull()?.referenceId
        if (referenceId == null) {
            ToastHelper.showGlobal(R.string.data_empty)
            return
        }
        // Unlike the single order, the VIP order carries no skus or metadata, only the goods id
        // and reference id.
        val goodsBean = GoodsBean().apply {
            this.goodsId = data.id
            this.referenceId = referenceId
            payType = "vip"
        }
        GooglePlayBilling.pay(this, goodsBean)
        finish()
    }


    private fun initListener() {
        binding.close.setOnClickListener {
            finish()
        }
        //商品选择
        registerGUIActionCall(object : IGUIActionCall {
            // Handlers are told apart by the string getType returns.
            private val itemType: String = "goods_item_selected"
            override val type: String get() = itemType
            override fun call(
                guiAction: GUIAction,
                guiView: GUIView,
                extend: JSONObject?,
                result: IGUIActionCall.Result
            ): Boolean {
                // A missing options object or id gives an empty string, which matches no goods id
                // and so deselects every item; for example id "12" selects only the goods whose id
                // is 12.
                val id = guiAction.dsl.optJSONObject("options")?.optString("id") ?: ""
                goodsList.forEach {
                    it.isSelected = id == it.id.toString()
                }
                // Choosing a goods item always clears the single option, keeping the two choices
                // exclusive.
                singleSelected = false
                renderGui()
                return true
            }
        })

        //单买
        registerGUIActionCall(object : IGUIActionCall {
            private val itemType: String = "single_purchase_selected"
            override val type: String get() = itemType
            override fun call(
                guiAction: GUIAction,
                guiView: GUIView,
                extend: JSONObject?,
                result: IGUIActionCall.Result
            ): Boolean {
                // Clearing every goods flag makes payWithSelection find no selection and take the
                // single-purchase path.
                goodsList.forEach {
                    it.isSelected = false
                }
                singleSelected = true
                renderGui()
                return true
            }
        })

        //按钮事件
        registerGUIActionCall(object : IGUIActionCall {
            private val itemType: String = "get_it_now"
            override val type: String get() = itemType
            override fun call(
                guiAction: GUIAction,
                guiView: GUIView,
                extend: JSONObject?,
                result: IGUIActionCall.Result
            ): Boolean {
                // Payment uses the state set by the two selection handlers above.
                payWithSelection()
                return true
            }
        })

    }


    /**
     * Rebuilds the whole GUI from the current isVip, saveType, materials, goods and selection
     * state each time any of them changes.
     */
    private fun renderGui() {
        val json = GuiDslJsonBuilder.build(
            saveType,
            isVip,
            materials,
            goodsList,
            singleSelected
        )
        binding.content.run {
            val container = GUIElementContainer(this.context, json)
            container.render()
            // Old children are removed only when the render produced a view, so a render with no
            // view keeps the previous UI.
            container.view?.let {
                removeAllViews()
                addView(it)
            }
        }
    }

}
