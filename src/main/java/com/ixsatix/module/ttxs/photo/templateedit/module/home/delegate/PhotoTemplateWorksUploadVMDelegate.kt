/*
 * Supplies template-editor data to the shared works upload delegate: a cloned template model
 * holding cloned painter infos, and a work id taken from getMaterialId3. After a successful
 * upload, it syncs the works model and clears stored restore info. It also sets the local work id,
 * generating a random one when none is given.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.home.delegate

import androidx.fragment.app.FragmentActivity
import base.business.app.common.api.event.WorksReUploadSuccessEvent
import base.business.app.common.api.user.helper.PermissionHelper
import com.ixsatix.module.ttxs.imageedit.bean.record.BaseImageEditModel
import com.ixsatix.module.ttxs.imageedit.module.home.delegate.works.BaseImageWorksUploadVMDelegate
import com.ixsatix.module.ttxs.imageedit.works.WorksModel
import com.ixsatix.module.ttxs.imageedit.works.upload.WorksUploadHelper
import com.ixsatix.module.ttxs.photo.templateedit.helper.PhotoTemplateRestoreHelper
import com.ixsatix.module.ttxs.photo.templateedit.home.EditorManager
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.module.home.vm.PhotoTemplateViewModel
import java.util.UUID

/**
 * 图片编辑器作品上传代理
 */
class PhotoTemplateWorksUploadVMDelegate constructor(
        activity: FragmentActivity,
        viewModel: PhotoTemplateViewModel
) : BaseImageWorksUploadVMDelegate<PhotoTemplateViewModel>(activity, viewModel) {
    /**
     * This is null when the view model's manager is not this module's EditorManager.
     */
    private val photoEditorManager: EditorManager?
        get() = viewModel.editorManager as? EditorManager

    override fun getImageEditModel(): BaseImageEditModel {
        // The model and painter infos come from cloneModel and cloneAllPainterInfos rather than
        // the live objects. painterInfoList is set to null when there is no EditorManager.
        val imageTemplateModel = viewModel.getTemplateModel().cloneModel()
        imageTemplateModel.contentModel.painterInfoList =
                photoEditorManager?.cloneAllPainterInfos()
        return imageTemplateModel
    }

    override fun getWorkId(): Long {
        return viewModel.getMaterialId3()
    }

    /**
     * 处理作品上传成功事件
     */
    override fun handleUploadEvent(event: WorksReUploadSuccessEvent) {
        // The template model is synced from the event before the success hook runs.
        WorksUploadHelper.syncWorksModel(
                event,
                viewModel.getTemplateModel()
        )
        onWorksUploadSuccess(event.getWorksModel())
    }

    /**
     * 作品上传成功
     *
     * @param worksModel 作品实体
     */
    override fun onWorksUploadSuccess(worksModel: WorksModel) {
        // A works model without an id clears restore info under 0L for the current user.
        PhotoTemplateRestoreHelper.clearRestoreInfo(
                worksModel.id ?: 0L,
                PermissionHelper.getUserId()
        )
    }

    fun setTemplateAndWorkId(templateModel: ImageTemplateModel, localWorkId: String?) {
        viewModel.setTemplateModel(templateModel)
        // Both null and "0" are replaced by a generated id. For example, null becomes
        // "image-template-" followed by a random UUID.
        viewModel.localWorkId2 = localWorkId ?: "0"
        if (viewModel.localWorkId2 == "0") {
            viewModel.localWorkId2 = generateWorkId()
        }

    }

    private fun generateWorkId(): String {
        return "image-template-" + UUID.randomUUID().toString()
    }

    fun resetWorkId() {
        // Always replaces the current id with a new random one, whatever it held before.
        viewModel.localWorkId2 = generateWorkId()
    }

    companion object {
    }
}
