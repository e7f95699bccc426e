/*
 * Routes a previewed template into the matching editor. toEditorPage and gotoEditor build a
 * cancelable loading dialog. When no list is given, toEditorPage fetches one using the intent's
 * template_sel_id, then picks the target entry and applies a VIP check. routeEditor sends "movie"
 * templates down the video path and all others down the image path. The video path opens at once
 * from a MaterialVideoV3 cached in the "material_bean" space while refreshing that cache from the
 * network; the image path downloads the template and opens either the image picker or the photo
 * editor. Each path ends by calling success or fail.
 */
package com.pelvivia.pelvivia.ui.preview.editor

import android.content.DialogInterface
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.ui.preview.bean.DAMResourceBean
import com.pelvivia.pelvivia.ui.save.SaveTracker
import com.ixsatix.cache.clearCache
import com.ixsatix.cache.getBooleanValue
import com.ixsatix.cache.getObjValue
import com.ixsatix.cache.putValue
import com.ixsatix.shadowinterface.beans.pre.IShowPreView
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.response.ResponseParser
import com.ixsatix.foundations.framework.ext.launchSafely
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.ixsatix.foundations.uikit.dialog.LoadingDialog
import com.ixsatix.module.common.api.ApiDataSource
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3
import com.ixsatix.module.ttxs.photo.templateedit.manager.TemplateDownloader
import com.ixsatix.module.ttxs.photo.templateedit.model.ImageTemplateModel
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel
import com.ixsatix.shadowinterface.manager.ShadowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.ixsatix.foundations.framework.network.checkResponseBody
import com.ixsatix.foundations.framework.network.checkResponseFail
import com.pelvivia.pelvivia.ads.isAdsEnabled

/**
 * Public entry that goes straight to routeEditor, so no VIP check or ad toggling happens here,
 * unlike openEditorInList.
 */
fun openEditor(
    activity: FragmentActivity,
    loadingDialog: LoadingDialog,
    data: IShowPreView,
    success: () -> Unit,
    fail: () -> Unit
) = routeEditor(activity, loadingDialog, data, success, fail)

/**
 * Public entry that applies the firstId selection and the VIP check before routing.
 */
fun openEditorInList(
    activity: FragmentActivity,
    loadingDialog: LoadingDialog,
    list: List<IShowPreView>,
    firstId: String,
    success: () -> Unit,
    fail: () -> Unit
) = selectAndOpenEditor(activity, loadingDialog, list, firstId, success, fail)

fun openImagePicker(
    activity: FragmentActivity,
    model: PhotoTemplateModel,
    imageTemplateModel: ImageTemplateModel
) {
    launchImagePicker(activity, model, imageTemplateModel)
}

// ------------------------------------------------------------------------------------
// 内部工具函数 — 数据获取 & 缓存
// ------------------------------------------------------------------------------------

/*从网络获取视频模板数据并更新本地缓存*/
private suspend fun getMaterialByNetAndUpdateCache(key: String, id: Int): MaterialVideoV3 {
    // Runs on IO because execute() blocks; any verifier failure or null parse throws before
    // putValue, so nothing is cached on failure and the exception reaches the caller's
    // launchSafely error branch.
    return withContext(Dispatchers.IO) {
        val response = ApiDataSource.getInstance().templateService
            .getMaterialVideo(id, 1).execute()
        checkResponseBody(response)
        val resultMap = ResponseParser.toDetailsMap(response)
        checkResponseFail(response, resultMap)
        val materialVideo = JsonUtils.getInstance()
            .fromJson(resultMap["data"], MaterialVideoV3::class.java)
            ?: throw ApiException(
                IxsatixApplication.getContext()
                    .getString(com.ixsatix.foundations.framework.R.string.pared_error_format_problem)
            )
        // Stored under the caller's key in the "material_bean" space, so the next open of the same
        // template can start from this copy.
        key.putValue(materialVideo, false, "material_bean")
        materialVideo
    }
}

/*获取模板预览信息列表，按 templateIds 的顺序返回*/
private suspend fun getTemplatePreListData(templateIds: String): List<ResourcesBean> {
    return withContext(Dispatchers.IO) {
        // The page size equals the number of comma-separated ids, e.g. "12,34,56" asks for 3
        // results.
        val response = ApiDataSource.getInstance().templateService
            .getTemplatePreList(templateIds, 1, templateIds.split(",").size).execute()
        checkResponseBody(response)
        val resultMap = ResponseParser.toResultMap(response)
        checkResponseFail(response, resultMap)
        val extraDataList =
            JsonUtils.getInstance().fromJsonList(resultMap["data"], ResourcesBean::class.java)
                ?: throw ApiException(
                    IxsatixApplication.getContext()
                        .getString(com.ixsatix.foundations.framework.R.string.pared_error_format_problem)
                )
        // Rebuilds the response in the order of the requested ids, keeping only the first match
        // per id and dropping ids the server did not return; e.g. ids "7,3" with a response of [3,
        // 7] yields [7, 3].
        val templateIdList = templateIds.split(",")
        val orderedList = mutableListOf<ResourcesBean>()
        templateIdList.forEach { templateId ->
            extraDataList.firstOrNull { "${it.templateId}" == templateId }?.let { orderedList.add(it) }
        }
        orderedList
    }
}

/*Activity 扩展函数 - gotoEditor，通过 DAM 资源打开编辑器*/
fun FragmentActivity.gotoEditor(resourcesBean: com.ixsatix.dam.bean.ResourcesBean) {
    // Cancelling only logs through CancelListener; both callbacks below just dismiss the dialog.
    val loadingDialog = LoadingDialog(this@gotoEditor, R.string.common_loading, 0).also {
        it.setShowCancelDelayed(true)
        it.setOnCancelListener(CancelListener)
    }
    routeEditor(this, loadingDialog, DAMResourceBean(resourcesBean), {
        loadingDialog.dismiss()
    }, {
        loadingDialog.dismiss()
    })
}

// ------------------------------------------------------------------------------------
// 内部工具函数 — 类型路由 & 视频模板编辑
// ------------------------------------------------------------------------------------

/*根据 templateType 分发到对应编辑路由*/
private fun routeEditor(
    activity: FragmentActivity,
    loadingDialog: LoadingDialog,
    data: IShowPreView,
    success: () -> Unit,
    fail: () -> Unit
) {
    // Only an exact "movie" takes the video path; any other value, including null, goes to the
    // image editor.
    if ("movie" == data.templateType) {
        openVideoTemplateEditor(activity, loadingDialog, data, success, fail)
    } else {
        openImageTemplateEditor(activity, loadingDialog, data, success, fail)
    }
}

/*在列表中按 firstId 选择目标模板并打开编辑器，处理 VIP 判断分支*/
private fun selectAndOpenEditor(
    activity: FragmentActivity,
    loadingDialog: LoadingDialog,
    list: List<IShowPreView>,
    firstId: String,
    success: () -> Unit,
    fail: () -> Unit
) {
    // An empty list does nothing: neither success nor fail is called.
    if (list.isNotEmpty()) {
        var curEntity: IShowPreView = list[0]
        if (firstId.isNotEmpty()) {
            // The loop never breaks, so with repeated ids the last match wins; with no match
            // list[0] stays selected.
            list.forEach {
                if ("${it.templateId}" == firstId) {
                    curEntity = it
                }
            }
        }
        if (curEntity.isVipTemplate) {
            val userBridge = ShadowManager.getUserBridge()
            // A VIP template for a non-VIP user hands control to VipGuard: its first callback
            // opens the editor for the same entity, and its second reports success without opening
            // anything.
            if (!userBridge.isVip) {
                isAdsEnabled = true
                VipGuard.guard(activity, {
                    openEditor(activity, loadingDialog, curEntity, success, fail)
                }, {
                    success()
                })
                return
            }
        }
        // Reached when the template is not VIP or the user already is.
        isAdsEnabled = false
        routeEditor(activity, loadingDialog, curEntity, success, fail)
    }
}

/*打开视频模板编辑器，处理缓存 + 网络请求逻辑*/
private fun openVideoTemplateEditor(
    activity: FragmentActivity,
    loadingDialog: LoadingDialog,
    data: IShowPreView,
    success: () -> Unit,
    fail: () -> Unit
) {
    val topicId = activity.intent?.getStringExtra("topic_id") ?: ""
    val topicTitle = activity.intent?.getStringExtra("topic_title") ?: ""
    val ttvFrom = activity.intent?.getStringExtra("source_from") ?: ""
    val materialFrom = activity.intent?.getStringExtra("material_from") ?: ""
    val templateId = data.templateId
    val cacheKey = "key_material_bean_$templateId"

    // 仅首次执行：清空 material_bean 缓存空间
    if ("fix_preview_model_cache".getBooleanValue(true, "material_bean")) {
        clearCache("material_bean")
        "fix_preview_model_cache".putValue(false, false, "material_bean")
    }

    val cacheMaterial = cacheKey.getObjValue(MaterialVideoV3::class.java, "material_bean")

    val isFav = false

    // On a cache hit the editor opens immediately; the network request below still runs to refresh
    // the cache.
    if (cacheMaterial != null) {
        VideoTemplateLauncher.open(activity, loadingDialog, cacheMaterial, ttvFrom, topicId, topicTitle, materialFrom, isFav, success, fail)
    }

    activity.launchSafely({
        // The dialog is shown only when nothing was cached.
        if (cacheMaterial == null && !loadingDialog.isShowing) {
            loadingDialog.show()
        }
        // A failure here reaches fail() whether or not the cached copy was already opened.
        val mvBean = getMaterialByNetAndUpdateCache(cacheKey, data.templateId)
        // The fresh result opens the editor only when there was no cached copy, so a template is
        // never opened twice.
        if (cacheMaterial == null) {
            VideoTemplateLauncher.open(activity, loadingDialog, mvBean, ttvFrom, topicId, topicTitle, materialFrom, isFav, success, fail)
        }
    }, {
        fail()
    }, showErrorToast = true)
}

/*打开图片模板编辑器，从 intent 取值构建 PhotoTemplateModel 后交由 openPhotoTemplateEditor 处理*/
private fun openImageTemplateEditor(
    activity: FragmentActivity,
    loadingDialog: LoadingDialog,
    data: IShowPreView,
    success: () -> Unit,
    fail: () -> Unit
) {
    val sourceFrom = activity.intent?.getStringExtra("source_from") ?: ""
    val topicId = activity.intent?.getStringExtra("topic_id") ?: ""
    val topicTitle = activity.intent?.getStringExtra("topic_title") ?: ""
    val materialFrom = activity.intent?.getStringExtra("material_from") ?: ""

    // toLong() requires templateId to be numeric and throws otherwise, while the video path uses
    // toSafeInt.
    val model: PhotoTemplateModel = PhotoTemplateModel(
        materialId = data.templateId,
        userOverRole = data.userOverRole,
        sourceFrom = sourceFrom,
        materialFrom = materialFrom,
        topicId = topicId,
        topicTitle = topicTitle,
        isVipRes = data.isVipRes
    )

    openPhotoTemplateEditor(activity, loadingDialog, model, success, fail)
}

/*下载图片模板并根据 painterInAutoMattingTags 判断走 ImagePicker 或 PhotoEditor*/
internal fun openPhotoTemplateEditor(
    activity: FragmentActivity,
    loadingDialog: LoadingDialog,
    model: PhotoTemplateModel,
    success: () -> Unit,
    fail: () -> Unit
) {
    // A download error does not abort here: PhotoEditorLauncher fetches the template for the editor itself.
    TemplateDownloader.download(activity, model, object : TemplateDownloader.DownloadCallback {
        override fun onError(msg: String?) {
            PhotoEditorLauncher.launch(activity, loadingDialog, model, success, fail)
        }

        override fun onSuccess(imageTemplateModel: ImageTemplateModel?) {
            // A null model and an empty tag list both lead to the photo editor; passing this check
            // means imageTemplateModel is non-null below.
            if (imageTemplateModel?.painterInAutoMattingTags.isNullOrEmpty()) {
                PhotoEditorLauncher.launch(activity, loadingDialog, model, success, fail)
            } else {
                openImagePicker(activity, model, imageTemplateModel!!)
                // The picker path skips PhotoEditorLauncher, so it dismisses the dialog and
                // reports success itself.
                loadingDialog.dismiss()
                success()
            }
        }
    })
}

/*启动 ImagePickerActivity，传递 PhotoTemplateModel 和 ImageTemplateModel*/
private fun launchImagePicker(
    activity: FragmentActivity,
    model: PhotoTemplateModel,
    imageTemplateModel: ImageTemplateModel
) {
    // The picker (focoimagepicker) is started by class name.
    val imagePicker = Intent().setClassName(activity, "com.ixsatix.focoimagepicker.picker.ImagePickerActivity").apply {
        putExtra("photoTemplateModel", model)
        putExtra("imageTemplateModel", imageTemplateModel)
    }
    activity.startActivity(imagePicker)
}

// ------------------------------------------------------------------------------------
// 入口函数
// ------------------------------------------------------------------------------------

/*通用跳转，该方法可能会发起网络请求
* list:
* 为 null 时按 template_sel_id 请求模板预览接口获取列表
* priority:
* 最先检测的模板id template_sel_id > list first[0]
* */
fun FragmentActivity.toEditorPage(
    list: List<IShowPreView>?,
    success: () -> Unit,
    fail: () -> Unit
) {
    // Here cancelling counts as success and also logs the cancel event, whereas CancelListener
    // only logs.
    val loadingDialog = LoadingDialog(this@toEditorPage, R.string.common_loading, 0).apply {
        setShowCancelDelayed(true)
        setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialogInterface: DialogInterface?) {
                // 处理取消操作的回调逻辑
                success()
                SaveTracker.track("加载页_取消")
            }
        })
    }
    // The same value serves as the id string for the list request and as the entry to select.
    val firstId = intent?.getStringExtra("template_sel_id") ?: ""
    // A null list triggers the fetch; errors go to fail() with an error toast.
    if (list == null) {
        loadingDialog.show()
        launchSafely({
            val listData = getTemplatePreListData(firstId)
            if (listData.isEmpty()) {
                loadingDialog.dismiss()
                fail()
            } else {
                openEditorInList(this, loadingDialog, listData, firstId, success, fail)
            }
        }, {
            fail()
        }, showErrorToast = true)
    } else {
        selectAndOpenEditor(this, loadingDialog, list, firstId, success, fail)
    }

}
