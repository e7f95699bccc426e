/*
 * Turns the paths chosen in the collage picker into compressed or converted local files, then
 * opens the collage editor with them. `openMultiChooseGallery` sets up the picker, and its
 * selection callback hands the paths to `processSelectedPaths`. That function wraps each path in
 * `observeCompress` and runs the streams one after another. Each stream calls `convertFile`, which
 * sends images to `compressCopy` (HEIC/HEIF through `makeJpgCopy` first) and videos to
 * `TempFileUtils`. The collected `CompressResult` map goes back to the callback, which builds the
 * editor parameters and records analytics through `trackEditorTab`.
 */
@file:JvmName("CollageImagePickerKt")

package com.ixsatix.module.ttxs.collage.extension

import android.app.Activity
import android.graphics.BitmapFactory
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.damfs.DAMFileItemModel
import com.ixsatix.flutter.FlutterManager
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.foundations.sdk.core.ImageUtils
import com.ixsatix.foundations.sdk.ext.CoroutineExt
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.ImagePicker
import com.ixsatix.module.imagepicker.core.PickerOptions
import com.ixsatix.module.imagepicker.data.SelectMode
import com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener
import com.ixsatix.module.ttxs.collage.R
import com.ixsatix.module.ttxs.collage.data.store.CollageDraftStore
import com.ixsatix.module.ttxs.collage.shadow.ShadowCollageEditorBridge
import com.ixsatix.module.ttxs.collage.util.CollageSupport
import com.ixsatix.module.ttxs.imageedit.home.MediaCompressor
import com.ixsatix.shadowinterface.manager.ShadowManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Results are keyed by `CompressResult.getKey()`, and `callback` always gets the same map
 * instance, filled in as results arrive.
 */
fun processSelectedPaths(activity: Activity, selectPaths: List<String>, callback: (Map<String, CompressResult>) -> Unit) {
    //进行文件转换
    val pathList = HashSet<String>()
    // Collecting into a `HashSet` drops duplicate paths, so a file picked twice is processed once,
    // but the processing order no longer follows `selectPaths`.
    for (path in selectPaths) {
        pathList.add(path)
    }
    // 只有一个图片,无需展示dialog
    val hasVideo = pathList.size == 1 && (ImageSizeUtils.isImage(pathList.first()) || ImageSizeUtils.isImageFormat(pathList.first()))
    // The dialog stays null when exactly one path was picked and that path is an image; every
    // later dialog call uses `?.` for that case.
    var compressingDialog: LoadingDialog? = null
    if (!hasVideo) {
        compressingDialog = LoadingDialog(activity, R.string.collage_compressing_dialog, 1).apply {
            setDelay(2000)
            setShowProgress(true)
            // Cancelling calls the global `cancel()` of the compressor that matches each path's
            // type, so it can run several times when several files share a type.
            setOnCancelListener {
                for (path in pathList) {
                    if (ImageSizeUtils.isImage(path)) {
                        //取消图片压缩任务
                        MediaCompressor.setCancelRequested(true)
                    } else if (ImageSizeUtils.isVideo(path)) {
                        //转换视频文件时，取消任务
                        MediaCompressor.cancelCompression()
                    }
                }
            }
            setOnShowListener {
                Logger.d("zippo", "dialog show$it")
            }
            show()
        }
    }
    val resultMap = mutableMapOf<String, CompressResult>()
    // Each entry is a cold stream that does nothing until `concat` subscribes to it.
    val observers = mutableListOf<Observable<Any>>()
    //总压缩文件的大小, 用来计算压缩进度
    var totalSize = 0L
    // Only video sizes go into `totalSize`, so a selection of images alone leaves it at 0 and no
    // progress is computed.
    for (path in pathList) {
        if (ImageSizeUtils.isVideo(path)) {
            totalSize += ImageSizeUtils.getFileSize(path)
        }
        observers.add(observeCompress(path))
    }
    // Holds the summed size of videos already finished; it is the base that the current video's
    // progress is added to.
    var cachedSize = 0L
    var disposable: Disposable? = null
    // `concat` subscribes to the next stream only after the previous one completes, so files are
    // converted one at a time on the io scheduler, and all events are handled on the main thread.
    Observable.concat(observers).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
        override fun onSubscribe(d: Disposable) {
            disposable = d
        }

        override fun onNext(data: Any) {
            Logger.d("zippo", "onNext:$data")
            when (data) {
                is CompressProgress -> {
                    if (totalSize > 0L) {
                        // Example: two videos of 100 and 300 bytes give a total of 400. Once the
                        // first is done, the second at 50% gives 100 + 300 × 50 / 100 = 250, and
                        // 250 / 400 is shown as 62.
                        val progress = cachedSize.toFloat() + data.getFileSize() * data.getPercent() / 100f
                        val percent = progress / totalSize.toFloat()
                        compressingDialog?.setPercent((percent * 100).toInt())
                    }

                }
                is CompressResult -> {
                    // A finished video adds its whole size to `cachedSize`. Example: the 100-byte
                    // video done alone gives 100 / 400 = 25%.
                    if (ImageSizeUtils.isVideo(data.getPath())) {
                        //累计已处理的视频文件大小
                        cachedSize += ImageSizeUtils.getFileSize(data.getKey())
                        val percent = cachedSize.toFloat() / totalSize.toFloat()
                        compressingDialog?.setPercent((percent * 100).toInt())
                    }
                    resultMap[data.getKey()] = data
                    // Disposing here stops the remaining streams, and `onComplete` is then not
                    // delivered, so the callback fires only from this branch.
                    if (data.isFinished()) {
                        disposable?.dispose()
                        callback(resultMap)
                    }
                }
            }
        }

        // Runs after every stream has completed, so the map holds one result per processed path.
        override fun onComplete() {
            Logger.d("zippo", "onComplete")
            callback(resultMap)
            compressingDialog?.run {
                if (this.isShowing) {
                    dismiss()
                }
            }
        }

        // The callback is not invoked on error, so the picker callback never runs for that
        // selection.
        override fun onError(e: Throwable) {
            Logger.d("zippo", "onError:${e.message}")
            compressingDialog?.run {
                if (this.isShowing) {
                    dismiss()
                }
            }
        }

    })
}

/**
 * Every branch ends with exactly one `onResult`. Code 0 is set on success, 1 on cancel and 2 on
 * failure, and failure or cancel results point the destination at an unconverted path.
 */
private fun convertFile(src: File, callback: CompressCallback?) {
    val isHeic = src.absolutePath.endsWith(".heic", true) || src.absolutePath.endsWith(".heif", true)
    if (isHeic) {
        // 转换为jpg
        val dst = makeJpgCopy(src.absolutePath)
        if (dst != null) {
            // The JPG copy is what gets compressed, while the original path is passed as the
            // source so the result still maps to the picked file.
            compressCopy(dst.absolutePath, src.absolutePath, callback)
        } else {
            val result = CompressResult()
            result.setSrcPath(src.absolutePath)
            result.setDstPath(src.absolutePath)
            // When the JPG copy cannot be made, the result reports code 2 with both paths left as
            // the original file.
            result.setCode(2)
            callback?.onResult(result)
        }
    } else if (ImageSizeUtils.isImage(src.absolutePath) || ImageSizeUtils.isImageFormat(src.absolutePath)) {// 本地图片
        compressCopy(src.absolutePath, src.absolutePath, callback)
    } else if (ImageSizeUtils.isVideo(src.absolutePath)) {// 本地视频
        // This is the file size in bytes; it becomes the progress size that `processSelectedPaths`
        // uses to weight each percent.
        val duration = ImageSizeUtils.getFileSize(src.absolutePath)
        MediaCompressor.compressVideoDefaultDir(src.absolutePath, 2048_000, 15, object : MediaCompressor.ProcessCallback {
            override fun onSuccess(path: String) {
                val result = CompressResult()
                result.setSrcPath(src.absolutePath)
                result.setDstPath(path)
                result.setCode(0)
                callback?.onResult(result)
            }

            override fun onFail() {
                Logger.d("CollageImagePicker", "onCancel compressCopy video onFail")
                val result = CompressResult()
                result.setSrcPath(src.absolutePath)
                result.setDstPath(src.absolutePath)
                result.setCode(2)
                callback?.onResult(result)
            }

            override fun onProgress(progress: Int) {
                val encodeProgress = CompressProgress()
                encodeProgress.setFileSize(duration)
                encodeProgress.setPercent(progress)
                callback?.onProgress(encodeProgress)
            }

            override fun onCancel() {
                Logger.d("CollageImagePicker", "onCancel compressCopy video onCanceled")
                val result = CompressResult()
                result.setSrcPath(src.absolutePath)
                result.setDstPath(src.absolutePath)
                result.setCode(1)
                callback?.onResult(result)
            }

        })

    } else {
        //非法文件
        Logger.d("CollageImagePicker", "onFail - 当前设备不支持的图片/视频格式!")
        val result = CompressResult()
        result.setSrcPath(src.absolutePath)
        result.setDstPath(src.absolutePath)
        result.setCode(2)
        callback?.onResult(result)
    }
}

/**
 * `inputPath` is what gets compressed and `srcPath` is only recorded in the result; on fail or
 * cancel the destination falls back to `inputPath`.
 */
private fun compressCopy(inputPath: String, srcPath: String, callback: CompressCallback?) {
    MediaCompressor.resolveFileDefaultDir(inputPath, 4_000_000, object : MediaCompressor.ProcessCallback {
        override fun onSuccess(path: String) {
            val result = CompressResult()
            result.setSrcPath(srcPath)
            result.setDstPath(path)
            result.setCode(0)
            callback?.onResult(result)
        }

        override fun onFail() {
            val result = CompressResult()
            result.setSrcPath(srcPath)
            result.setDstPath(inputPath)
            result.setCode(2)
            callback?.onResult(result)
        }

        // Image progress is sent as null and `observeCompress` discards null, so only videos drive
        // the dialog's progress bar.
        override fun onProgress(progress: Int) {
            callback?.onProgress(null)
        }

        override fun onCancel() {
            val result = CompressResult()
            result.setSrcPath(srcPath)
            result.setDstPath(inputPath)
            result.setCode(1)
            callback?.onResult(result)
        }

    })
}

/**
 * 遍历判断本地文件是否是heic格式，如果是则直接覆盖原路径文件
 */
fun convertHeic(itemModels: List<DAMFileItemModel>, callback: () -> Unit) {
    // Runs on a coroutine and changes each model's `localUrl` in place. The callback runs on the
    // main thread only after every item has been checked.
    CoroutineExt.launch {
        itemModels.forEach {
            val path = it.localUrl
            val isHeic = ImageUtils.isHeic(File(path))
            if (isHeic) {
                //原地址同时作为目标地址
                val dstPath = ImageUtils.convertHeic(path, path)
                it.localUrl = dstPath
            }
        }
        CoroutineExt.withMain {
            callback()
        }
    }
}

/**
 * Each subscription starts one conversion. The stream emits any video progress, then a single
 * result, and then completes.
 */
private fun observeCompress(path: String): Observable<Any> {
    return Observable.create(object : ObservableOnSubscribe<Any> {

        override fun subscribe(emitter: ObservableEmitter<Any>) {
            convertFile(File(path), object : CompressCallback {
                override fun onResult(t: CompressResult) {
                    // Completing right after the result is what lets `concat` move on to the next
                    // file.
                    emitter.onNext(t)
                    emitter.onComplete()
                }

                override fun onProgress(t: CompressProgress?) {
                    if (t != null) {
                        emitter.onNext(t)
                    }
                }

            })
        }

    }).subscribeOn(Schedulers.io())
}

/**
 * 把图片转换成jpg格式
 */
fun makeJpgCopy(imagePath: String): File? {
    // An existing `.copy.jpg` next to the image is reused without decoding again. Otherwise the
    // bitmap is decoded and saved, and a failed save or any exception returns null.
    try {
        val newFile = MediaCompressor.getCacheFile(imagePath, ".copy.jpg", null)

        // 已经存在copy
        if (newFile != null && newFile.exists()) {
            return newFile
        } else {
            val bitmap = BitmapFactory.decodeFile(imagePath)

            if (ImageUtils.saveBitmap(bitmap, newFile)) {
                return newFile
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * 拼图拼视频选图
 */
fun Activity.openMultiChooseGallery(selPhotoPath: ArrayList<String>?, mode: ShadowCollageEditorBridge.CollageMode, templateId: Long) {
    // These locals are captured by the selection callback and survive across repeated
    // confirmations in the same picker session, so the picks can be compared with each other.
    var lastPathMaps: List<Map<String, String>> = emptyList()
    var chooseImageCount = 0
    var lastPickRatio = ""
    val storedRatio = CollageDraftStore.getDefaultRatio()
    // Splice mode starts with an empty ratio, while other modes start from the ratio stored in
    // `CollageDraftStore`.
    val originRatio =
        if (mode == ShadowCollageEditorBridge.CollageMode.COLLAGE_MODE_SPLICE) "" else storedRatio
    // Multi-select (a photo may be picked more than once) keeps the picker open for up to 9 picks,
    // lined up in its timeline and confirmed from its title bar. Imported video length is limited
    // to 10 min (600000 ms).
    val config = PickerOptions
        .create(SelectMode.SELECT_MODE_MULTI_REPEAT)
        .setPageSize(9)
        .setShowVideo(true)
        .setSingleSelect(true)
        .setShowTimeline(true)
        .setConfirmText(resources.getString(R.string.picker_select_picture_or_video_puzzle))
        .setMaxVideoDuration(TimeUnit.MINUTES.toMillis(10L))
        .setSelectedPaths(selPhotoPath)
        .setPickCallback(object : SelectCompleteListener {
            override fun completeSelect(activity: Activity, paths: List<String>) {
                processSelectedPaths(activity, paths) { resultMap ->
                    //处理文件过程中出错
                    var hasError = false
                    var hasFinished = false
                    // Every entry is checked with no early exit, so a single failed file is enough
                    // to show the error toast.
                    for (entry in resultMap) {
                        if (entry.value.isFailed()) {
                            hasError = true
                        } else if (entry.value.isFinished()) {
                            hasFinished = true
                        }
                    }
                    if (hasError) {
                        ToastHelper.show(IxsatixApplication.getContext(), R.string.collage_video_resource_error)
                    }
                    val pathList = ArrayList<String>()
                    // Paths are rebuilt in the user's original pick order; any path with no entry
                    // in `resultMap` is left out.
                    paths.forEach {
                        resultMap[it]?.let { result ->
                            pathList.add(result.getPath())
                        }
                    }
                    // The editor opens only when no result reports finished and at least one path
                    // survived.
                    if (!hasFinished && pathList.isNotEmpty()) {
                        //关闭原生页面
                        ShadowManager.getIxsatixPlatformBridge().closeCollageActivity()
                        val parameterMap = HashMap<String, Any>(4)
                        val pathMaps: List<Map<String, String>> = CollageSupport.buildPathMaps(pathList)
                        // The general picker offers no ratio of its own, so the ratio stays the
                        // one the gallery opened with.
                        val pickImageRatio = originRatio
                        parameterMap["select_path"] = pathList
                        parameterMap["path_map"] = pathMaps
                        val toolMode = mode.toString()
                        parameterMap["tool_mode"] = toolMode
                        parameterMap["image_scale"] = pickImageRatio
                        parameterMap["hide_status_bar"] = false
                        parameterMap["templet_id"] = templateId
                        //打开拼图编辑器
                        FlutterManager.instance.openRoute(IxsatixApplication.getContext(), "/collage_editor", parameterMap)
                        // `chooseImageCount` tells the first opening of the editor apart from a
                        // later re-pick.
                        trackEditorTab("制作", if (chooseImageCount > 0) "重新选图页" else "首次选图页")
                        // On a re-pick, a ratio change is tracked as the long-image tab when the
                        // new ratio is empty and as the ratio tab otherwise. A change in the path
                        // maps is tracked on its own.
                        if (chooseImageCount > 0) {
                            //比例发生变化
                            if (lastPickRatio != pickImageRatio) {
                                if (pickImageRatio == "") {
                                    trackEditorTab("拼长图", "重新选图页")
                                } else {
                                    trackEditorTab("比例", "重新选图页")

                                }
                            }
                            //选择图片发生变化
                            if (lastPathMaps != pathMaps) {
                                trackEditorTab("选图", "重新选图页")
                            }
                        }
                        // Saving the count, maps and ratio here gives the next confirmation a
                        // baseline to compare against.
                        chooseImageCount++
                        lastPathMaps = pathMaps
                        lastPickRatio = pickImageRatio
                    }
                }
            }
        })
    // The picker is started with request code 0; results come back through the pick callback, not
    // through activity results.
    ImagePicker.of(config).startPicker(this, 0)
}

fun trackEditorTab(firstFuncTab: String, tabLocation: String) {
    // Every event has the same name, id and `editor_type`; only the tab and its location change
    // between calls.
    GdDataWrapper.newWrapper().eventName("editor_fun_tab_action")
        .eventId(21036)
        .fill("editor_type", "拼图拼视频编辑器")
        .fill("first_fun_tab", firstFuncTab)
        .fill("tab_location", tabLocation)
        .result().track()
}
