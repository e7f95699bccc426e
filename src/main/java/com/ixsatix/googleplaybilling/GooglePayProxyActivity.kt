/*
 * Runs one in-app purchase for a GoodsBean passed in the intent. It can first check the
 * subscription status, then creates a server order and runs the Google Play purchase flow. After
 * that it sends the receipt to the server and polls until the receipt validates. Control moves
 * through nested callbacks: checkAndStartPay leads to checkSubscriptionStatus or startRealPay, and
 * a successful purchase leads to createReceiptsAndLooperCheckStatus, loopReceiptsStatus and then
 * requestUserInfo. The retry counters, poll delay and handler are mutable state shared by these
 * callbacks. The flows end by showing a toast and finishing, or through a dialog that finishes on
 * dismiss.
 */
package com.ixsatix.googleplaybilling

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.googleplaybilling.api.BillingApi
import com.ixsatix.googleplaybilling.util.formatLocalTime
import com.ixsatix.googleplaybilling.hook.PurchaseReporter
import com.ixsatix.googleplaybilling.model.GoodsBean
import com.ixsatix.googleplaybilling.model.PayOrderBean
import com.ixsatix.googleplaybilling.model.ReceiptsBean
import com.ixsatix.googleplaybilling.model.SubscriptionsStatusBean
import com.ixsatix.module.common.analytics.OrderPayAnalytics
import com.ixsatix.shadowinterface.infra.user.LoginInfo
import com.ixsatix.shadowinterface.listener.GDLoginCallback
import com.ixsatix.shadowinterface.manager.ShadowManager

class GooglePayProxyActivity : IxsatixActivity() {

    /**
     * Set once in setupData; while it is null, checkAndStartPay and startRealPay do nothing.
     */
    private var goodsBean: GoodsBean? = null

    /**
     * Counts failed receipt-creation attempts for the whole activity lifetime; nothing resets it
     * between calls.
     */
    private var createRetries = 0

    /**
     * Poll counter for loopReceiptsStatus; it is reset to zero only when polling gives up.
     */
    private var looperAttempts = 0

    /**
     * Created on first use; it carries the delayed polls and is cleared in onDestroy.
     */
    private val handler by lazy { Handler() }

    /**
     * Wait before the next poll, recomputed on every poll from looperAttempts.
     */
    private var pollDelay = 200L

    
    /**
     * Wraps the server call so the result arrives as plain lambdas; CreateOrderCallback routes a
     * null response body to onFail.
     */
    private fun createOrder(goodsId: Long, onSuccess: (PayOrderBean) -> Unit, onFail: (Int, String) -> Unit) {
        BillingApi.getInstance().createOrder(goodsId).subscribe(CreateOrderCallback(onSuccess, onFail))
    }

    /**
     * The isActive guard stops finish from being called on an activity that is already finishing
     * or destroyed; the toast is shown either way.
     */
    private fun showToastAndFinish(message: String) {
        ToastUtils.show(message)
        if (this.isActive()) {
            finish()
        }
    }

    /**
     * Shown for paused or on-hold subscriptions. Both buttons dismiss the dialog, and the dismiss
     * listener finishes the activity, so the payment flow ends here whatever the user picks.
     * Resume opens the Play Store subscription page for this sku and package.
     */
    private fun showPauseSubscriptionDialog(sku: String, startTime: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.vip_pay_pause_hint, startTime))
        builder.setNegativeButton(R.string.vip_pay_cancel, PauseHintClickListener)
        builder.setPositiveButton(R.string.vip_pay_resume) { dialog, _ ->
            val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=${packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            dialog?.dismiss()
        }
        builder.setOnDismissListener { finish() }
        builder.show()
    }

    /**
     * Records a failed interface call with a stage title, the order number (empty when no order
     * exists yet) and a "(code) message" string.
     */
    private fun trackInterfaceCall(orderNo: String, errorMessage: String, interfaceTitle: String) {
        GdDataWrapper.newWrapper()
            .eventName("interface_call")
            .eventId(29022)
            .fill("interface_title", interfaceTitle)
            .fill("order_no", orderNo)
            .fill("interface_call_error_message", errorMessage)
            .result()
            .track()
    }

    /**
     * Sends the purchase receipt to the server and retries at once on failure, with no delay.
     * createRetries is checked after it is incremented, so at most five attempts are made: the
     * fifth failure makes it 5, which stops retrying, reports the stage failure and calls onFail.
     * On success the cached receipt is removed and polling starts.
     */
    private fun createReceiptsAndLooperCheckStatus(orderNo: String, googleOrderNo: String, googleProductId: String, token: String, packageName: String, price: String, onSuccess: () -> Unit, onFail: (Int, String) -> Unit) {
        ReceiptCache.requestReceipt(orderNo, googleOrderNo, googleProductId, token, packageName, { createReceiptsBean ->
            val referenceId = goodsBean?.referenceId ?: ""
            reportOrderEvent("\u8ba2\u5355\u521b\u5efa\u6536\u636e", true, "\u4f1a\u5458", referenceId, orderNo, price)
            ReceiptCache.removeReceipt(orderNo, googleOrderNo, googleProductId, token, packageName)
            // Both outcomes of polling call onSuccess, so the flow goes on to refresh user info
            // even if validation is never seen within the poll limit.
            loopReceiptsStatus(orderNo, createReceiptsBean.id, price, { onSuccess() }, { _, _ -> onSuccess() })
        }, { code, msg ->
            createRetries++
            if (createRetries < 5) {
                createReceiptsAndLooperCheckStatus(orderNo, googleOrderNo, googleProductId, token, packageName, price, onSuccess, onFail)
            } else {
                val referenceId = goodsBean?.referenceId ?: ""
                reportOrderEvent("\u8ba2\u5355\u521b\u5efa\u6536\u636e", false, "\u4f1a\u5458", referenceId, orderNo, price)
                trackInterfaceCall(orderNo, "($code) $msg", "\u8ba2\u5355\u521b\u5efa\u6536\u636e")
                onFail(code, msg)
            }
        })
    }

    /**
     * Polls the receipt until validationStatus is 1, for at most 16 polls. Polls 1–10 wait 200 ms
     * before the next try and polls 11–16 wait 500 ms. Giving up therefore takes 10×200 + 6×500 =
     * 5000 ms of waiting plus request time; the 17th entry hits the limit and calls onFail. A
     * failed request is retried the same way as a receipt that has not yet validated.
     */
    private fun loopReceiptsStatus(orderNo: String, id: String, price: String, onSuccess: () -> Unit, onFail: (Int, String) -> Unit) {
        if (looperAttempts >= 16) {
            onFail(-1, "looper fail")
            // Reset so a later polling run starts from zero.
            looperAttempts = 0
            return
        }
        looperAttempts++
        pollDelay = if (looperAttempts <= 10) 200L else 500L
        fetchReceipts(id, { receiptsBean ->
            if (receiptsBean.validationStatus == 1) {
                onSuccess()
            } else {
                // Re-entry goes through the handler, so onDestroy's removeCallbacksAndMessages
                // also cancels any pending poll.
                handler.postDelayed({ loopReceiptsStatus(orderNo, id, price, onSuccess, onFail) }, pollDelay)
            }
        }, { _, _ ->
            handler.postDelayed({ loopReceiptsStatus(orderNo, id, price, onSuccess, onFail) }, pollDelay)
        })
    }

    /**
     * GetReceiptsCallback turns a null response body into onFail with -1006.
     */
    private fun fetchReceipts(id: String, onSuccess: (ReceiptsBean) -> Unit, onFail: (Int, String) -> Unit) {
        BillingApi.getInstance().getReceipt(id).subscribe(GetReceiptsCallback(onSuccess, onFail))
    }

    /**
     * Turns the success flag into 1 or 0 and passes it to OrderPayAnalytics with the stage,
     * category, order number and referenceId.
     */
    private fun reportOrderEvent(stage: String, success: Boolean, category: String, referenceId: String, orderNo: String, price: String) {
        OrderPayAnalytics.trackOrderPay(
            stage,
            category,
            if (success) 1 else 0,
            orderNo,
            referenceId,
            null
        )
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout.
     */
    private fun setLoading(loading: Boolean) {
        findViewById<ProgressBar>(R.id.progress).visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Guards callbacks that can arrive after the activity has started finishing or has been
     * destroyed.
     */
    private fun isActive(): Boolean = !isFinishing && !isDestroyed

    /**
     * Asks the server for the current user's subscription state for this sku. Paused or on-hold
     * shows the resume dialog with the start time formatted in local time (empty if absent).
     * Cancelled shows the restore dialog. Any other status, including a null body, goes on to
     * purchase. A failed request ends the flow with a toast.
     */
    private fun checkSubscriptionStatus(sku: String) {
        val userId = ShadowManager.getUserBridge().userId.toString()
        BillingApi.getInstance().getSubscriptionsStatus(userId, sku).subscribe(object : ApiObserver<SubscriptionsStatusBean>() {
            override fun onSuccess(bean: SubscriptionsStatusBean?) {
                when {
                    bean?.status == "on_hold" || bean?.status == "paused" -> showPauseSubscriptionDialog(sku, bean?.startTime?.let { formatLocalTime(it) } ?: "")
                    bean?.status == "cancelled" -> showCancelSubscriptionDialog(sku)
                    else -> startRealPay()
                }
            }

            override fun onFailure(e: ApiException?) {
                // When the exception is null, code -1006 and a fixed message are used.
                val errorCode = e?.code ?: -1006
                val errorMsg = e?.msg ?: "checkSubscriptions  onFailure"
                GooglePayHelper.logDebug("checkSubscriptions onFailure code=$errorCode msg=$errorMsg")
                trackInterfaceCall("", "($errorCode) $errorMsg", "\u8ba2\u9605\u72b6\u6001\u67e5\u8be2")
                showToastAndFinish("error code:$errorCode  $errorMsg")
            }
        })
    }

    /**
     * A referenceId containing "auto" is treated as a subscription and has its status checked
     * first, so "vip_auto_1" goes to checkSubscriptionStatus. Other goods go straight to purchase.
     */
    private fun checkAndStartPay() {
        setLoading(true)
        goodsBean?.apply {
            if (referenceId.contains("auto")) {
                checkSubscriptionStatus(referenceId)
            } else {
                startRealPay()
            }
        }
    }

    /**
     * Shown for cancelled subscriptions; it behaves like the pause dialog, with restore opening
     * the same Play Store page and any dismissal finishing the activity.
     */
    private fun showCancelSubscriptionDialog(sku: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(R.string.vip_pay_cancel_hint))
        builder.setNegativeButton(R.string.vip_pay_cancel, CancelHintClickListener)
        builder.setPositiveButton(R.string.vip_pay_restore) { dialog, _ ->
            val uri = Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=${packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            dialog?.dismiss()
        }
        builder.setOnDismissListener { finish() }
        builder.show()
    }

    /**
     * Chains three asynchronous steps: SKU details from Play, a server order, and the Play
     * purchase flow. The isActive checks after the first two steps stop the chain if the activity
     * is gone. A failed SKU lookup sends a failed pay-result event and finishes with a toast.
     */
    private fun startRealPay() {
        setLoading(true)
        goodsBean?.let { goods ->
            GooglePurchaseManagerProvider.manager.querySkuDetails(
                pair = Pair(goods.goodsId,goods.referenceId),
                success = { skuDetails ->
                    if (!isActive()) return@querySkuDetails
                    createOrder(
                        goods.goodsId,
                        { payOrder ->
                            if (!isActive()) return@createOrder
                            // The reported price comes from the SKU details, not from the goods.
                            reportOrderEvent("\u8ba2\u5355\u751f\u6210", true, "\u4f1a\u5458", goods.referenceId, payOrder.orderNo, skuDetails.price)
                            setLoading(false)
                            // Loading is hidden while the Play purchase sheet is shown, then
                            // turned back on after payment while the receipt is processed.
                            GooglePurchaseManagerProvider.manager.launchPurchase(
                                activity = this@GooglePayProxyActivity,
                                orderNo = payOrder.orderNo,
                                skuDetails = skuDetails,
                                paySuccess = { purchase ->
                                    reportOrderEvent("\u8ba2\u5355\u652f\u4ed8", true, "\u4f1a\u5458", goods.referenceId, payOrder.orderNo, skuDetails.price)
                                    PurchaseReporter.dispatchPurchase(goods, skuDetails, purchase)
                                    setLoading(true)
                                    ReceiptCache.cacheReceipt(payOrder.orderNo, purchase.orderId, purchase.skus[0], purchase.purchaseToken, purchase.packageName)
                                    createReceiptsAndLooperCheckStatus(
                                        payOrder.orderNo,
                                        purchase.orderId,
                                        purchase.skus[0],
                                        purchase.purchaseToken,
                                        purchase.packageName,
                                        skuDetails.price,
                                        { requestUserInfo() },
                                        { code, msg ->
                                            GooglePayHelper.sendPayVipResultEvent(false)
                                            // Reached once receipt creation has used up its
                                            // retries; payment already succeeded, yet the
                                            // pay-result event reports failure.
                                            showToastAndFinish("error code:$code  $msg")
                                        }
                                    )
                                },
                                payFail = { code, msg ->
                                    reportOrderEvent("\u8ba2\u5355\u652f\u4ed8", false, "\u4f1a\u5458", goods.referenceId, payOrder.orderNo, skuDetails.price)
                                    trackInterfaceCall(payOrder.orderNo, "($code) $msg", "\u8ba2\u5355\u652f\u4ed8")
                                    PurchaseReporter.dispatchSkuResult(goods, skuDetails, code, msg)
                                    GooglePayHelper.sendPayVipResultEvent(false)
                                    // 1: the user canceled the purchase
                                    if (code == 1) {
                                        // Finishes without a toast, unlike every other failure
                                        // code.
                                        finish()
                                    } else {
                                        showToastAndFinish("error code:$code  $msg")
                                    }
                                })
                        },
                        { code, msg ->
                            if (code == 2005 || code == 2001) {
                                // 2005 and 2001 are handled as an expired login: the stored user
                                // info is cleared and no order-failure analytics are sent.
                                ShadowManager.getUserBridge().clearUserInfo()
                                showToastAndFinish("Login expired, please login again")
                            } else {
                                // The order number is empty because no order was created.
                                reportOrderEvent("\u8ba2\u5355\u751f\u6210", false, "\u4f1a\u5458", goods.referenceId, "", skuDetails.price)
                                trackInterfaceCall("", "($code) $msg", "\u8ba2\u5355\u751f\u6210")
                                GooglePayHelper.sendPayVipResultEvent(false)
                                showToastAndFinish("error code:$code  $msg")
                            }
                        })
                },
                fail = { code, message ->
                    GooglePayHelper.sendPayVipResultEvent(false)
                    showToastAndFinish("error code:$code  $message")
                }
            )
        }
    }

    /**
     * Forces a refresh of the user info after payment. Both the success and the failure callback
     * send a successful pay-result event and finish with the success message.
     */
    private fun requestUserInfo() {
        ShadowManager.getUserBridge().requestUserInfoForce(object : GDLoginCallback<LoginInfo> {
            override fun onLoginSuccess(info: LoginInfo?) {
                GooglePayHelper.sendPayVipResultEvent(true)
                showToastAndFinish(getString(R.string.vip_pay_success))
            }

            override fun onLoginFailure(code: Int, msg: String?) {
                // force return success event when api err
                GooglePayHelper.sendPayVipResultEvent(true)
                showToastAndFinish(getString(R.string.vip_pay_success))
            }

        })
    }

    // Lock to portrait, except on API 26.
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Drops pending polls so that loopReceiptsStatus never runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back presses are ignored.
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_google_pay_proxy
    }

    override fun setupData() {
        // Callers must put a serializable GoodsBean under goodsBeanKey. A missing extra finishes
        // at once, and an extra of another type makes the cast throw.
        goodsBean = intent?.getSerializableExtra(goodsBeanKey) as GoodsBean?
        if (goodsBean == null) {
            finish()
            return
        }
        checkAndStartPay()
    }

    override fun setupViews() {
        // Touching outside the window finishes the activity.
        setFinishOnTouchOutside(true)
    }

    /**
     * Only dismisses; finishing is left to the dialog's dismiss listener.
     */
    private object PauseHintClickListener : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) {
            p0?.dismiss()
        }
    }

    /**
     * Only dismisses the cancelled-subscription dialog; its dismiss listener then finishes the
     * activity.
     */
    private object CancelHintClickListener : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) {
            p0?.dismiss()
        }
    }

    /**
     * Adapts ApiObserver to lambdas. A successful response with a null body becomes onFail(-1006,
     * …), and a failure without exception details gets -1006 and a fixed message.
     */
    class CreateOrderCallback(private val onSuccess: (PayOrderBean) -> Unit,  private val onFail: (Int, String) -> Unit) : ApiObserver<PayOrderBean>() {

        override fun onSuccess(bean: PayOrderBean?) {
            if (bean != null) {
                onSuccess.invoke(bean)
            } else {
                GooglePayHelper.logDebug("createOrder onSuccess,response data is null")
                onFail.invoke(-1006, "createOrder onSuccess,response data is null")
            }
        }

        override fun onFailure(e: ApiException?) {
            GooglePayHelper.logDebug("createOrder onFailure code=${e?.code} msg=${e?.msg}")
            onFail.invoke(e?.code ?: -1006, e?.msg ?: "createOrder  onFailure")
        }

    }

    /**
     * Adapts receipt lookups the same way; in loopReceiptsStatus any onFail simply schedules
     * another poll.
     */
    class GetReceiptsCallback(private val onSuccess: (ReceiptsBean) -> Unit, private val onFail: (Int, String) -> Unit) : ApiObserver<ReceiptsBean>() {

        override fun onSuccess(bean: ReceiptsBean?) {
            if (bean != null) {
                onSuccess.invoke(bean)
            } else {
                GooglePayHelper.logDebug("getPaymentReceipts onSuccess,response data is null")
                onFail.invoke(-1006, "getPaymentReceipts onSuccess,response data is null")
            }
        }

        override fun onFailure(e: ApiException?) {
            GooglePayHelper.logDebug("getPaymentReceipts onFailure code=${e?.code} msg=${e?.msg}")
            onFail.invoke(e?.code ?: -1006, e?.msg ?: "getPaymentReceipts  onFailure")
        }

    }

    companion object {

        /**
         * Intent extra key read in setupData; senders must store the GoodsBean under it.
         */
        val goodsBeanKey: String = "goods_bean"

    }

}
