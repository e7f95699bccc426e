/*
 * Handles the batch-delete click by asking for confirmation first, and only the positive button
 * starts deleting. That button launches a main-thread coroutine. It deletes the selected records
 * through the view model, reports the result by fail count and leaves editing mode before closing
 * the loading dialog.
 */
package com.ixsatix.video.clip.history

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.history.view.dialog.ConfirmDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class EditHistoryNewActivityInitEvent15  constructor(private val activity: EditHistoryNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any earlier confirmation dialog held in callback is dismissed first, so only the newest
        // one stays referenced.
        activity.callback?.dismiss()
        activity.callback = ConfirmDialog.ConfirmDialogBuilder(activity)
            .setTitle(R.string.video_record_delete_record)
            .setMessage(R.string.video_record_delete_tips)
            .setNegativeButton(R.string.video_record_cancle, null)
            .setPositiveButton(R.string.video_record_delete) {
                // 批量删除
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    // The selection is read when the user confirms, not when the button was
                    // clicked, so changes made while the dialog is open count.
                    val checkedItems =
                        activity.viewModel.records.value?.filter { item -> item.isSelected() }
                    if (checkedItems.isNullOrEmpty()) {
                        return@launch
                    }
                    activity.showLoadingDialog(R.string.video_record_deleting)
                    activity.setLoading(true)
                    val failCount = activity.viewModel.deleteRecords(checkedItems)
                    // With 4 selected, 0 failures means success, 4 means total failure, and 1 to 3
                    // reports a partial failure.
                    if (failCount == 0) {
                        ToastUtils.show(R.string.video_record_delete_success)
                    }   else if (failCount == checkedItems.size) {
                        ToastUtils.show(R.string.video_record_delete_failed)
                    }   else {
                        ToastUtils.show(R.string.video_record_delete_count_failed)
                    }
                    //全部删除取消全选
                    activity.viewModel.setEditing(false)
                    activity.binding.refreshLayout.m()
                    activity.dismissLoadingDialog()
                }
            }.build()
    }
}
