/*
 * Downloads a template by URL through VideoTemplateFacade and reacts to its callback stages. When
 * fonts are needed, it shows a font download dialog. Once the template file is ready, it asks for
 * storage read and write permission before opening the template. startFontDownload also shows a
 * progress dialog from unzip start until unzip or download ends. startFontDownloadWithCallback
 * shows no progress dialog and lets the caller decide, after the template is ready, whether to
 * open it. Each public function returns early when the activity is null, finishing or destroyed.
 */
@file:JvmName("TemplateFontLoader")

package com.pelvivia.pelvivia.managers

import android.Manifest
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.widgets.font.FontDownloadDialog
import com.ixsatix.foundations.framework.toast.ToastUtils
import com.ixsatix.module.ttxs.video.template.facade.EmptyTemplateCallback
import com.ixsatix.module.ttxs.video.template.facade.VideoTemplateFacade
import com.ixsatix.shadowinterface.listener.FontDownloadListener
import com.evrinia.daydaytobusiness.dialogs.CirclePercentLoadingDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.File

/*
 * 模板字体加载与下载行为（字体下载弹窗 + 权限请求 + 打开模板）。
 *
 * - [startFontDownload]：加载模板并展示进度弹窗，模板就绪后请求权限并打开模板
 * - [startFontDownloadWithCallback]：需要感知下载结果的场景，由调用方决定是否继续打开模板
 * - [showDownloadDialog]：纯 UI 弹窗方法，可独立调用
 */

fun startFontDownload(
    activity: Activity?,
    templateId: Int,
    ratio: Int,
    url: String?
) {
    // After this check the activity is non-null, which the !! below relies on.
    if (isActivityInvalid(activity)) return
    val dialog = CirclePercentLoadingDialog(
        activity!!,
        CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE
    )
    // The progress dialog is created but stays hidden until onUnzipStart, and any of the four end
    // callbacks dismiss it.
    VideoTemplateFacade.loadTemplateFromUrl(templateId, url, object : EmptyTemplateCallback() {
        override fun onUnzipSuccess() {
            dialog.dismiss()
        }

        // The load reports itself cancelled as soon as the activity is null, finishing or
        // destroyed.
        override fun isCancelled(): Boolean = isActivityInvalid(activity)
        override fun onUnzipStart() {
            dialog.show()
        }

        override fun downloadFonts(
            totalSize: Long,
            fontMap: Map<String, String>,
            downloadListener: FontDownloadListener
        ) {
            showDownloadDialog(activity, totalSize, fontMap, downloadListener)
        }

        override fun onTemplateReady(file: File, templateId: Int) {
            // Opening the template waits on the permission result, not on the dialogs.
            requestPermissionThenDownload(activity, templateId, ratio, file)
        }

        override fun onUnzipFailed() {
            dialog.dismiss()
        }

        override fun onDownloadSuccess() {
            dialog.dismiss()
        }

        override fun onDownloadFailed() {
            dialog.dismiss()
        }
    })
}

/**
 * @param downLoadEnd 下载完成回调：[success] true=下载成功，false=下载失败；
 *                    返回 true 表示继续请求权限并打开模板，
 *                    返回 false 表示不再打开模板。
 */
fun startFontDownloadWithCallback(
    activity: Activity?,
    templateId: Int,
    ratio: Int,
    url: String?,
    downLoadEnd: (success: Boolean) -> Boolean
) {
    if (isActivityInvalid(activity)) return
    VideoTemplateFacade.loadTemplateFromUrl(templateId, url, object : EmptyTemplateCallback() {
        override fun downloadFonts(
            totalSize: Long,
            fontMap: Map<String, String>,
            downloadListener: FontDownloadListener
        ) {
            // The activity is checked again because this callback arrives later than the entry
            // check.
            if (isActivityInvalid(activity)) return
            showDownloadDialog(activity, totalSize, fontMap, downloadListener)
        }

        override fun onDownloadFailed() {
            // The lambda's return value is ignored on failure, since there is no template to open.
            downLoadEnd(false)
        }

        override fun onTemplateReady(file: File, templateId: Int) {
            if (isActivityInvalid(activity)) return
            // The template opens only if the lambda returns true; false stops here after a
            // successful download.
            val handled = downLoadEnd(true)
            if (handled) {
                requestPermissionThenDownload(activity, templateId, ratio, file)
            }
        }
    })
}

/**
 * 仅展示字体下载进度弹窗，不触发权限或模板打开逻辑。
 */
fun showDownloadDialog(
    activity: Activity?,
    totalSize: Long,
    fontMap: Map<String, String>,
    downloadListener: FontDownloadListener
) {
    if (isActivityInvalid(activity)) return
    val fontDialog = FontDownloadDialog(activity!!)
    fontDialog.setTotalSize(totalSize)
    fontDialog.setFontUrls(fontMap, false)
    fontDialog.setDownloadListener(downloadListener)
    fontDialog.show()
}

// 私有辅助
private fun requestPermissionThenDownload(
    activity: Activity?,
    templateId: Int,
    ratio: Int,
    file: File?
) {
    // This check covers only null, so a finishing activity still reaches the permission request.
    if (activity == null) return
    try {
        // A non-FragmentActivity makes this cast throw, and the catch below only prints it, so
        // nothing opens.
        val rxPermissions = RxPermissions(activity as FragmentActivity)
        rxPermissions
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(Consumer { granted ->
                if (granted) {
                    VideoTemplateFacade.openTemplate(activity, file, templateId, ratio)
                } else {
                    // If either permission is refused, the user gets a toast with permission_hint
                    // and the template is not opened.
                    ToastUtils.show(activity.getString(R.string.permission_hint))
                }
            })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun isActivityInvalid(activity: Activity?): Boolean {
    // A finishing or destroyed activity counts as invalid, just like null.
    return activity == null || activity.isFinishing || activity.isDestroyed
}
