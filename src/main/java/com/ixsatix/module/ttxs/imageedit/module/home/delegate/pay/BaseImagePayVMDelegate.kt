/*
 * Base delegate for editor view models that can show and remove watermarks. On construction it
 * observes the view model's progress and loading LiveData. requestRiskCheck sends risk-element and
 * matting ids to RiskCheckRepository. On success, onRiskCheckSuccess combines cached risk data to
 * set a global watermark, per-page flags and an element watermark, then recomputes the
 * remove-watermark button visibility through VisibilityListener. EventBus subscribers rerun the
 * check after a successful payment or a matting change, or reapply cached results after
 * recognition. Subclasses supply workId3, the per-page flag list and the pay, export and watermark
 * hooks.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.pay

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import biz.base.app.common.api.account.permission.PermissionHelper
import biz.base.app.common.api.event.FullscreenWatermarkEvent
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.core.ObjectUtils
import com.ixsatix.foundations.sdk.ext.AppType
import com.ixsatix.foundations.sdk.ext.getAppType
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.module.common.event.NetEvent
import com.ixsatix.module.common.event.edit.BalanceResultEvent
import com.ixsatix.module.common.event.edit.ReplaceFontsEvent
import com.ixsatix.module.common.event.pay.PayResultEvent
import com.ixsatix.module.photo.platform.event.ProductMattingIdsEvent
import com.ixsatix.module.photo.platform.event.RecognizeResult
import com.ixsatix.module.ttxs.imageedit.common.base.vm.BaseEditorViewModel
import com.ixsatix.module.ttxs.imageedit.common.data.RiskCheckRepository
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkRiskDataManager
import com.ixsatix.module.ttxs.imageedit.util.RiskElementOperationUtil
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.painter.core.event.ElementWatermarkEvent
import com.ixsatix.painter.core.utils.PainterMetaInfoUtils
import com.ixsatix.shadowinterface.manager.ShadowManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * base delegate for [ViewModel] which has pay function.
 */
abstract class BaseImagePayVMDelegate<T : BaseEditorViewModel<*, *>>(
    activity: FragmentActivity,
    viewModel: T,
    private val visibilityListener: VisibilityListener
) : ViewModelDelegate<T>(activity, viewModel) {

    /**
     * Receives View.VISIBLE or View.GONE for the remove-watermark button, as computed by
     * updateWatermarkVisibility.
     */
    interface VisibilityListener {
        fun onVisibilityChanged(visibility: Int)
    }

    init {
        // Both observers use the activity as lifecycle owner, so LiveData only delivers to them
        // while the activity is active.
        viewModel.progressValue.observe(activity, object : Observer<Int> {
            override fun onChanged(integer: Int) {
                onProgressChanged(integer)
            }

        })
        // Every change of loadingFlag, true or false, triggers refreshPayState. The Boolean value
        // itself is not used.
        viewModel.loadingFlag.observe(activity, object : Observer<Boolean> {
            override fun onChanged(it: Boolean) {
                refreshPayState()
            }

        })
    }

    abstract val workId3: Long

    /**
     * There is one flag per page. onRiskCheckSuccess overwrites the flags in place and
     * updateWatermarkVisibility reads them. The list size sets how many pages are updated.
     */
    abstract val elementWatermarkFlags: MutableList<Boolean>

    abstract fun onProgressChanged(exportSourceType: Int)

    abstract fun refreshPayState()

    /**
     * 生成点击去水印时传递的参数.
     */
    abstract fun buildExportParams(exportSourceType: Int): HashMap<String, Any>?

    /**
     * 非 PelviVia 应用时的去水印处理
     */
    abstract fun onRemoveWatermarkFallback()

    /**统计未被排除的素材 ID 数量**/
    fun countNonRiskElements(): Int {
        val editorManager = viewModel.getEditorManager()
        return if (editorManager != null) {
            // Ids are collected in a set, so a material used by several elements or pages counts
            // once. For example, elements with ids 5, 5 and 7 and excluded {"7"} give 1.
            val idList = mutableSetOf<Long>()
            val riskCount = ImageMarkRiskDataManager.getRiskCount(getTheActivity())
            val excludedIds = ImageMarkRiskDataManager.getExcludedIds(getTheActivity())
            // The result is 0 without scanning any page when the cached risk count is negative or
            // there are no excluded ids.
            if (riskCount >= 0 && excludedIds != null) {
                for (painterInfo in editorManager.getPainterInfos()) {
                    for (painterElement in painterInfo.getAllElements(true)) {
                        val materialId = PainterMetaInfoUtils.getMaterialId(painterElement.getMetaInfo())
                        // Excluded ids are held as strings, so each id is compared through
                        // toString. Negative material ids are always skipped.
                        if (materialId >= 0 && !excludedIds.contains(materialId.toString())) {
                            idList.add(materialId)
                        }
                    }
                }
                idList.size
            } else 0
        } else 0
    }

    fun requestRiskCheck(isStart: Boolean) {
        // The cheap guards come first: a permission-based skip, then a missing or finishing
        // activity. Either one ends the call without a request.
        if (PermissionHelper.shouldSkipRiskCheck()) return

        if (getTheActivity() == null || getTheActivity().isFinishing) {
            return
        }

        val editorManager = viewModel.getEditorManager() ?: return
        // Ids are read from cloned painter infos, so the request works on a snapshot of the pages.
        val exportPainterInfoList = editorManager.cloneAllPainterInfos()
        val riskElementIdSet = RiskElementOperationUtil.getRiskListIdSet(exportPainterInfoList)
        val mattingIdSet = PainterMetaInfoUtils.getMattingIdSet(exportPainterInfoList)
        // When there is nothing to check, no request is sent and onRiskCheckSuccess is not called,
        // so the current watermark flags stay as they are.
        if (riskElementIdSet.isEmpty() && mattingIdSet.isEmpty()) return
        val workId = viewModel.workInfo.workId
        RiskCheckRepository.getInstance().checkRisk(getTheActivity(), workId, riskElementIdSet, workId3, mattingIdSet, object :
                RiskCheckRepository.RiskCheckCallback {
            override fun onError(e: ApiException) {
                // isStart is passed through so that, on error, only the initial check refreshes
                // the pay state.
                reportRiskCheckError(isStart, riskElementIdSet, e)
            }

            override fun onSuccess() {
                onRiskCheckSuccess()
            }
        })
    }

    fun setWatermarkVisibility(visibility: Int) {
        visibilityListener.onVisibilityChanged(visibility)
    }

    abstract fun setGlobalWatermark(showWatermark: Boolean)

    private fun reportRiskCheckError(
        isStart: Boolean,
        riskElementIdSet: Set<Long>,
        e: ApiException
    ) {
        // When connected, the error is reported to statistics and the pay state refreshes only for
        // the start check. When offline, only a network-error toast is shown.
        if (NetworkUtils.isConnected()) {
            if (isStart) {
                refreshPayState()
            }
            val currentWorkId = workId3
            ImageMarkStatisticUtils.reportRiskCheckFailed(
                getTheActivity(), e.code, e.msg, viewModel.workId2, currentWorkId,
                RiskElementOperationUtil.idSetToString(riskElementIdSet)
            )
        } else {
            showToast(R.string.network_error)
        }
    }

    /**
     * 供批量替换时调用重新计算相关风险检测
     */
    fun recheckRisk() {
        onRiskCheckSuccess()
    }

    /**
     * Besides the repository callback, this is also run directly by recheckRisk and by
     * RecognizeResult events. It only reads risk data already cached in ImageMarkRiskDataManager.
     */
    fun onRiskCheckSuccess() {
        Logger.info(
            INFO_TAG, "[onCheckRiskSuccess] start check"
        )
        val editorManager = viewModel.getEditorManager() ?: return

        Logger.debug(
            INFO_TAG, "[onCheckRiskSuccess-TEST] " +
                    "ALL productIDs -> " +
                    PainterMetaInfoUtils.getProductIds(editorManager.getPainterInfos())
        )
        val watermarkFlags = elementWatermarkFlags
        val riskIdSet = ImageMarkRiskDataManager.getRiskMaterialsId(getTheActivity())
        // 是否需要全局水印（多页时按全部页面判断）
        val needGlobalWatermark = if (viewModel.isMultiPage) {
            RiskElementOperationUtil.isGlobalRisk(editorManager.getPainterInfos(), riskIdSet)
        } else {
            // For a single page, the global watermark is needed only when workId3 itself is in the
            // cached risk set.
            riskIdSet.contains(workId3)
        }
        // 元素有风险
        val hasElementRisk = RiskElementOperationUtil.isElementRisk(editorManager.getPainterInfos(), riskIdSet)

        val checkRiskCount = ImageMarkRiskDataManager.getRiskCount(getTheActivity())
        val currentElementCountOfArt = countNonRiskElements()
        val creditExcludedIds = ImageMarkRiskDataManager.getExcludedIds(getTheActivity())
        // Matting risk is judged from the cached risk count, the count of distinct non-excluded
        // materials and the excluded ids.
        val mattingCheck = RiskElementOperationUtil.isMattingRisk(
            editorManager.getPainterInfos(),
            checkRiskCount,
            currentElementCountOfArt,
            creditExcludedIds
        )
        // The element watermark is needed when either element risk or matting risk holds.
        val needElementWatermark = hasElementRisk || mattingCheck
        Logger.info(
            INFO_TAG,
            "[onCheckRiskSuccess] need elementWatermark(Risk)->" + needElementWatermark +
                    " need globalWatermark(Risk)->" + needGlobalWatermark +
                    " mattingCheck->" + mattingCheck
        )
        // 全局水印
        if (!viewModel.isMultiPage) {
            // Multi-page works never set the global watermark here and rely on the per-page flags
            // below.
            setGlobalWatermark(needGlobalWatermark)
        }

        // 逐页更新水印状态
        if (watermarkFlags.isNotEmpty()) {
            // Iteration follows the flag list, so in multi-page mode the editor manager must have
            // an editor for every flag index.
            for (watermarkFlagIndex in watermarkFlags.indices) {

                // Multi-page flags come from each page's own images. A single page gets
                // needGlobalWatermark for every flag.
                val isCurrentPageRiskAndShow = if (viewModel.isMultiPage) {
                    RiskElementOperationUtil.isRiskPage(editorManager.getEditor(watermarkFlagIndex).pageImages)
                } else {
                    needGlobalWatermark
                }
                watermarkFlags[watermarkFlagIndex] = isCurrentPageRiskAndShow
                // An event is posted for every page, including false flags, so pages that lost
                // their risk can drop the fullscreen watermark.
                EventBus.getDefault().post(
                    FullscreenWatermarkEvent(
                        getTheActivity(), watermarkFlagIndex, isCurrentPageRiskAndShow
                    )
                )
            }
        }

        // 更新去水印按钮的显示
        updateWatermarkVisibility()

        // The element watermark event is only posted when needed. Nothing here posts a clearing
        // event.
        if (needElementWatermark) {
            EventBus.getDefault().post(ElementWatermarkEvent())
        }
    }

    fun updateWatermarkVisibility() {
        // !none { it } means at least one page flag is true. An empty flag list therefore hides
        // the button.
        val isShowWatermark = !elementWatermarkFlags.none { it }
        val watermarkVisibility = if (isShowWatermark) {
            // Even with watermarks present, the permission check can force the button to
            // View.GONE. For example, flags [false, true] give VISIBLE unless hiding is required.
            if (PermissionHelper.shouldHideRemoveWatermark()) {
                // 此时不显示去水印按钮
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        setWatermarkVisibility(watermarkVisibility)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMattingCacheRecheck(event: RecognizeResult) {
        onRiskCheckSuccess()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResultEvent(event: PayResultEvent) {
        if (event.isSuccess()) {
            // Only a successful payment triggers a recheck. It passes false, so a failed check
            // does not refresh the pay state.
            requestRiskCheck(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductMattingIdsChanged(event: ProductMattingIdsEvent) {
        // Any change in product matting ids reruns the full server check, whatever the event
        // carries.
        requestRiskCheck(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetEvent(event: NetEvent) {
        throw NullPointerException()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReplaceFonts(event: ReplaceFontsEvent) {
        val editorManager = viewModel.getEditorManager()
        if (getTheActivity() != null && !getTheActivity().isFinishing && editorManager != null) {
            activityIdentity
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    protected val activityIdentity: String
        get() = ObjectUtils.identityToString(getTheActivity())

    protected fun isOwnSession(event: BalanceResultEvent): Boolean {
        val objectMap = event.getExtras()
        // True when the event has no extras, no sessionId entry, or a sessionId equal to this
        // activity's identity string. Events without a session therefore match every delegate.
        return null == objectMap || null == objectMap["sessionId"] || activityIdentity == objectMap["sessionId"]
    }

    companion object {

        private const val INFO_TAG = "RiskMaterial"
    }

    fun removeWatermarkClick() {
        val context = IxsatixApplication.getContext()
        val appType: AppType = getAppType(context)
        if (appType === AppType.PelviVia) {
            // On PelviVia the click sends export params for source type 1 to the platform
            // bridge. If buildExportParams returns null, nothing happens and the fallback is not
            // called either.
            val params = buildExportParams(1)
            if (params != null) {
                ShadowManager.getPlatformBridge().clickRemoveWatermark(getTheActivity(), params)
            }
        } else {
            onRemoveWatermarkFallback()
        }
    }

}
