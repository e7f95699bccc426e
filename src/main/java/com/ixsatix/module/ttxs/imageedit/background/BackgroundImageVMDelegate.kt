/*
 * Starts image preview and matting for the canvas background image, reading the current activity
 * and editor from the host. Both actions walk the same chain: activity, background element, image
 * element, then a URL. Any null link ends the call quietly with nothing launched. Matting also
 * resolves and caches the image's origin URL on the element, and reuses a matting id from the
 * element's meta info when one exists.
 */
package com.ixsatix.module.ttxs.imageedit.background

import android.app.Activity

import androidx.fragment.app.Fragment

import base.image.app.common.api.feature.preview.ImagePreviewLauncher
import com.ixsatix.foundations.framework.analytics.AnalyticsHelper
import com.ixsatix.foundations.framework.lifecycle.delegate.ViewModelDelegate
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.module.ttx.photomatting.MattingLauncher
import com.ixsatix.painter.core.utils.MetaInfoUtils
import com.ixsatix.painter.editor.PainterEditor

class BackgroundImageVMDelegate(
        fragment: Fragment?,
        viewModelInterface: ViewModelHost?) : ViewModelDelegate<BackgroundImageVMDelegate.ViewModelHost>(fragment, viewModelInterface) {

    /***画布背景 操作***/
    fun openImagePreview() {
        // With no activity there is nothing to launch from, so the whole call does nothing.
        val activityContext: Activity? = requireViewModelInterface().getCurrentActivity()
        activityContext?.let {
            requireViewModelInterface().getCurrentEditor().backgroundElementModel()?.let { backgroundElementModel ->
                backgroundElementModel.imageElement?.let { imageBoxElementModel ->
                    imageBoxElementModel.url?.let { url ->
                        ImagePreviewLauncher.openPreview(it, url, 9198)
                    }
                }
            }
        }
    }

    /**
     * The origin URL comes from the element's cache, else its meta info, else its current url. A
     * non-zero matting id in the meta info picks the launch that takes that id.
     */
    fun startMatting() {
        val activityContext: Activity? = requireViewModelInterface().getCurrentActivity()
        activityContext?.let {
            requireViewModelInterface().getCurrentEditor().backgroundElementModel()?.let { backgroundElementModel ->
                backgroundElementModel.imageElement?.let { imageBoxElementModel ->
                    AnalyticsHelper.getInstance().track("图片标记编辑器", "图片标记编辑器_抠图")
                    // The analytics event is sent before a URL is resolved, so it fires even when
                    // matting never starts.
                    var originUrl: String?
                    if (StringUtils.isEmpty(imageBoxElementModel.originUrl)) {
                        originUrl = MetaInfoUtils.getOriginUrl(backgroundElementModel.metaInfo)
                        if (!StringUtils.isNotEmpty(originUrl)) {
                            originUrl = imageBoxElementModel.url
                        }
                        // The resolved URL is written back, so later calls take the else branch
                        // and skip the lookup; a null result is written too.
                        imageBoxElementModel.originUrl = originUrl
                    } else {
                        originUrl = imageBoxElementModel.originUrl
                    }
                    originUrl?.let { srcUrl ->
                        val matId = MetaInfoUtils.getMattingId(backgroundElementModel.metaInfo)
                        // A matting id of 0 means the meta info holds none, so a fresh matting
                        // session starts from the source URL.
                        if (matId != 0L) {
                            MattingLauncher.startWithMattingId(it, srcUrl, matId, false, 9196, false)
                        } else {
                            MattingLauncher.start(it, srcUrl, 9196)
                        }
                    }
                }
            }
        }
    }

    /**
     * 宿主实现
     */
    interface ViewModelHost {
        fun getCurrentActivity(): Activity?
        fun getCurrentEditor(): PainterEditor
    }
}
