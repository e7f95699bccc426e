package com.pelvivia.pelvivia.managers

import android.app.Activity
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean
import com.ixsatix.module.ttxs.imageedit.common.data.RiskCheckManager
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.balance.SinglePurchaseActivity

/**
 * The balance page's gate, reached once the user has signed in: asks which materials of the
 * editor's work ([params] workId, ids, materialId) are paid and opens the balance page on them
 * (SinglePurchaseActivity: buy one on its own, or a membership). A VIP account with nothing to buy
 * already has access and goes back to its editor.
 */
fun handleVipAccess(activity: Activity, params: Map<String, Any?>?) {
    val workId = (params?.get("workId") as? Number)?.toLong() ?: 0L
    val ids = params?.get("ids") as? String ?: ""
    val materialId = (params?.get("materialId") as? Number)?.toInt() ?: 0
    val user = ShadowManager.getUserBridge()
    RiskCheckManager.getInstance().checkRisk(activity, user.userId, workId, ids, materialId,
        object : RiskCheckManager.RiskCheckCallback {
            override fun onSuccess(data: RiskMaterialBean) {
                if (data.isEmpty && user.isVip) return
                SinglePurchaseActivity.start(activity, data.productMaterials ?: emptyList(), 1,
                    if (workId == 0L) null else workId.toString(), user.isVip)
            }

            override fun onError(e: ApiException) {
                ToastHelper.show(activity, R.string.data_empty)
            }
        })
}
