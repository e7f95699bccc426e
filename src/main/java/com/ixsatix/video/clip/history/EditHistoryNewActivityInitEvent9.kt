/*
 * Loads the next page of history records inside the activity's lifecycle scope, and shows a toast
 * when that load fails.
 */
package com.ixsatix.video.clip.history

import androidx.lifecycle.lifecycleScope
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.video.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.d.a
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private class EditHistoryNewActivityInitEvent9  constructor(private val activity: EditHistoryNewActivity) : a {
    // 加载更多
    override fun a(refreshLayout: RefreshLayout) {
        activity.lifecycleScope.launch {
            try {
                activity.viewModel.loadMore()
            } catch (errorInfo: Exception) {
                errorInfo.printStackTrace()
                // 协程已取消时不再提示
                if (!isActive) return@launch
                // Only real failures reach this point, because a cancelled scope also lands in
                // this catch but returns at the active check.
                activity.binding.refreshLayout.y(0, false)
                ToastHelper.show(activity, R.string.video_record_list_failed)
                errorInfo.printStackTrace()
            }
        }
    }
}
