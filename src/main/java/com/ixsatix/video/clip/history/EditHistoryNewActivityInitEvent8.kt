/*
 * Reloads the history list on pull-to-refresh inside the activity's lifecycle scope, and tells the
 * user when loading fails.
 */
package com.ixsatix.video.clip.history

import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.video.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private class EditHistoryNewActivityInitEvent8  constructor(private val activity: EditHistoryNewActivity) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        activity.lifecycleScope.launch {
            // The catch takes every Exception, including the CancellationException raised when the
            // lifecycle scope is cancelled, which is why the active check comes before the toast.
            try {
                activity.binding.refreshLayout.O()
                activity.viewModel.refresh()
            } catch (errorInfo: Exception) {
                // 协程已取消时不再提示
                if (!isActive) return@launch
                ToastHelper.show(activity, R.string.video_record_list_failed)
                activity.binding.refreshLayout.D(0, false)
                errorInfo.printStackTrace()
            }
        }
    }
}
