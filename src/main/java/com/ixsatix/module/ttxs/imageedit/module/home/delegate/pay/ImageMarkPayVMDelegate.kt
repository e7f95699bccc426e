/*
 * Runs the pay and watermark flow for the image-mark editor on top of BaseImagePayVMDelegate,
 * reading pages and watermark selections from ImageMarkViewModel and its editorManager3. Starting
 * an export saves the painter infos and opens the balance page with parameters from
 * buildExportParams. The PayResultEvent that comes back, if it belongs to this session, removes
 * those saved infos and branches on the outcome. Success enables watermarks on every layout and
 * exports, failure clears all watermarks through refreshPayState and retries, and a server error
 * falls back to a plain export. Most methods do nothing when editorManager3 is null.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.pay

import android.view.View
import app.photo.edit.business.watermark.event.FullscreenWatermarkEvent
import app.photo.edit.business.watermark.risk.check.PermissionHelper
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.foundations.sdk.core.NetworkChecker
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.pay.event.PayResultEvent
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.manager.PainterInfoEditorManager
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.export.ExportHelper
import com.ixsatix.module.ttxs.imageedit.module.home.vm.ImageMarkViewModel
import com.ixsatix.module.ttxs.imageedit.util.RiskElementOperationUtil
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.event.PainterRefreshEvent
import com.ixsatix.painter.core.utils.PainterMetaInfoUtils
import com.ixsatix.shadowinterface.listener.IxsatixCommonListener
import com.ixsatix.shadowinterface.manager.ShadowManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImageMarkPayVMDelegate(
    private val activity: IxsatixActivity,
    viewModel: ImageMarkViewModel,
    private val viewModelInterface: BaseImagePayVMDelegate.VisibilityListener
) : BaseImagePayVMDelegate<ImageMarkViewModel>(activity, viewModel, viewModelInterface) {

    /**
     * The view model's page selections serve directly as the per-element watermark flags.
     */
    override fun getElementWatermarkFlags(): List<Boolean> {
        return viewModel.getPageSelections()
    }

    override fun onProgressChanged(exportSourceType: Int) {
        // Without an editor manager nothing is saved and the balance page is not opened. The saved
        // painter infos are removed again in onPayResult once a result for this session arrives.
        val painterEditorManager = viewModel.editorManager3 ?: return
        PainterInfoEditorManager.savePainterInfos(theActivity, painterEditorManager.painterInfoListCopy)
        val params = buildExportParams(exportSourceType)
        // The export statistic is reported before the balance page opens, and this is skipped when
        // the view model has no statistic.
        viewModel.getExportStatistic()?.reportExport()
        ShadowManager.getPlatformBridge().openBalancePage(theActivity, params)
    }

    override fun onRemoveWatermarkFallback() {
        val editManager = viewModel.editorManager3
        val elementIds: ArrayList<String> =
            editManager?.let { RiskElementOperationUtil.getElementIds(it.painterInfoListCopy) } ?: ArrayList()
        PermissionHelper.checkRiskPermission(
            theActivity,
            2,
            viewModel.templateId2.toString(),
            elementIds,
            object : IxsatixCommonListener<Boolean> {
                override fun onResult(obj: Boolean) {
                    // Only a true result hides the watermark; false leaves its visibility
                    // unchanged.
                    if (obj) {
                        setWatermarkVisibility(View.GONE)
                    }
                }
            })
    }

    /**
     * Returns null when there is no editor manager; otherwise builds a new map on each call from
     * the view model ids and the current painter infos.
     */
    override fun buildExportParams(exportSourceType: Int): HashMap<String, Any>? {
        val painterEditorManager = viewModel.editorManager3 ?: return null
        val traceInfo = HashMap<String, Any>().apply {
            put("entrance_id", 7)
        }
        val workInfo = HashMap<String, Any>().apply {
            put("workId", viewModel.workId2)
            put("materialId", viewModel.templateId2)
            put("traceInfo", traceInfo)
            put("workMediaType", "image")

            put("from", "image_mark")

            put("ids", RiskElementOperationUtil.buildIds(painterEditorManager.painterInfoListCopy))

            put("transparent", true)

            // 导出作品张数
            val workCount = painterEditorManager.painterInfoList.size
            put("workCount", workCount)

            // 是否包含 ai 抠图元素
            val aiAbsIds = PainterMetaInfoUtils.buildMetaInfoIds(painterEditorManager.painterInfoList)
            // The key is added only when the matting ids are non-blank, so an empty or
            // whitespace-only result leaves mattingRefIds out of the map.
            if (aiAbsIds.isNotBlank()) {
                put("mattingRefIds", aiAbsIds)
            }

            // The same session id goes both at the top level and inside extra, next to
            // exportSourceType, which onPayResult later looks for in the event extras.
            val sessionId = getActivityIdentity()
            put("sessionId", sessionId)
            val extra = mapOf(
                "exportSourceType" to exportSourceType,
                "sessionId" to sessionId
            )
            put("extra", extra)
        }

        return workInfo
    }

    /**
     * Clears every watermark in a fixed order. It saves the risk elements first, then turns off
     * watermarkEnable on all layouts and resets each page selection, then hides the watermark view
     * and applies the painter infos with false. PainterRefreshEvent is posted last so the redraw
     * sees all of these changes.
     */
    override fun refreshPayState() {
        val painterEditorManager = viewModel.editorManager3 ?: return
        RiskElementOperationUtil.saveElements(
            theActivity,
            RiskElementOperationUtil.convertToElements(painterEditorManager.painterInfoListCopy)
        )
        val allPainterInfos = painterEditorManager.painterInfoList

        setGlobalWatermark(false)
        (0 until viewModel.getPageSelections().size).forEach {
            viewModel.getPageSelections()[it] = false
            EventBus.getDefault().post(FullscreenWatermarkEvent(activity, it, false))
        }

        setWatermarkVisibility(View.GONE)
        RiskElementOperationUtil.applyPainterInfos(allPainterInfos, false)
        EventBus.getDefault().post(PainterRefreshEvent())
    }

    /**
     * Writes watermarkEnable on every layout of every painter info. A missing manager or an empty
     * list makes this a no-op.
     */
    override fun setGlobalWatermark(showWatermark: Boolean) {
        val painterEditorManager = viewModel.editorManager3 ?: return
        val painterInfos = painterEditorManager.painterInfoList
        if (painterInfos.isEmpty()) {
            return
        }
        painterInfos.forEach { painterInfo ->
            painterInfo.layouts.forEach { layout ->
                layout.watermarkEnable = showWatermark
            }
        }
    }

    override fun getWorkId3(): Long {
        return viewModel.templateId2
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, and events whose session does not
     * match this delegate are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResult(event: PayResultEvent) {
        if (!isOwnSession(event)) {
            return
        }

        viewModel.setBalanceResultEvent(event)
        PainterInfoEditorManager.removePainterInfos(theActivity)
        val extras = event.extras
        // Falls back to 1 when the extras are null or lack the exportSourceType key.
        val exportSourceType = if (extras != null && extras.containsKey("exportSourceType")) {
            extras["exportSourceType"] as Int
        } else {
            1
        }

        when {
            event.isSuccess -> {
                viewModel.getExportStatistic()?.complete(true)
                setGlobalWatermark(true)
                ExportHelper.exportSuccess(viewModel, exportSourceType)
            }
            event.isFailed -> {
                // On failure the watermarks are cleared through refreshPayState before the export
                // is retried with a resource check, and then a risk check is requested with false.
                viewModel.getExportStatistic()?.complete(true)
                refreshPayState()
                ExportHelper.exportWithRetry(
                    viewModel, exportSourceType, null, checkResource = true
                )
                requestRiskCheck(false)
            }
            event.isServerError -> {
                // On a server error the statistic is completed as failed and the fallback export
                // saves to the server. A settlement error is then reported with this order id and
                // work id.
                viewModel.getExportStatistic()?.complete(false, "结算服务端异常")
                Logger.warn("ImageMarkPayVMDelegate", "服务端异常，降级导出")
                ExportHelper.exportFallback(viewModel, exportSourceType, saveToServer = true)
                ImageMarkStatisticUtils.reportSettlementError(
                    theActivity,
                    event.orderId,
                    "结算异常",
                    viewModel.workId2,
                    0
                )
            }
            !NetworkChecker.isNetworkConnected() -> {
                showToast(R.string.network_error)
            }
        }
    }
}
