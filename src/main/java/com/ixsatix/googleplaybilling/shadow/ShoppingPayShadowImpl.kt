/*
 * Pay bridge (ShadowManager.getPayBridge()) of the Google Play version: every purchase goes through
 * GooglePayProxyActivity (order, Play purchase, receipt). A pay action names the goods to buy as
 * {"goods_id", "reference_id"}; the Flutter pay page names them by sku id, looked up in the goods
 * list. Dialog and material checks of other markets lead to the VIP page; a material is only free
 * to a VIP.
 */
package com.ixsatix.googleplaybilling.shadow

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.googleplaybilling.GooglePayHelper
import com.ixsatix.googleplaybilling.api.BillingApi
import com.ixsatix.googleplaybilling.model.GoodsBean
import com.ixsatix.shadowinterface.infra.pay.OrderTraceInfo
import com.ixsatix.shadowinterface.infra.pay.ShadowPayBridge
import com.ixsatix.shadowinterface.infra.pay.SkusBean
import com.ixsatix.shadowinterface.listener.GDMaterialCheckListener
import com.ixsatix.shadowinterface.manager.ShadowManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@Keep
class ShoppingPayShadowImpl : ShadowPayBridge {

    /**
     * Both this and payWithOrder hand their string to payGoods, so both expect the same goods
     * JSON.
     */
    override fun onPayAction(activity: Activity?, result: String?) {
        payGoods(activity, result)
    }

    override fun payWithOrder(activity: Activity?, dialogData: String?) {
        payGoods(activity, dialogData)
    }

    private fun payGoods(activity: Activity?, goodsJson: String?) {
        // A missing activity, or a null or empty string, ends the call without sending any pay
        // result event.
        if (activity == null || goodsJson.isNullOrEmpty()) return
        // Gson returns null for whitespace-only input, which ends the call here. Malformed JSON
        // throws JsonSyntaxException, which this method does not catch.
        val goods = Gson().fromJson(goodsJson, GoodsBean::class.java) ?: return
        GooglePayHelper.startPayActivity(activity, goods)
    }

    override fun openPayChannelPage(context: Context?, openPayChannelParams: Int, skus: List<SkusBean>?, orderTraceInfo: OrderTraceInfo?) {
        val activity = context as? Activity ?: return
        // Only the first sku is bought. For skus [{skuId 12}, {skuId 34}], only 12 is looked up. A
        // null or empty list, or a context that is not an Activity, returns silently.
        val skuId = skus?.firstOrNull()?.skuId ?: return
        // Fetches the channel's full goods list on the IO scheduler. Results arrive on the main
        // thread, so startPayActivity runs there.
        BillingApi.getInstance().getGoods(CHANNEL)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<List<GoodsBean>>() {
                override fun onSuccess(goodsList: List<GoodsBean>?) {
                    // The first goods whose goodsId equals the sku id wins.
                    val goods = goodsList?.firstOrNull { it.goodsId == skuId.toLong() }
                    if (goods == null) {
                        // No match is reported as a failed VIP payment, for example "goods 12 not
                        // found", and no purchase screen opens.
                        GooglePayHelper.sendPayVipResultEvent(false, "goods $skuId not found")
                    } else {
                        GooglePayHelper.startPayActivity(activity, goods)
                    }
                }

                override fun onFailure(e: ApiException?) {
                    // The message can be null when the exception is null.
                    GooglePayHelper.sendPayVipResultEvent(false, e?.msg)
                }
            })
    }

    /**
     * The skus argument and the listener are not used, so the listener gets no callback on this
     * path.
     */
    override fun showVipRechargeDialog(activity: Activity?, skus: String?, mCheckListener: GDMaterialCheckListener?) {
        activity?.let { ShadowManager.getPlatformBridge().openUserVipPage(it) }
    }

    override fun showVipPayNoticeDialog(context: Context?, orderTraceInfo: OrderTraceInfo?, vipType: Int) {
        context?.let { ShadowManager.getPlatformBridge().openUserVipPage(it) }
    }

    override fun showVipPayDialogManager(context: Context?, vipType: Int, orderTraceInfo: OrderTraceInfo?) {
        context?.let { ShadowManager.getPlatformBridge().openUserVipPage(it) }
    }

    override fun checkMaterialAvailable(
        activity: Activity?, materialId: Int, type: Int, rval_id: Int, price: Float,
        orderTraceInfo: OrderTraceInfo?, mListener: GDMaterialCheckListener?
    ) {
        // A price of 0 or below passes without checking VIP status, because of short-circuiting.
        // Any other price passes only for a VIP. Success always reports false as the second
        // argument.
        if (price <= 0f || ShadowManager.getUserBridge().isVip) {
            mListener?.onCheckMaterialSuccess(materialId, false)
        } else {
            // Failure is reported before the VIP page opens, and it is reported even when the
            // activity is null and no page can open.
            mListener?.onCheckMaterialFailure()
            activity?.let { ShadowManager.getPlatformBridge().openUserVipPage(it) }
        }
    }

    override fun showJigsawMarkPayDialog(
        context: Context?, jigsawId: Int, markId: Int, rvalId: Int, materialType: Int,
        orderTraceInfo: OrderTraceInfo?, originalPrice: Int
    ) {
        context?.let { ShadowManager.getPlatformBridge().openUserVipPage(it) }
    }

    override fun templateOrderTrace(context: Context?, ruleId: Int, templetId: Int, templetRequestParam: Int, price: Int, materialId: Int) {
        context?.let { ShadowManager.getPlatformBridge().openUserVipPage(it) }
    }

    override fun templateRuleOrderTrace(
        context: Context?, ruleId: Int, templetId: Int, templetRequestParam: Int, price: Int,
        materialId: Int, isUseCoupon: Boolean, couponId: Int
    ) {
        context?.let { ShadowManager.getPlatformBridge().openUserVipPage(it) }
    }

    /**
     * Always empty, since no coupons are selected on this path.
     */
    override fun getSelectedCouponsIds(): String = ""

    override fun buyTemLogo(activity: Context?, couponIds: Int, mark_id: Int, isPayment: Boolean, price: Int) {
        activity?.let { ShadowManager.getPlatformBridge().openUserVipPage(it) }
    }

    /**
     * Channel name that openPayChannelPage sends to getGoods.
     */
    private companion object {
        const val CHANNEL = "google_iab"
    }
}
