/*
 * Starts cropping a clip element from the template or edit screen. run shows a loading dialog on
 * the current matching activity and asks the crop model for a path. It then builds the crop inputs
 * from that path, the element state and the fragment's fakeView, passes them to startCrop, and
 * dismisses the dialog.
 */
package com.ixsatix.video.clip.template.view

import androidx.fragment.app.FragmentActivity
import com.ixsatix.foundations.framework.activity.ActivityTracker as ActivityTracker2
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.capability.CapabilityActivity
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.capability.ClipElementState
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.TemplateActivity
import com.ixsatix.video.clip.template.fragment.TemplateFragment

internal class HandleCropAction(
    private val viewModel: EditViewModel,
    private val cropCapability: ClipElementState,
    private val fragment: TemplateFragment,
) {
    suspend fun run() {
        val activity = ActivityTracker2.get()
            ?.takeIf { it is TemplateActivity || it is EditActivity } as? CapabilityActivity
        if (activity is FragmentActivity) {
            activity.showLoadingDialog(R.string.loading, activity)
        }
        // A null path ends run here, before any crop inputs are built.
        val existFile = viewModel.cropViewModel.genFakePath()
        if (existFile == null) {
            activity?.dismissLoadingDialog()
            return
        }
        viewModel.cropViewModel.genCropElements(
            cropCapability,
            fragment.fakeView,
            existFile
        )?.let {
            // The pair's first and second values go to startCrop along with the same path; a null
            // result skips the crop.
            fragment.startCrop(it.first, it.second, existFile)
        }
        // 关闭loading
        (ActivityTracker2.get()
            ?.takeIf { it is TemplateActivity || it is EditActivity } as? CapabilityActivity)
            ?.apply { dismissLoadingDialog() }
    }
}
