/*
 * Checks whether the user holds rights to the products and materials used in the edit, reading the
 * ids from the parent EditViewModel and asking CheckRightsService. launchCheckIsShowMark runs the
 * check in the parent's viewModelScope and cancels any earlier run. It posts the inverse of the
 * result to the parent's showMarkState, so a missing right turns the watermark on. hasRights and
 * checkRightsAsync return the result without touching that state, and release clears the service's
 * cache.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.service.CheckRightsService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CheckRightsViewModel(private val parent: EditViewModel) {
    private val rightsService = CheckRightsService()

    /**
     * 检测是否显示水印
     * @return true - 有权利, 不显示水印
     * @return false - 无权利, 显示水印
     */
    private suspend fun checkIsShowMark(isUseCache: Boolean): Boolean {
        val orgId = parent.rightsInfo().orgId()
        val gdUserId = parent.rightsInfo().userId()
        val productId: Long = parent.rightsInfo().productId()
        // The ids are copied into a mutable set so the product id can be added, and any duplicate
        // id is kept only once.
        val clipMattingProductId: MutableSet<Long> = parent.mattingProductIds().map { it.toLong() }.toMutableSet()
        val allMattingProductIds = parent.allMattingProductIdObservable.value ?: ""
        // A product id of 0 counts as no product and is not added to the checked ids.
        if (productId != 0L) {
            clipMattingProductId.add(productId)
        }
        val bussUser = ToastUtils.getUser()

        val hasRight = rightsService.checkRights(bussUser, orgId, gdUserId, clipMattingProductId, allMattingProductIds, isUseCache, productId)
        Logger.debug("CheckRightsViewModel", "[checkIsShowMark] for ids:${parent.mattingProductIds()} hasRight:$hasRight allMattingProducts:$allMattingProductIds")
        parent.showMarkState().postValue(!hasRight)
        return hasRight
    }

    /**
     * 权利校验, 同步接口
     */
    fun hasRights(): Boolean {
        val productId: Long = parent.rightsInfo().productId()
        // This check uses materialIds rather than mattingProductIds, and it passes only the user
        // and the ids: no org, user id or cache flag.
        val materialIds = parent.materialIds().map { it.toLong() }.toMutableSet()
        if (productId != 0L) {
            materialIds.add(productId)
        }
        val bussUser = ToastUtils.getUser()
        return rightsService.hasRights(bussUser, materialIds)
    }

    suspend fun checkRightsAsync(isUseCache: Boolean): Boolean {
        val orgId = parent.rightsInfo().orgId()
        val gdUserId = parent.rightsInfo().userId()
        val productId: Long = parent.rightsInfo().productId()
        val materialIds = parent.materialIds().map { it.toLong() }.toMutableSet()
        val allMattingProductIds = parent.allMattingProductIdObservable.value ?: ""
        if (productId != 0L) {
            materialIds.add(productId)
        }
        val bussUser = ToastUtils.getUser()
        return rightsService.checkRights(bussUser, orgId, gdUserId, materialIds, allMattingProductIds, isUseCache, productId)
    }

    fun release() {
        rightsService.clearCache()
    }

    private var checkJob: Job? = null
    fun launchCheckIsShowMark(isUseCache: Boolean = true) {
        // Read-only edits skip the check, so showMarkState keeps whatever value it had.
        if (parent.isReadOnly()) return
        // The earlier job is cancelled so that an older check stops at its next suspension point
        // instead of posting its result after a newer one.
        checkJob?.cancel()
        checkJob = parent.viewModelScope.launch {
            try {
                checkIsShowMark(isUseCache)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    companion object

}
