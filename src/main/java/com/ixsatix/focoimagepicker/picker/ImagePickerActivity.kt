/*
 * Hosts the image picker: it owns the activity-scoped MediaViewModel that ImageListFragment also
 * uses, seeds it from template models in the intent, and mounts ImagePickerFragment. Camera
 * results are selected and added to album 0. Matting outcomes from MattingManager feed back into
 * the view model, and updateProgress is called with the done and auto-matting counts. The matting
 * listener is registered in onCreate and unregistered in onDestroy.
 */
package com.ixsatix.focoimagepicker.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ixsatix.focoimagepicker.PickerResultHolder
import com.ixsatix.focoimagepicker.R
import com.ixsatix.focoimagepicker.databinding.FipActivityImagePickerBinding
import com.ixsatix.focoimagepicker.picker.viewModel.MediaViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingActivity
import com.ixsatix.focoplatform.ext.transparentStatusBar
import com.ixsatix.foundations.framework.ext.getViewModel
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.framework.permissions.EasyPermissions
import com.ixsatix.module.ttxs.imageedit.module.matting.MattingManager
import com.ixsatix.module.ttxs.imageedit.module.matting.MattingTask
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel

class ImagePickerActivity : FocoViewBindingActivity<FipActivityImagePickerBinding>(),
    EasyPermissions.PermissionCallbacks {

    private val mediaVM by lazy {
        getViewModel(MediaViewModel::class.java)
    }

    private fun loadTemplateModels() {
        // Both extras must be present with the right types; if either is missing, no template is
        // set and no template media loads.
        if (intent.getSerializableExtra("photoTemplateModel") is PhotoTemplateModel &&
            intent.getSerializableExtra("imageTemplateModel") is ImageTemplateModel
        ) {
            mediaVM.setPhotoTemplate(intent.getSerializableExtra("photoTemplateModel") as? PhotoTemplateModel)
            mediaVM.setImageTemplate(intent.getSerializableExtra("imageTemplateModel") as? ImageTemplateModel)
            mediaVM.loadTemplateMedia()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, and request code 2 is the only one acted on.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                2 -> {
                    FocoCameraManager.getInstance().handleCameraResult(this, requestCode, resultCode, data)?.let {
                        // The captured file is both selected and added to album 0.
                        mediaVM.selectMedia(it)
                        mediaVM.addMediaToAlbum(0, it)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        transparentStatusBar(false)
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so the listener is held only for this activity's
        // lifetime.
        MattingListenerRegistry.register(this, mattingListener)
        loadTemplateModels()
        supportFragmentManager.beginTransaction().replace(R.id.container, ImagePickerFragment()).commit()
        // Read after loadTemplateModels so that isSingleTemplate reflects the intent's templates.
        PickerResultHolder.setSingleTemplate(mediaVM.isSingleTemplate)
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
        MattingListenerRegistry.unregister(this)
    }

    /**
     * As a property, it is initialised at construction, so it already exists when onCreate
     * registers it.
     */
    private val mattingListener = object : MattingManager.TaskListener {
        override fun onSuccess(task: MattingTask) {
            // Success and failure both record the result and report progress with the same counts;
            // failure also shows an error toast.
            mediaVM.onMattingResult(task, true)
            updateProgress(mediaVM.countMattingDone(), mediaVM.countAutoMatting())
        }

        override fun onFailure(task: MattingTask) {
            ToastHelper.show(getString(R.string.loading_api_error_status_subtitle))
            mediaVM.onMattingResult(task, false)
            updateProgress(mediaVM.countMattingDone(), mediaVM.countAutoMatting())
        }

        override fun onCancel(task: MattingTask) {

        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // 10002 is the code FocoCameraManager.openCamera passes when requesting, so a grant makes
        // it try opening the camera again.
        if (requestCode == 10002) {
            FocoCameraManager.getInstance().openCamera(this)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ToastHelper.show("Permissions Denied !")
    }
}
