/*
 * Gives subclasses two services: flattening painter info into a list of layouts, and uploading the
 * local images that elements reference. buildLayouts takes the whole-canvas elements out of each
 * layout and turns them into layout fields, which changes the passed objects in place.
 * uploadElementImages checks a file cache for each path and uploads only the misses, one after
 * another. It records every remote URL in a map that lives as long as the instance, then rewrites
 * the elements' paths and reports success.
 */
package com.ixsatix.module.ttxs.imageedit.common.mark

import android.text.TextUtils
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.foundations.framework.oss.db.OssFileCache
import com.ixsatix.module.ttxs.imageedit.util.DelayedTaskRunner
import com.ixsatix.module.ttxs.imageedit.util.ImageEffectUtils
import com.ixsatix.painter.core.model.BaseElement
import com.ixsatix.painter.core.model.PainterInfo
import com.ixsatix.painter.editor.layout.LayoutConverter
import com.ixsatix.painter.editor.model.BackgroundElementModel
import com.ixsatix.painter.editor.model.ImageBoxElementModel
import com.ixsatix.painter.editor.model.InnerBorderElementModel
import com.ixsatix.painter.editor.model.LineFrameBackgroundElementModel
import com.ixsatix.painter.editor.model.StickElementModel
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader

/**
 * 本地图片上传的基类：上传元素引用的本地图片并收集 remote URL，以及把 painterInfo 转为布局列表。
 */
open class LocalImageUploader {

    /**
     * Maps a local path to its remote URL. It is filled from the cache and from uploads and is
     * never cleared, so entries from earlier calls are also passed to every element in
     * finishUpload.
     */
    private val uploadedUrls = HashMap<String, String>()
    protected var startTime: Long = 0
        private set
    protected var enabled: Boolean = false
    protected val helper: DelayedTaskRunner = DelayedTaskRunner()

    init {
        resetStartTime()
    }

    fun resetStartTime() {
        // Stored in whole seconds, for example 5999 ms becomes 5.
        startTime = System.currentTimeMillis() / 1000
    }

    /**
     * 拼装布局：把整图类型的元素（mosaic/background/innerBorder/lineFrame）从布局中移除并转为布局字段。
     */
    protected fun buildLayouts(painterInfoList: List<PainterInfo>): List<PainterInfo.Layout> {
        val layouts = ArrayList<PainterInfo.Layout>()
        for (painterInfo in painterInfoList) {
            for (layout in painterInfo.layouts) {
                // These are reset for each layout, so values never carry over from the previous
                // layout.
                var mosaicElementModel: MosaicElementModel? = null
                var backgroundElementModel: BackgroundElementModel? = null
                var innerBorderElementModel: InnerBorderElementModel? = null
                var lineFrameBackgroundElementModel: LineFrameBackgroundElementModel? = null
                // Only the current layout's own elements are scanned and removed. If several
                // elements of one type match, the last one seen is kept.
                for (element in layout.getAllElements(false)) {
                    if (element is MosaicElementModel) {
                        mosaicElementModel = element
                        layout.removeElement(element, false)
                        // Each element matches at most one type, so later checks are skipped.
                        continue
                    }
                    if (element is BackgroundElementModel) {
                        backgroundElementModel = element
                        layout.removeElement(element, false)
                        continue
                    }
                    if (element is InnerBorderElementModel) {
                        innerBorderElementModel = element
                        layout.removeElement(element, false)
                        continue
                    }
                    if (element is LineFrameBackgroundElementModel) {
                        lineFrameBackgroundElementModel = element
                        layout.removeElement(element, false)
                    }
                }
                // This is assigned even when no mosaic was found, in which case null is passed to
                // the converter.
                layout.mosaic = LayoutConverter.toLayoutMosaic(mosaicElementModel)
                if (mosaicElementModel != null) {
                    layout.metaInfo["materials"] = mosaicElementModel.metaInfo["materials"]
                }
                if (backgroundElementModel != null) {
                    val str = backgroundElementModel.url
                    layout.backgroundImage = str
                    val gradient = backgroundElementModel.gradient
                    layout.isBackgroundWatermarkEnable = backgroundElementModel.isWatermarkEnable
                    val any = backgroundElementModel.metaInfo["thirdParty"]
                    if (any != null) {
                        layout.metaInfo["thirdParty"] = any
                    }
                    // The precedence is a non-empty image URL, then a gradient, then a color.
                    if (!TextUtils.isEmpty(str)) {
                        val backgroundImageInfo = PainterInfo.Layout.BackgroundImageInfo()
                        backgroundImageInfo.width = backgroundElementModel.naturalWidth
                        backgroundImageInfo.height = backgroundElementModel.naturalHeight
                        backgroundImageInfo.opacity = 1.0f
                        backgroundImageInfo.transform = backgroundElementModel.imageTransform
                        layout.backgroundImageInfo = backgroundImageInfo
                    } else if (gradient != null) {
                        layout.backgroundGradient = gradient
                    } else {
                        val customCanvas = layout.metaInfo["customCanvas"]
                        if (customCanvas is Boolean) {
                            // customCanvas 为 false 时结束当前 painterInfo 剩余布局的处理
                            if (!customCanvas) {
                                // This break leaves the loop over painterInfo.layouts. The current
                                // layout is never added to the result and gets no border or mask,
                                // but its elements were already removed above. The outer loop then
                                // continues with the next painterInfo.
                                break
                            }
                            val backgroundImageInfo2 = PainterInfo.Layout.BackgroundImageInfo()
                            backgroundImageInfo2.width = backgroundElementModel.naturalWidth
                            backgroundImageInfo2.height = backgroundElementModel.naturalHeight
                            backgroundImageInfo2.opacity = 1.0f
                            backgroundImageInfo2.transform = backgroundElementModel.imageTransform
                            layout.backgroundImageInfo = backgroundImageInfo2
                        }
                        // Reached when customCanvas is missing, is not a Boolean, or is true.
                        layout.backgroundColor = backgroundElementModel.color
                    }
                }
                if (innerBorderElementModel != null) {
                    layout.metaInfo["batchId"] = innerBorderElementModel.identify
                }
                // Border and mask are assigned on every layout that reaches here, using null when
                // no element of that type was found.
                layout.border = LayoutConverter.toLayoutBorder(innerBorderElementModel)
                layout.backgroundMask = LayoutConverter.toLayoutLineFrameMask(lineFrameBackgroundElementModel)

                // This walks the whole painterInfo, not just this layout. It runs again for every
                // layout, so a painterInfo with three layouts processes each element three times.
                for (element2 in painterInfo.getAllElements(true)) {
                    element2.metaInfo["batchId"] = element2.identify
                    if (element2 is StickElementModel) {
                        element2.imageTransform = element2.imageTransform
                    }
                    if (element2 is ImageBoxElementModel) {
                        ImageEffectUtils.aggregateColors(element2)
                    }
                }
                layouts.add(layout)
            }
        }
        return layouts
    }

    /**
     * 上传元素引用的本地图片到 OSS，成功后用 remote url 回写元素。
     */
    protected fun uploadElementImages(elements: List<BaseElement>, listener: UploadListener) {
        // An empty list reports success at once and never touches the cache.
        if (elements.isEmpty()) {
            listener.onSuccess()
            return
        }
        // The set removes duplicates, so a path shared by several elements is uploaded once.
        val localImagePaths = HashSet<String>()
        for (element in elements) {
            localImagePaths.addAll(element.localImagePaths)
        }
        val needUploadPaths = ArrayList<String>()
        for (path in localImagePaths) {
            val urlByPath = OssFileCache.getInstance().getUrlByPath(path)
            if (TextUtils.isEmpty(urlByPath)) {
                // Writes a cache entry with a null URL for the path, then queues the path for
                // upload.
                OssFileCache.getInstance().saveFile(path, null, "image")
                needUploadPaths.add(path)
            } else {
                // isEmpty returned false, so the value is non-null here.
                uploadedUrls[path] = urlByPath!!
            }
        }
        // For example, with three paths of which one is cached, uploads run at index 0 and 1. At
        // index 2, 2 >= size 2, and finishUpload runs.
        uploadPaths(elements, needUploadPaths, 0, listener)
    }

    private fun uploadPaths(elements: List<BaseElement>, paths: List<String>, index: Int, listener: UploadListener) {
        // When every path was cached, the list is empty and the elements are rewritten at once.
        if (paths.isEmpty() || index >= paths.size) {
            finishUpload(elements, listener)
            return
        }
        val path = paths[index]
        val cloudStorageRequest = CloudStorage.CloudStorageRequest.newWorks(path)
        // The next upload starts only from the success callback, so uploads run strictly in
        // sequence and asynchronously.
        CloudUploader.getInstance().upload(path, cloudStorageRequest, null)
            .subscribe(object : ApiObserver<CloudStorage>() {
                override fun onSuccess(cloudStorage: CloudStorage) {
                    OssFileCache.getInstance().saveFile(path, cloudStorage.fileUrl, "image")
                    uploadedUrls[path] = cloudStorage.fileUrl
                    uploadPaths(elements, paths, index + 1, listener)
                }

                override fun onError(apiException: ApiException) {
                    // A failure ends the chain. Later paths are not uploaded and finishUpload is
                    // not called, but URLs already recorded stay in the map and the cache.
                    listener.onError(apiException)
                }
            })
    }

    private fun finishUpload(elements: List<BaseElement>, listener: UploadListener) {
        for (element in elements) {
            // Each element gets the whole map, including entries from previous calls on this
            // instance.
            element.replaceLocalImagePathWithRemoteUrl(uploadedUrls)
        }
        listener.onSuccess()
    }

    /**
     * 上传结果回调。
     */
    interface UploadListener {
        /**
         * Called once, after all uploads have finished and the elements have been rewritten.
         */
        fun onSuccess()
        /**
         * Called on the first failed upload; onSuccess does not follow.
         */
        fun onError(apiException: ApiException)
    }
}
