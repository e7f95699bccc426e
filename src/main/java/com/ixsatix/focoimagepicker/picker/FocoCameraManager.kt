/*
 * One shared instance wraps CameraPickerHelper. openCamera calls takePhoto when EasyPermissions.b
 * returns true; otherwise it calls EasyPermissions.g with request code 10002. Later,
 * handleCameraResult turns the helper's result into a new MediaFile that is unselected and stamped
 * with the current time.
 */
package com.ixsatix.focoimagepicker.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.ixsatix.foundations.framework.permissions.EasyPermissions
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.picker.CameraPickerHelper

class FocoCameraManager {
    private val cameraPickerHelper by lazy { CameraPickerHelper() }

    fun handleCameraResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): MediaFile {
        val mediaFile =  cameraPickerHelper.onActivityResult(activity, requestCode, resultCode, data)
        return MediaFile().apply {
            path = mediaFile
            timestamp = System.currentTimeMillis()
            isSelected = false
        }
    }

    fun openCamera(activity: Activity) {
        val hasCameraPermission = EasyPermissions.hasPermissions(
            activity,
            Manifest.permission.CAMERA
        )
        if (hasCameraPermission) {
            cameraPickerHelper.startCamera(activity)
        } else {
            // 10002 must match the code that ImagePickerActivity.onPermissionsGranted checks
            // before it calls openCamera again.
            EasyPermissions.requestPermissions(
                activity,
                10002,
                Manifest.permission.CAMERA
            )
        }
    }

    companion object {
        private val instance = FocoCameraManager()

        fun getInstance(): FocoCameraManager {
            return instance
        }
    }
}
