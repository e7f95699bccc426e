/*
 * Handles clicks on child views inside history list items, and acts only on the more button. It
 * finds the tapped record by adapter position in the view model's current list. It then opens a
 * more-actions dialog: duplicate copies that record, and delete asks for confirmation before
 * deleting it. Both dialogs use dialogContext as their context.
 */
package com.ixsatix.video.clip.history

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import com.ixsatix.video.R
import com.ixsatix.video.clip.history.view.BaseListAdapter
import com.ixsatix.video.clip.history.view.dialog.ConfirmDialog
import com.ixsatix.video.clip.history.view.dialog.MoreActionsDialog

class EditHistoryNewActivityInitEvent5  constructor(val activity: EditHistoryNewActivity, val dialogContext: EditHistoryNewActivity) :
    BaseListAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: ListAdapter<*, *>, view: View, position: Int) {
        activity.viewModel.records.value?.let {
            // A null entry at that position ends handling without opening any dialog.
            val record = it[position] ?: return
            when (view.id) {
                R.id.ivMore -> {
                    // Delete replaces activity.callback, dismissing any earlier confirmation so
                    // only one is held at a time.
                    MoreActionsDialog(dialogContext, onDuplicate = {
                        activity.copyRecord(record)
                    }, onDelete = {
                        activity.callback?.dismiss()
                        activity.callback = ConfirmDialog.ConfirmDialogBuilder(dialogContext)
                            .setTitle(R.string.video_record_delete_record)
                            .setMessage(R.string.video_record_delete_tips)
                            .setNegativeButton(R.string.video_record_cancle, null)
                            .setPositiveButton(R.string.video_record_delete) {
                                // 单个删除
                                activity.deleteRecord(record)
                            }.build()
                    }).show()
                }
            }
        }
    }
}
