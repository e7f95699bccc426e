/*
 * Manages payment and watermark handling around template export. onProgressChanged caches the
 * painter infos, builds the export parameter map and opens the balance page. The result returns as
 * a PayResultEvent on the default EventBus, which onPayResult handles only if this instance is
 * registered there. onPayResult filters the event by session and turns it into an export with or
 * without a watermark. refreshPayState and setGlobalWatermark act on the same state: the editor
 * manager's painter infos and the template's global watermark flag. Together they turn watermarks
 * off on every layout and post per-page refresh events.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import android.view.View
import base.business.app.common.api.event.FullscreenWatermarkEvent
import base.business.app.common.api.user.helper.PermissionHelper
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.foundations.framework.analytics.AnalyticsHelper
import com.ixsatix.foundations.sdk.core.RenderCapability
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.bean.event.PayResultEvent
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkRiskDataManager
import com.ixsatix.module.ttxs.imageedit.manager.PainterInfoEditorManager
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.export.exportWithWatermark
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.export.exportWithoutWatermark
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.pay.BaseImagePayVMDelegate
import com.ixsatix.module.ttxs.imageedit.util.RiskElementOperationUtil
import com.ixsatix.module.ttxs.photo.template.R
import com.ixsatix.module.ttxs.photo.templateedit.home.EditorManager
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel
import com.ixsatix.painter.core.event.WatermarkRefreshEvent
import com.ixsatix.painter.core.utils.MetaInfoUtils
import com.ixsatix.shadowinterface.listener.IxsatixCommonListener
import com.ixsatix.shadowinterface.manager.ShadowManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

/**
 * 支付后单独处理的vm代理
 */
class PhotoTemplatePayVMDelegate constructor(
    private val activity: IxsatixActivity,
    viewModel: PhotoTemplateViewModel,
    private val viewModelInterface: BaseImagePayVMDelegate.VisibilityListener
) : BaseImagePayVMDelegate<PhotoTemplateViewModel>(activity, viewModel, viewModelInterface) {


    /**
     * This is null when the view model's manager is not this module's EditorManager, and every
     * step that depends on it is then skipped.
     */
    private val editorManager
        get() = viewModel.editorManager as? EditorManager

    /**
     * Falls back to 0 when there is no manager, so the per-page loops below run zero times.
     */
    private val pageCount: Int
        get() = editorManager?.editorCount ?: 0

    /**
     * Read from the view model on every access, so a later setTemplateModel is picked up.
     */
    private val templateModel: ImageTemplateModel get() {
        return viewModel.getTemplateModel()
    }

    /**
     * 隐藏水印，并为每一页发送事件通知重新生成
     */
    private fun postExportEvents() {
        // The watermark view is hidden first. Then one FullscreenWatermarkEvent with false is
        // posted for each page index; for example, three editors give events for pages 0, 1 and 2.
        setWatermarkVisibility(View.GONE)
        for (pageIndex in 0 until pageCount) {
            EventBus.getDefault().post(FullscreenWatermarkEvent(activity, pageIndex, false))
        }
    }

    /**
     * Steps run in this order: clear the global and per-layout flags, post WatermarkRefreshEvent
     * only if updateRiskWatermark reports a change, re-render each page, then record the risk
     * elements that remain. With no EditorManager, only the flag clearing runs.
     */
    override fun refreshPayState() {
        setGlobalWatermark(false)
        editorManager?.let { manager ->
            if (RiskElementOperationUtil.updateRiskWatermark(manager.allPainterInfos, false)) {
                EventBus.getDefault().post(WatermarkRefreshEvent())
            }
            postExportEvents()
            RiskElementOperationUtil.recordRiskElements(
                    theActivity,
                    RiskElementOperationUtil.getRiskElements(manager.allPainterInfos)
            )
        }
    }

    /**
     * 构建导出参数
     */
    override fun buildExportParams(exportSourceType: Int): HashMap<String, Any>? {
        // Returns null when there is no EditorManager. onProgressChanged checks for the manager
        // before calling, so on that path the map is never null.
        val editorManager = this.editorManager ?: return null
        // A page view is tracked on every build, so each call counts as one visit to the download
        // page.
        AnalyticsHelper.getInstance().trackPageView(
            "作品下载页",
            "图片模板编辑器",
            null,
            null,
            templateModel.materialId.toString(),
            this.viewModel.workId2.toString()
        )
        val traceInfo = HashMap<String, Any>()
        traceInfo["entrance_id"] = 4L
        traceInfo["material_id"] = this.templateModel.materialId
        val params = HashMap<String, Any>()
        params["workId"] = this.viewModel.workId2
        params["materialId"] = this.templateModel.materialId
        params["traceInfo"] = traceInfo
        params["userOverRole"] = this.templateModel.userOverRole
        params["workMediaType"] = "image"
        params["from"] = "poster"
        // Risk element ids come from all painter infos, filtered by the template's material id.
        val riskIds =
            RiskElementOperationUtil.getRiskElementIds(editorManager.allPainterInfos, templateModel.materialId)
        params["ids"] = riskIds
        params["transparent"] = true
        // The no_compel_login flag is added only when the view model reports that editing is not
        // allowed.
        if (!this.viewModel.canEdit()) {
            params["no_compel_login"] = true
        }
        // workCount is the number of painter infos, one per editor page.
        params["workCount"] = editorManager.allPainterInfos.size
        val targetRefIds = MetaInfoUtils.getMattingRefIds(editorManager.allPainterInfos)
        // mattingRefIds is added only when the returned id string is not blank.
        if (targetRefIds.isNotBlank()) {
            params["mattingRefIds"] = targetRefIds
        }
        // The same session id goes at the top level and inside extra. onPayResult uses it through
        // isOwnSession to accept only its own results, and it reads exportSourceType back from the
        // event's extras.
        val sessionId = getActivityIdentity()
        params["sessionId"] = sessionId
        //额外参数
        val extras = mapOf("exportSourceType" to exportSourceType, "sessionId" to sessionId)
        params["extra"] = extras
        return params
    }

    override fun getWorkId3(): Long {
        return viewModel.getMaterialId3()
    }

    /**
     * 充值或下载，直接跳转结算
     */
    override fun onProgressChanged(exportSourceType: Int) {
        // Painter infos are cached before the balance page opens. onPayResult removes them from
        // the cache once a result for this session arrives.
        editorManager?.let { manager ->
            PainterInfoEditorManager.savePainterInfos(theActivity, manager.allPainterInfos)
            val params = buildExportParams(exportSourceType)
            val statistics = this.viewModel.exportStatistic
            statistics?.onBalanceStart()
            ShadowManager.getPlatformBridge().openBalancePage(theActivity, params)
        }
    }

    /**
     * 去水印失败回调
     */
    override fun onRemoveWatermarkFallback() {
        // Ids come from cloned painter infos of any manager type. With no manager, an empty list
        // is passed on.
        val ids = viewModel.editorManager?.let {
            RiskElementOperationUtil.getRiskElementIdList(it.cloneAllPainterInfos(), templateModel.materialId)
        } ?: arrayListOf()
        PermissionHelper.showRemoveWatermark(
            theActivity,
            0,
            templateModel.materialId.toString(),
            ids,
            object : IxsatixCommonListener<Boolean> {
                override fun onResult(result: Boolean) {
                    // Only a true result hides the watermark; false leaves the current state
                    // unchanged.
                    if (result) {
                        // 隐藏水印
                        setWatermarkVisibility(View.GONE)
                    }
                }
            }
        )
    }


    /**
     * The flag is written to every layout of every painter info and to the template's global
     * content, so both stay the same.
     */
    override fun setGlobalWatermark(showWatermark: Boolean) {
        viewModel.editorManager?.allPainterInfos?.forEach { painterInfo ->
            painterInfo.layouts.forEach { layout ->
                layout.watermarkEnable = showWatermark
            }
        }
        templateModel.contentModel.global.showWatermark = showWatermark
    }

    /**
     * Returns one identical flag per page. For example, with 3 pages and getWorkId3 listed among
     * the stored risk materials, the result is [true, true, true]. With no pages, the list is
     * empty.
     */
    override fun getElementWatermarkFlags(): List<Boolean> {
        val count = pageCount
        val resultList = ArrayList<Boolean>()
        val list = ImageMarkRiskDataManager.getRiskMaterialsId(theActivity)
        val flag = list.contains(getWorkId3())
        for (index in 0 until count) {
            resultList.add(flag)
        }
        return resultList
    }

    /**
     * 处理结算结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(event: PayResultEvent) {
        // Results that belong to another session are ignored and left untouched.
        if (!this.isOwnSession(event)) {
            return
        }
        // The handled flag starts as false, and only the final fallback branch sets it to true.
        event.setHandled(false)
        viewModel.balanceResultEvent = event
        //删除缓存中的PainterInfo
        PainterInfoEditorManager.removePainterInfos(theActivity)
        // The export source falls back to 1 when the extras are null, empty or lack the key.
        // Otherwise the value put into extra by buildExportParams is used.
        val sourceType =
            if (!event.getExtras().isNullOrEmpty() && event.getExtras().containsKey("exportSourceType")) {
                event.getExtras()["exportSourceType"] as Int
            } else 1
        // The branches are tested in order, and only the first match runs: recharge success, pay
        // success, server error, render unavailable, then anything else.
        when {
            // A recharge success turns watermarks back on before exporting, so the output is
            // watermarked.
            event.isRechargeSuccess() -> { //充值成功
                viewModel.exportStatistic?.onBalanceFinish(true)
                setGlobalWatermark(true)
                viewModel.exportWithWatermark(sourceType)
            }
            // A pay success clears watermarks before the clean export, then requests a risk check
            // with false.
            event.isPaySuccess() -> {//支付成功
                this.viewModel.exportStatistic?.onBalanceFinish(true)
                refreshPayState()
                viewModel.exportWithoutWatermark(sourceType, null)
                requestRiskCheck(false)
            }
            // A server error still produces a watermarked export, and the error code is tracked as
            // a pay error.
            event.isServerError() -> {//结算服务端异常
                this.viewModel.exportStatistic?.onBalanceError(false, "结算服务端异常")
                Logger.log("PhotoTemplatePayDelegate", "结算服务端异常")
                viewModel.exportWithWatermark(sourceType)
                ImageMarkStatisticUtils.trackPayError(
                        theActivity,
                        event.getResultCode(),
                        "结算异常",
                        this.viewModel.workId2,
                        templateModel.materialId
                )
            }
            // Reached only when none of the result checks match. It shows a network error toast
            // and does not export.
            !RenderCapability.isAvailable() -> {
                showToast(R.string.network_error)
            }
            else -> { //其他结算异常
                Logger.log("PhotoTemplatePayDelegate", "其他结算异常")
                // Any other result is marked handled, and nothing is exported.
                event.setHandled(true)
            }
        }
    }

    /**
     * 伴生对象
     */
    companion object {


    }
}
