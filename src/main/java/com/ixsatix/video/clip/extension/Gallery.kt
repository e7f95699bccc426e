/*
 * Opens the image picker with different PickerOptions for several kinds of choice. Most entry
 * points send the chosen paths to copyPathsAsync. It shows a loading dialog, compresses or copies
 * each file into cacheDir on the IO dispatcher, and then calls back on the main thread with the
 * new paths or the error. The picker activity is finished afterwards when asked to.
 * openSingleVideoChooseGallery skips copying, hands over the raw paths and always finishes the
 * picker.
 */
package com.ixsatix.video.clip.extension

import android.app.Activity
import com.bumptech.glide.Glide
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.module.ImagePicker
import com.ixsatix.module.imagepicker.XsbCameraPicker
import com.ixsatix.module.imagepicker.core.PickerOptions
import com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.LoadingDialog
import com.ixsatix.video.clip.edit.base.md5Filename
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * autoFinished decides whether the picker activity is finished after the callback. selectedPaths
 * is passed on to the picker as the preselected paths.
 */
internal fun Activity.openMultiChooseGallery(
    cacheDir: File,
    pageSize: Int = 40,
    selectedPaths: ArrayList<String>? = null,
    autoFinished: Boolean = true,
    callback: ((Activity, List<String>, Throwable?) -> Unit)
) {
    val options: PickerOptions = PickerOptions.create(2)
        .setPageSize(pageSize)
        .setCompress(true)
        .setConfirmText(resources.getString(R.string.video_pick_empty_hint))
        .setEnableSort(true)
        .setSaveToGallery(true)
        .setEnableCamera(true)
        .setShowTimeline(true)
        .setShowCamera(true)
        .setSelectedPaths(selectedPaths)
        .setVideoCapture(true)
        .setSingleSelect(true)
        .setCameraLauncher(XsbCameraPicker())
        .setPickCallback(object : com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener {
            override fun completeSelect(activity: Activity, selectPaths: MutableList<String>) {
                // The activity here is the one given by the picker. It hosts the loading dialog,
                // is passed to the callback and is the one that gets finished.
                copyPathsAsync(cacheDir, activity, selectPaths, autoFinished, callback)
            }
        })
    ImagePicker.of(options).startPicker(this, 0)
}

fun Activity.openSingleChooseGallery(cacheDir: File, callback: (Activity, List<String>, Throwable?) -> Unit) {
    val options: PickerOptions = PickerOptions.create(0)
        .setPageSize(1)
        .setCompress(true)
        .setEnableSort(true)
        .setEnableCamera(true)
        .setOutputPath(getString(R.string.video_music_video))
        .setColumnCount(resources.getColor(R.color.white))
        .setSaveToGallery(true)
        .setShowCamera(false)
        .setVideoCapture(true)
        .setCameraLauncher(XsbCameraPicker())
        .setPickCallback(object : SelectCompleteListener {
            override fun completeSelect(activity: Activity, selectPaths: MutableList<String>) {
                copyPathsAsync(cacheDir, activity, selectPaths, true, callback)
            }
        })
    ImagePicker.of(options).startPicker(this, 0)
}

fun Activity.openSingleVideoChooseGallery(callback: (Activity, List<String>) -> Unit) {
    val options: PickerOptions = PickerOptions.create(0)
        .setPageSize(1)
        .setEnableSort(false)
        .setEnableCamera(true)
        .setOutputPath(getString(R.string.video_music_video))
        .setColumnCount(resources.getColor(R.color.white))
        .setSaveToGallery(false)
        .setShowCamera(false)
        .setPreviewEnabled(true)
        .setVideoCapture(true)
        .setTitle(getString(R.string.video_music_music_extraction_title))
        .setCameraLauncher(XsbCameraPicker())
        .setPickCallback(object : SelectCompleteListener {
            override fun completeSelect(activity: Activity, selectPaths: MutableList<String>) {
                // The callback runs before finish, with the original selected paths and no copy
                // step.
                callback(activity, selectPaths)
                activity.finish()
            }
        })
    ImagePicker.of(options).startPicker(this, 0)
}

/**
 * Same flow as the other single choice, but the caller decides whether the camera is enabled and
 * no output path is set.
 */
fun Activity.openSingleChooseGallery(
    enableCamera: Boolean,
    cacheDir: File,
    callback: (Activity, List<String>, Throwable?) -> Unit
) {
    val options: PickerOptions = PickerOptions.create(1)
        .setPageSize(1)
        .setEnableSort(true)
        .setEnableCamera(enableCamera)
        .setSaveToGallery(false)
        .setVideoCapture(true)
        .setShowCamera(true)
        .setCameraLauncher(XsbCameraPicker())
        .setPickCallback(object : SelectCompleteListener {
            override fun completeSelect(activity: Activity, selectPaths: MutableList<String>) {
                copyPathsAsync(cacheDir, activity, selectPaths, true, callback)
            }
        })
    ImagePicker.of(options).startPicker(this, 0)
}

fun Activity.openSingleImageChoose(cacheDir: File, callback: (Activity, List<String>, Throwable?) -> Unit) {
    val options: PickerOptions = PickerOptions.create(1)
        .setPageSize(1)
        .setEnableSort(true)
        .setEnableCamera(false)
        .setSaveToGallery(false)
        .setVideoCapture(true)
        .setShowCamera(true)
        .setCameraLauncher(XsbCameraPicker())
        .setPickCallback(object : SelectCompleteListener {
            override fun completeSelect(activity: Activity, selectPaths: MutableList<String>) {
                copyPathsAsync(cacheDir, activity, selectPaths, true, callback)
            }
        })
    ImagePicker.of(options).startPicker(this, 0)
}

private fun copyPathsAsync(
    cacheDir: File,
    activity: Activity,
    selectPaths: List<String>,
    autoFinished: Boolean,
    callback: (Activity, List<String>, Throwable?) -> Unit
) {
    // GlobalScope ties the work to no lifecycle, so it keeps running and calls back even if the
    // activity is destroyed meanwhile.
    GlobalScope.launch(Dispatchers.Main) {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.setCancelable(false)
        loadingDialog.show()
        // Any Throwable during copying gives an empty path list plus the error. Files already
        // written before the failure stay in cacheDir.
        val (targetPaths, error) = withContext(Dispatchers.IO) {
            try {
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }
                // Each target name comes from the source path's md5Filename, so the same source
                // path always maps to the same cache file. Paths are paired by index with
                // selectPaths.
                val copyPaths = selectPaths.map { File(cacheDir, it.md5Filename()).absolutePath }
                for (index in 0 until selectPaths.size) {
                    compressOrCopy(File(selectPaths[index]), File(copyPaths[index]))
                }
                Pair(copyPaths, null)
            } catch (t: Throwable) {
                t.printStackTrace()
                Pair(emptyList<String>(), t)
            }
        }
        // The dialog is dismissed only while the activity is alive. The callback and the optional
        // finish still run either way.
        if (!activity.isDestroyed) {
            loadingDialog.dismiss()
        }
        callback.invoke(activity, targetPaths, error)
        if (autoFinished) {
            activity.finish()
        }
    }
}

// 非 gif 的大图按 1080x1920 等比缩小后压缩保存，其余直接复制
private fun compressOrCopy(source: File, dest: File) {
    // Only non-gif images can be resized; gifs, videos and other files are copied byte for byte.
    if (MediaUtils.isImageFile(source.absolutePath) && !MediaUtils.isGifFile(source.absolutePath)) {
        val imageSize = MediaUtils.getImageSize(source.absolutePath)
        if (imageSize[0] > 1080 || imageSize[1] > 1920) {
            // Example: a 4000x3000 image gives scale max(3.70, 1.5625) = 3.70, so it is decoded at
            // about 1080x810 while keeping its aspect ratio.
            val scale = max(imageSize[0] / 1080f, imageSize[1] / 1920f)
            val width = imageSize[0] / scale
            val height = imageSize[1] / scale
            // submit().get() blocks until Glide has decoded the bitmap, which relies on this
            // running on the IO dispatcher from copyPathsAsync.
            val bitmap = Glide.with(IxsatixApplication.getContext()).asBitmap().load(source.absolutePath)
                .override(width.toInt(), height.toInt())
                .submit().get()
            // Saved at quality 90 to the cache path.
            FileUtils.compressBitmap(bitmap, dest.absolutePath, 90)
            return
        }
    }
    // Overwrite is true, so an earlier cache copy with the same md5 name is replaced.
    source.copyTo(dest, true)
}
