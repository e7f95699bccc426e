/*
 * Freezes the element carried by the option on the main track while a loading dialog is shown on
 * the current template or edit activity. Only an AudioElement2 is frozen; for any other element
 * nothing changes. History is added only when freezeElement reports success. The dialog is
 * dismissed on whichever matching activity is tracked once the work ends.
 */
package com.ixsatix.video.clip.template.view

import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.framework.activity.ActivityTracker as ActivityTracker2
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.capability.CapabilityActivity
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.EditOption
import com.ixsatix.video.clip.edit.coat.element.media.AudioElement2
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.TemplateActivity

internal class HandleMainCoatFreezeAction(
    private val option: EditOption,
    private val viewModel: EditViewModel
) {
    suspend fun run() {
        val activity = ActivityTracker2.get()
            ?.takeIf { it is TemplateActivity || it is EditActivity } as? CapabilityActivity
        if (activity is FragmentActivity) {
            activity.showLoadingDialog(R.string.loading, activity)
        }
        // The element comes from the option itself, not from the selected coat.
        val element = option.element
        if (element is AudioElement2) {
            val freezeSuccess = viewModel.mainTrackViewModel.freezeElement(element)
            if (freezeSuccess) {
                viewModel.historyViewModel.addHistory(R.string.video_clip_freeze)
            }
        }
        // 关闭loading
        (ActivityTracker2.get()
            ?.takeIf { it is TemplateActivity || it is EditActivity } as? CapabilityActivity)
            ?.apply { dismissLoadingDialog() }
    }
}
