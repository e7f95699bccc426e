/*
 * Top-level extensions on FragmentActivity share one RemoveProgressDialog stored in a file-level
 * variable, so every activity that calls them sees the same instance. showProgressDialog creates
 * it on first use, sets its progress and close action, and shows it if it is not yet added.
 * updateProgress acts on it only when it exists; dismissProgressDialog dismisses it and clears it. gotoEditPage closes it,
 * shows a loading dialog, records where the edit came from on the model, and downloads the
 * template, finishing the activity once the download reports finished.
 */
package com.ixsatix.focoimagepicker.picker

import androidx.fragment.app.FragmentActivity
import com.ixsatix.focoimagepicker.picker.dialog.RemoveProgressDialog
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.ttxs.photo.templateedit.manager.TemplateDownloader
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel

/**
 * Stays null until the first showProgressDialog call and is reset to null when dismissed or closed.
 */
private var progressDialog: RemoveProgressDialog? = null

fun FragmentActivity.dismissProgressDialog(){
    if (progressDialog?.isAdded == true){
        progressDialog?.dismiss()
    }
    progressDialog = null
}

/**
 * 记录编辑来源：图片 + 单图/多图 + 跳过/选图
 */
private fun FragmentActivity.buildEditFrom(
    model: PhotoTemplateModel,
    isSingleTemplate: Boolean,
    isLocalFile: Boolean
){
    // For example, a single template that is not a local file gives "图片单图选图".
    val modelName = "图片" + if (isSingleTemplate) {"单图"} else {"多图"}
    val mattingModel =  if (isLocalFile) {"跳过"} else {"选图"}
    model.editFrom = "$modelName$mattingModel"
}

fun FragmentActivity.gotoEditPage(
    model: PhotoTemplateModel?,
    isSingleTemplate: Boolean,
    isLocalFile: Boolean
) {
    // A null model returns before any dialog changes, so an open progress dialog stays visible.
    model ?: return
    dismissProgressDialog()
    val dialog = LoadingDialog(this, "", 0)
    val templateDownloaderManager = TemplateDownloader()
    dialog.show()
    buildEditFrom(model, isSingleTemplate, isLocalFile)
    templateDownloaderManager.download(
       this,
        model,
        object : TemplateDownloader.DownloadListener {
            override fun templateDownloadBegin() {
                // 下载开始
            }

            override fun templateDownloadProgress(progress: Int) {
                // 下载进度
            }

            override fun templateDownloadFailure(msg: String) {
                // 下载失败
            }

            // This is the only callback that closes the loading dialog; begin, progress and
            // failure leave it showing.
            override fun finished() {
                // 下载结束
                dialog.dismiss()
                this@gotoEditPage.finish()
            }
        })
}

fun FragmentActivity.showProgressDialog(progress:Int,max:Int,close:() -> Unit){
    if (progressDialog == null){
        progressDialog = RemoveProgressDialog()
    }
    progressDialog?.setProgress(progress, max)
    // The listener is replaced on every call, so closing runs the close action from the latest
    // call.
    progressDialog?.setOnCloseClickListener {
        progressDialog!!.dismiss()
        progressDialog = null
        close()
    }
    // The isAdded check keeps repeated progress updates from adding the same fragment a second
    // time.
    if (progressDialog?.isAdded == false){
        progressDialog?.show(supportFragmentManager,"removeProgressDialog")
    }
}

fun FragmentActivity.updateProgress(progress:Int,max:Int){
    progressDialog?.setProgress(progress, max)
}

fun getProgressDialog():RemoveProgressDialog?{
    return progressDialog
}
