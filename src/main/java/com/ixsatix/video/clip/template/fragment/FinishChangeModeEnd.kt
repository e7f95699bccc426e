/*
 * Finishes a GraphicAdaptFragment edit mode change. It waits up to 1.5 seconds for the player's
 * next render callback, then unregisters that callback and hides the fake render view and the
 * intercept view. The hiding runs whether the callback fired, the wait timed out, or it threw,
 * since every Throwable is caught.
 */
package com.ixsatix.video.clip.template.fragment

import androidx.core.view.isGone
import com.ixsatix.foundations.sdk.ext.safeResume
import com.ixsatix.foundations.sdk.log.Logger
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 收尾工作，不管渲染回调是否触发，都要走完这流程
 */
internal suspend fun GraphicAdaptFragment.finishChangeModeEnd() {
    var renderCall: ((Long) -> Unit)? = null
    try {
        // On timeout withTimeoutOrNull returns null rather than throwing, so the
        // renderCallbackOnce log is skipped and execution continues.
        withTimeoutOrNull(1500L) {
            suspendCancellableCoroutine<Unit> { continuation ->
                val callback: (Long) -> Unit = { start ->
                    Logger.debug("ModeChangeDebug", "[changeEditMode] render callback received")
                    continuation.safeResume(Unit)
                }
                renderCall = callback
                viewModel.playerViewModel()
                    .addRenderCallback(callback)
            }
            Logger.debug("GraphicAdaptFragment", "renderCallbackOnce")
        }
    } catch (ignore: Throwable) {
        Logger.debug("GraphicAdaptFragment", "renderCallbackDelay")
    }
    // The callback is removed in every case so it does not stay registered after a timeout.
    // renderCall stays null only if registration was never reached.
    renderCall?.let { viewModel.playerViewModel().removeRenderCallback(it) }
    // 隐藏fakeRenderView
    binding.fakeRenderView.isGone = true
    // 隐藏interceptView
    binding.interceptView.isGone = true
    Logger.debug("ModeChangeDebug", "[changeEditMode] STEP - FINAL onChangeModeEnd over AS ${viewModel.currentEditMode()}")
}
