/*
 * Opens the gallery picker in several set-ups and, for most of them, runs each picked file through
 * a compression step before handing paths back. A picker result goes to launchCompressJob. It
 * shows a progress dialog on the main thread, writes compressed copies into Config.materialsDir on
 * the IO dispatcher, then calls the caller's callback and may finish the picker activity.
 * compressImageFile decides per file: large still images are downscaled through Glide, videos
 * whose pixel count is above 1920x1080 are transcoded through MediaService, and everything else is
 * copied.
 */
package com.ixsatix.video.clip.base

import android.app.Activity
import com.bumptech.glide.Glide
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.edit.md5Filename
import com.ixsatix.video.clip.edit.service.MediaService
import com.ixsatix.video.clip.utils.analytics.Analytics
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.gallery.picker.GalleryPicker
import media.gallery.picker.config.MediaLoader
import media.gallery.picker.config.builder.PickerConfig

/**
 * 开始压缩，完成后回调结果，可选自动关闭页面
 *
 * @param activity 发起页
 * @param selectPaths 图片视频路径集合
 */
private fun launchCompressJob(
    activity: Activity,
    selectPaths: List<String>,
    autoFinished: Boolean,
    callback: (activity: Activity, paths: List<String>, throwable: Throwable?) -> Unit
) {
    // Declared before launch so the cancel listener created inside the coroutine can reference it;
    // the lambda reads the variable only when it fires, after launch has returned and assigned it.
    var job: Job? = null
    job = GlobalScope.launch(Dispatchers.Main) {
        val dialog =
            LoadingDialog(activity, com.ixsatix.module.ttxs.photoedit.R.string.compress_elment, 1)

        dialog.setCancelable(false)
        dialog.setShowProgress(true)
        dialog.setDismissDelay(2000)
        dialog.setOnCancelListener {
            job?.cancel()
        }
        dialog.show()

        // 压缩
        val (paths, e) = withContext(Dispatchers.IO) {
            runCatching {
                // Each source maps to materialsDir plus md5FileName of its path, so picking the
                // same file again targets the same cache file, which lets compressImageFile find
                // an existing video target.
                val cachePaths = selectPaths.map {
                    File(Config.materialsDir, it.md5Filename()).absolutePath
                }.toMutableList()
                // Files are handled one after another; index i addresses both selectPaths and
                // cachePaths, which have the same length.
                for (i in selectPaths.indices) {
                    val fromFile = File(selectPaths[i])
                    val toFile = File(cachePaths[i])

                    compressImageFile(fromFile, toFile) {
                        // Runs inside the progress listener, so a still image is passed through
                        // FileUtils.correctRotation once its cache file is written; non-image
                        // paths come back unchanged and the entry is kept.
                        val correctPath = ensureUsablePath(cachePaths[i])
                        if (!correctPath.isNullOrEmpty() && correctPath != cachePaths[i]) {
                            cachePaths[i] = correctPath
                        }
                        // The listener is called on the IO thread, so the dialog update is posted
                        // to the main thread.
                        GlobalScope.launch(Dispatchers.Main) { // 这里是在协程线程中，需要切换到主线程
                            // Overall percent is (finished files plus fraction of the current one)
                            // divided by count; with 4 files, i = 2 and it = 0.5 this gives 2.5 /
                            // 4 * 100 = 62.5, shown as 62.
                            dialog.setProgress(((i + it) / selectPaths.size * 100).toInt()) //更新进度
                        }
                    }
                }
                cachePaths
            }.let { result: Result<MutableList<String>> ->
                result.exceptionOrNull()?.printStackTrace()
                // Success yields the cache list and null; failure prints the stack trace and
                // yields an empty list with the throwable, so callers get no paths whenever
                // throwable is non-null.
                result.getOrDefault(listOf()) to result.exceptionOrNull()
            }
        }
        dialog.dismiss()
        callback.invoke(activity, paths, e)
        // The callback runs before the activity is asked to finish, so it still receives a live
        // activity.
        if (autoFinished) activity.finish()
    }
}

/**
 * 若为图片文件，经 FileUtils 处理后返回路径，否则原样返回
 */
private fun ensureUsablePath(path: String?): String? {
    // Null or empty input is returned as-is without touching the file system.
    if (path.isNullOrEmpty()) {
        return path
    }
    if (!FileUtils.isImageFile(File(path))) {
        return path
    }
    // Uses the same path as source and destination and returns whatever FileUtils gives back; the
    // caller adopts it only when non-empty and different.
    return FileUtils.correctRotation(path, path)
}

/**
 * 按需压缩图片或视频到 target，无需压缩时直接复制
 */
suspend fun compressImageFile(
    fromFile: File, target: File, progressListener: ((per: Float) -> Unit)?
) {
    // Branches that neither return nor transcode fall through to the plain copy at the end.
    when {
        // Animated images skip this branch and are copied byte for byte.
        ImageSizeUtils.isImage(fromFile.absolutePath) && !ImageSizeUtils.isAnimated(fromFile.absolutePath) -> {
            ImageSizeUtils.getImageSize(fromFile.absolutePath).let { size ->
                val maxWidth = 1080
                val maxHeight = 1920
                if (size[0] > maxWidth || size[1] > maxHeight) {
                    // The larger ratio keeps the result inside 1080x1920 while keeping aspect;
                    // 4000x3000 gives max(3.70, 1.56) = 3.70, so 1080x810.
                    val scale = maxOf(size[0] / maxWidth.toFloat(), size[1] / maxHeight.toFloat())

                    val w = size[0] / scale
                    val h = size[1] / scale

                    // submit().get() blocks the calling thread until Glide has decoded the bitmap
                    // at the requested size; launchCompressJob calls this on IO.
                    val bitmap = Glide.with(IxsatixApplication.getContext()).asBitmap()
                        .load(fromFile.absolutePath)
                        .submit(w.toInt(), h.toInt()).get()

                    // Written at quality 90; smaller images never reach here and are copied
                    // instead.
                    ImageUtils.saveBitmap(bitmap, target.absolutePath, 90)
                    progressListener?.invoke(1f)
                    return
                }
            }
        }

        ImageSizeUtils.isVideo(fromFile.absolutePath) -> {
            // A cached target exists: it is transcoded again from the source only if the target
            // itself is above the limit, otherwise it is reused as-is and reported complete
            // without copying.
            if (target.exists()) {
                if (isAbove1080p(target.absolutePath)) {
                    compressVideoFile(
                        fromFile.absolutePath, target.absolutePath, progressListener
                    )
                } else {
                    progressListener?.invoke(1f)
                }
                return
            } else {
                // No target yet: a source above the limit is transcoded, otherwise control falls
                // through to the copy.
                if (isAbove1080p(fromFile.absolutePath)) {
                    compressVideoFile(
                        fromFile.absolutePath, target.absolutePath, progressListener
                    )
                    return
                }
            }
        }
    }
    // Overwrites any existing target.
    fromFile.copyTo(target, true)
    progressListener?.invoke(1f)
}

private suspend fun compressVideoFile(
    fromFile: String, toFile: String, progress: ((per: Float) -> Unit)?
) {
    val sizeOld = ImageSizeUtils.getVideoSize(fromFile)
    // Landscape sources fit a 1920x1080 box, portrait or square ones a 1080x1920 box; 3840x2160
    // gives max(2, 2) = 2, so 1920x1080.
    val scale = if (sizeOld[0] > sizeOld[1]) {
        maxOf(sizeOld[0] / 1920f, sizeOld[1] / 1080f)
    } else {
        maxOf(sizeOld[0] / 1080f, sizeOld[1] / 1920f)
    }
    val rotation = ImageSizeUtils.getVideoRotation(fromFile)

    val finalWidth = evenScaledSize(sizeOld[0], scale)
    val finalHeight = evenScaledSize(sizeOld[1], scale)

    // Transcodes at the rotation read from the source and a frame rate of 30.
    transcodeVideo(
        fromFile, toFile, finalWidth, finalHeight, rotation, 30
    ) {
        progress?.invoke(it)
    }

    // Always reports completion once transcoding has returned.
    progress?.invoke(1f)
}

/**
 * Forwards every argument to MediaService.compressVideo and returns its result.
 */
private suspend fun transcodeVideo(
    inPath: String,
    outPath: String,
    width: Int,
    height: Int,
    rotation: Int,
    frameRate: Int,
    progress: (Float) -> Unit
): Boolean = MediaService.compressVideo(inPath, outPath, width, height, rotation, frameRate, progress)

/**
 * Truncates then rounds down to an even number, so 1079.6 becomes 1079 and then 1078.
 */
private fun evenScaledSize(size: Int, scale: Float): Int =
    (size / scale).toInt().let { new ->
        if (new % 2 != 0) new - 1 else new
    }

/**
 * Compares total pixels, not each side, so 2000x1100 (2,200,000) counts as above while 1920x1080
 * does not.
 */
private fun isAbove1080p(path: String): Boolean = ImageSizeUtils.getVideoSize(path).let { size ->
    // 1920 * 1080
    size[0] * size[1] > 2073600
}

/**
 * 多选媒体
 *
 * @receiver 启动的 Activity
 * @param num 可选中的个数，默认40
 * @param selectedPaths 已选中的路径
 * @param autoFinish 是否压缩完成后会自动关闭相册选择页面
 * @param callback 返回值回调
 */
fun Activity.openMultiChooseGallery(
    num: Int = 40,
    selectedPaths: ArrayList<String>? = null,
    autoFinish: Boolean = true,
    callback: (activity: Activity, paths: List<String>, throwable: Throwable?) -> Unit
) {
    // The picker's own autoFinish is fixed to true; the autoFinish argument only decides whether
    // launchCompressJob finishes the activity after compression.
    GalleryPicker.with(
        PickerConfig.mediaType(2).maxSelectCount(num).showCamera(true)
            .emptyHint(resources.getString(R.string.video_pick_empty_hint))
            .showOriginal(true).showFolder(true)
            .autoFinish(true).showSelectedBar(true).showGif(true).selectedPaths(selectedPaths).immersive(true)
            .showSelectedCount(true).loader(MediaLoader())
            .onResult { activity, selectPaths -> launchCompressJob(activity, selectPaths, autoFinish, callback) }
    ).start(this, 0)
}

/**
 * 单选媒体
 */
fun Activity.openSingleChooseGallery(
    autoFinish: Boolean,
    callback: (activity: Activity, paths: List<String>, throwable: Throwable?) -> Unit
) {
    // Here autoFinish goes to the picker config, while launchCompressJob is always told to finish
    // after compression.
    GalleryPicker.with(
        PickerConfig.mediaType(1).maxSelectCount(1).showOriginal(true).autoFinish(autoFinish).showFolder(false)
            .immersive(true).showGif(true).loader(MediaLoader())
            .onResult { activity, selectPaths -> launchCompressJob(activity, selectPaths, true, callback) }
    ).start(this, 0)
}

/**
 * 单选媒体
 */
fun Activity.openSingleClipChooseGallery(
    hintText: String,
    callback: (activity: Activity, paths: List<String>, throwable: Throwable?) -> Unit
) {
    // Shows the given hint; after compression the activity is not finished, so the callback owner
    // must close it.
    GalleryPicker.with(
        PickerConfig.mediaType(0).maxSelectCount(1).showOriginal(false).autoFinish(true)
            .title(getString(R.string.video_music_video))
            .titleColor(resources.getColor(R.color.white))
            .cancelText(getString(R.string.video_cancel))
            .showFolder(false).showGif(false).showHint(true).immersive(true).hintText(hintText).loader(MediaLoader())
            .onResult { activity, selectPaths -> launchCompressJob(activity, selectPaths, false, callback) }
    ).start(this, 0)
}

/**
 * Single selection with MediaLoader(false) and the picker's autoFinish off; the compression step
 * finishes the activity afterwards.
 */
fun Activity.openSingleImageChoose(
    callback: (activity: Activity, paths: List<String>, throwable: Throwable?) -> Unit
) {
    GalleryPicker.with(
        PickerConfig.mediaType(1).maxSelectCount(1).showOriginal(true).autoFinish(false).showFolder(false)
            .immersive(true).showGif(true).loader(MediaLoader(false))
            .onResult { activity, selectPaths -> launchCompressJob(activity, selectPaths, true, callback) }
    ).start(this, 0)
}

/**
 * 画中画添加视频
 */
fun Activity.openSinglePipChooseGallery(
    callback: (activity: Activity, paths: List<String>, throwable: Throwable?) -> Unit
) {
    // Single selection with camera and folders shown; the activity is finished after compression.
    GalleryPicker.with(
        PickerConfig.mediaType(0).maxSelectCount(1).showCamera(true).showOriginal(true).autoFinish(true)
            .title(getString(R.string.video_clip_pip_choose_video))
            .titleColor(resources.getColor(R.color.white))
            .cancelText(getString(R.string.video_cancel))
            .showFolder(true).showGif(true).immersive(true).loader(MediaLoader())
            .onResult { activity, selectPaths -> launchCompressJob(activity, selectPaths, true, callback) }
    ).start(this, 0)
}

/**
 * Skips compression: raw picker paths go straight to the callback, which has no throwable, and the
 * activity is finished right after it.
 */
fun Activity.openSingleVideoChooseGallery(
    callback: (activity: Activity, paths: List<String>) -> Unit
) {
    GalleryPicker.with(
        PickerConfig.mediaType(0).maxSelectCount(1).showOriginal(false).autoFinish(true)
            .title(getString(R.string.video_music_video))
            .titleColor(resources.getColor(R.color.white))
            .cancelText(getString(R.string.video_cancel))
            .showFolder(false).showGif(false).showHint(true).immersive(true)
            .hintText(getString(R.string.video_music_music_extraction_title))
            .loader(MediaLoader())
            .onResult { activity, selectPaths ->
                callback.invoke(activity, selectPaths)
                // 提取音乐，不同处理
                activity.finish()
            }
    ).start(this, 0)
}

/**
 * 智能字幕 - 多选视频
 */
fun Activity.openSmartCaptionVideoSelect(
    callback: (activity: Activity, paths: List<String>, throwable: Throwable?) -> Unit
) {
    GalleryPicker.with(
        PickerConfig.mediaType(2).maxSelectCount(40)
            .showOriginal(false)
            .autoFinish(true)
            .showFolder(false)
            .showGif(false)
            .emptyHint(resources.getString(R.string.video_edit_select_videos_to_create_captions))
            .showSelectedBar(true)
            .cancelText(getString(R.string.video_cancel))
            .showSelectedCount(true)
            .immersive(true)
            .maxDurationTips(getString(R.string.video_max_duration_tips))
            .onResult { activity, selectPaths ->
                if (NetworkUtils.isNetworkUnavailable(IxsatixApplication.getContext())) {
                    // When the network is unavailable only a toast is shown; nothing is compressed
                    // and the callback is never invoked.
                    ToastHelper.showToast(R.string.video_network_error)
                } else {
                    // Compression does not finish the activity here.
                    launchCompressJob(activity, selectPaths, false, callback)
                }
            }
    ).start(this, 0)
}

/**
 * 智能去除 - 单选视频
 */
fun Activity.openSmartRemoveVideoSelect(
    callback: (activity: Activity, paths: List<String>, throwable: Throwable?) -> Unit
) {
    GalleryPicker.with(
        PickerConfig.mediaType(0).maxSelectCount(1).showOriginal(false).autoFinish(true)
            .title(getString(R.string.video_music_video))
            .titleColor(resources.getColor(R.color.white))
            .cancelText(getString(R.string.video_cancel))
            .showFolder(false).maxDuration(31000).showGif(false).showHint(true)
            .immersive(true)
            .maxDurationTips(getString(R.string.video_max_duration_tips))
            .onToast { context, enablePreview, visibleAnim ->
                if (enablePreview) {
                    // The event is tracked only when enablePreview is true, with a name built from
                    // the max-duration tips text.
                    Analytics.trackEvent("toast_${getString(R.string.video_max_duration_tips)}", "素材选择页")
                }
            }
            .hintText(getString(R.string.select_video_tips))
            .loader(MediaLoader())
            .onResult { activity, selectPaths -> launchCompressJob(activity, selectPaths, false, callback) }
    ).start(this, 0)
}
