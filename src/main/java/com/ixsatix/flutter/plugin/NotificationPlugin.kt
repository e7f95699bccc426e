/*
 * Handles post-event calls from Flutter. postEvent reads the "event" argument: the literal
 * "finish_payment" sends the "params" map to postBalanceResult, which packs it into a
 * FilterSettings and posts it on the default EventBus. Any other text is parsed as JSON into an
 * ImageEditFlutterModel and passed to handleCallback, which routes the params to the photo-edit
 * bridge by the model's type, acting on the top Flutter activity. No branch replies through
 * result.
 */
package com.ixsatix.flutter.plugin

import com.ixsatix.flutter.container.GDFlutterActivity
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.bean.filter.FilterSettings
import com.ixsatix.shadowinterface.beans.image.ImageEditFlutterModel
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus

/**
 * 通知相关 plugin，支持发送通知
 */
internal class NotificationPlugin {
    fun postEvent(call: MethodCall, result: MethodChannel.Result) {
        val event = call.argument<String>("event")
        // A missing or empty event ends the call with no action.
        if (event == null || StringUtils.isEmpty(event)) return
        if (event == "finish_payment") {
            // 处理支付相关通知事件
            val params = call.argument<Map<String, Any>>("params")
            postBalanceResult(params)
            return
        }
        // A parse failure is only logged, so a malformed event is dropped with no other effect.
        try {
            val flutterModel = JsonUtils.getInstance().fromJson(event, ImageEditFlutterModel::class.java)
            handleCallback(call, flutterModel)
        } catch (e: Exception) {
            Logger.info(TAG, "Gson.fromJson failed: " + e.message)
        }
    }

    private fun handleCallback(call: MethodCall, model: ImageEditFlutterModel) {
        val params = call.argument<MutableMap<String, Any?>>("params")
        val mPhotoEdit = ShadowManager.getPhotoEditBridge()
        val topActivity = GDFlutterActivity.getTopActivity()
        // Only a BoostFlutterActivity on top is handled. With null or empty params, that activity
        // is just finished.
        if (topActivity !is BoostFlutterActivity) return
        if (params == null || params.isEmpty()) {
            topActivity.finish()
            return
        }
        // The params map is changed in place, and the bridge methods receive the model's
        // activityHashCode inside it.
        params["activityHashCode"] = model.activityHashCode
        // A type other than these four does nothing.
        when (model.type) {
            "matting" -> {
                mPhotoEdit.oneStepMattingCallback(topActivity, params)
            }
            "erasure" -> {
                mPhotoEdit.clickErasureSaveHandle(topActivity, params)
            }
            "matting_edit" -> {
                mPhotoEdit.clickMattingSaveHandle(topActivity, params)
            }
            "material_store" -> {
                mPhotoEdit.clickMaterialHandle(topActivity, params)
            }
        }
    }


    /**
     * 处理购买余额之后的逻辑
     */
    private fun postBalanceResult(params: Map<String, Any>?) {
        if (params == null || params.isEmpty()) return
        // These four flags are cast with as Boolean, so a missing or non-Boolean value throws.
        // has_product_buy_only defaults to false, and code defaults to 0, only when their keys are
        // absent.
        val usable = params["usable"] as Boolean
        val hasRiskMaterials = params["has_risk_materials"] as Boolean
        val downloadDemo = params["download_demo"] as Boolean
        val hasPurchased = params["has_purchased"] as Boolean
        val hasProductBuyOnly = if (params.containsKey("has_product_buy_only")) params["has_product_buy_only"] as Boolean else false
        val code = if (params.containsKey("code")) params["code"] as Int else 0
        EventBus.getDefault().post(FilterSettings(usable, hasRiskMaterials, downloadDemo, hasPurchased, hasProductBuyOnly, code))
    }

    companion object {
        private const val TAG = "NotificationPlugin"

        // methods
        private const val METHOD_POST = "post"
    }
}
