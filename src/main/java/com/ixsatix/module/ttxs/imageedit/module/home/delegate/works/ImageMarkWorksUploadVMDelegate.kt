/*
 * Supplies the generic works-upload base with image mark data: the work id, an upload copy of the
 * model, and the handling of re-upload success. It also manages the local work id, which is an
 * "image-mark-" string.
 */
package com.ixsatix.module.ttxs.imageedit.module.home.delegate.works

import androidx.fragment.app.FragmentActivity
import photo.common.event.WorksReUploadSuccessEvent
import com.ixsatix.module.ttxs.imageedit.bean.record.BaseImageEditModel
import com.ixsatix.module.ttxs.imageedit.bean.record.ImageMarkModel
import com.ixsatix.module.ttxs.imageedit.module.home.vm.ImageMarkViewModel
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import com.ixsatix.module.ttxs.imageedit.works.upload.WorksUploadHelper
import java.util.UUID

class ImageMarkWorksUploadVMDelegate(
    activity: FragmentActivity,
    viewModel: ImageMarkViewModel
) : BaseImageWorksUploadVMDelegate<ImageMarkViewModel>(activity, viewModel) {

    companion object

    override fun getWorkId(): Long {
        return viewModel.templateId2
    }

    override fun onWorksReUploaderSuccess(event: WorksReUploadSuccessEvent) {
        WorksUploadHelper.handleReUploadSuccess(event, viewModel.imageMarkModel)
    }

    /**
     * Builds the model from clone() of imageMarkModel, with painterInfoList replaced by
     * cloneAllPainterInfos(); the list is null when there is no editorManager.
     */
    override fun getImageEditModel(): BaseImageEditModel {
        return viewModel.imageMarkModel.clone().apply {
            contentModel.painterInfoList = viewModel.editorManager?.cloneAllPainterInfos()
        }
    }

    /**
     * Replaces the model but assigns a fresh id only when localWorkId2 equals the string "0"; any
     * existing id is kept.
     */
    fun applyImageModel(imageEditModel: ImageMarkModel) {
        viewModel.imageMarkModel = imageEditModel
        if (viewModel.localWorkId2 == "0") {
            viewModel.localWorkId2 = newMarkId()
        }
    }

    /**
     * Gives "image-mark-" followed by a random UUID in its 36-character text form.
     */
    private fun newMarkId(): String {
        return "image-mark-" + UUID.randomUUID().toString()
    }

    /**
     * Unlike applyImageModel, this always replaces the id, whatever it held before.
     */
    fun resetWorkId() {
        viewModel.localWorkId2 = newMarkId()
    }

    override fun onWorksSaved(worksModel: WorksModel) {
        // Image mark works need no extra handling here
    }

}
