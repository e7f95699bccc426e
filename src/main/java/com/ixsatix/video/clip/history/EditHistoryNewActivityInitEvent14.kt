/*
 * Handles the batch-copy click. It gathers the selected records and asks the view model to copy
 * them while a loading dialog shows. It then reports the result and leaves editing mode, all on
 * the main dispatcher in the activity's lifecycle scope.
 */
package com.ixsatix.video.clip.history

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class EditHistoryNewActivityInitEvent14  constructor(private val activity: EditHistoryNewActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val checkedItems =
                activity.viewModel.records.value?.filter { item -> item.isSelected() }
            // An empty or missing selection returns before the loading dialog appears, so nothing
            // is left to dismiss.
            if (checkedItems.isNullOrEmpty()) {
                return@launch
            }
            activity.showLoadingDialog(R.string.video_record_creating)
            activity.setLoading(true)
            // 批量复制，返回失败数量
            val failCount = activity.viewModel.copyRecords(checkedItems)
            // The fail count picks the toast: with 3 selected, 0 gives success, 3 gives failure,
            // and 1 or 2 gives the partial-result message.
            if (failCount == 0) {
                ToastUtils.show(R.string.video_record_create_success)
            }   else if (failCount == checkedItems.size) {
                ToastUtils.show(R.string.video_record_create_failed)
            }   else {
                ToastUtils.show(R.string.video_record_create_count)
            }
            activity.viewModel.setEditing(false)
            activity.dismissLoadingDialog()
        }
    }

}
