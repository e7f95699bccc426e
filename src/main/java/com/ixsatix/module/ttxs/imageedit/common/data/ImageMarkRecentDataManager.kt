/*
 * Records a used image-mark resource as a recent item, both in ImageMarkDataManager's local store
 * and on the server, and deletes recent items from both. saveGenerateRecent builds a recent copy
 * on the calling thread and returns it at once, while saving and uploading run in a GlobalScope
 * coroutine on the IO dispatcher. The list for a function type is refreshed only after a
 * successful upload, or after a successful delete when the caller asks for it. Deletion removes
 * local entries first and then sends every recentId in one comma-separated request.
 */
package com.ixsatix.module.ttxs.imageedit.common.data

import androidx.annotation.WorkerThread

import base.business.app.common.core.network.api.PainterSizeService
import com.ixsatix.base.account.user.AccountManager

import com.ixsatix.foundations.framework.network.RxManager
import com.ixsatix.foundations.framework.http.HttpClientProvider
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.http.ApiCall
import com.ixsatix.foundations.sdk.http.ApiCallback
import com.ixsatix.foundations.sdk.http.ApiResponse
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.bean.record.RecentBodyBean
import com.ixsatix.module.ttxs.photoedit.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ImageMarkRecentDataManager : RxManager() {

    private val apiService: PainterSizeService by lazy {
        request(HttpClientProvider.client(), PainterSizeService::class.java)
    }

    @JvmStatic
    fun saveGenerateRecent(resourceBean: ImageMarkResourceBean): ImageMarkResourceBean? {
        // Changes go to the clone, so the caller's bean keeps its original fields.
        val clone = resourceBean.clone()
        // A DAM resource with no DAM id gets null back, and nothing is saved or uploaded.
        if (resourceBean.isDam() && resourceBean.damId == 0L) {
            return null
        }
        // Beans that are already recent keep their source fields; other beans get logicId reset to
        // 0, are unselected, and have their source derived from categoryType.
        if (!resourceBean.isRecent()) {
            clone.logicId = 0
            clone.markRecent()
            clone.selected = false
            // 按分类类型确定来源 id 和来源
            clone.sourceId = when (resourceBean.categoryType) {
                3 -> {
                    resourceBean.sourceId
                }
                4 -> {
                    resourceBean.damId.toString()
                }
                else -> {
                    resourceBean.markId.toString()
                }
            }
            clone.sourceFrom = when (resourceBean.categoryType) {
                3 -> {
                    resourceBean.sourceFrom
                }
                4 -> {
                    2
                }
                else -> {
                    1
                }
            }
        }
        // The clone is returned before this coroutine finishes, so the caller may hold it before
        // it is stored or uploaded.
        GlobalScope.launch(Dispatchers.IO) {
            saveRecent(clone)
            val uploadRecent = uploadRecent(clone)
            if (uploadRecent) {
                ImageMarkDataManager.getInstance()
                    .refreshList(resourceBean.functionType)
            }
        }
        return clone
    }

    @WorkerThread
    private fun saveRecent(bean: ImageMarkResourceBean) {
        ImageMarkDataManager.getInstance()
            .save(bean)
    }

    @WorkerThread
    private fun uploadRecent(bean: ImageMarkResourceBean): Boolean {
        // The server uses different names for two function types: "word" is sent as "text" and
        // "board" as "background", and other values pass through unchanged.
        var category = bean.functionType
        if ("word" == bean.functionType) {
            category = "text"
        } else if ("board" == bean.functionType) {
            category = "background"
        }
        val sourceId = bean.sourceId
        val body = RecentBodyBean(
            sourceId, bean.sourceFrom,
            category, AccountManager.getUserId(), bean.title
        )
        val call = apiService.saveRecent(body)
        return try {
            // The blocking execute runs on the IO dispatcher from saveGenerateRecent; any
            // exception counts as a failed upload, so no refresh follows.
            val response = call.execute()
            response.isSuccessful
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 删除资源包含近期
     */
    @JvmStatic
    fun deleteRecentResources(
        functionType: String, deleteList: List<ImageMarkResourceBean>,
        updateList: Boolean
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            // 先删除本地
            ImageMarkDataManager.getInstance().deleteResources(functionType, deleteList)
            // For example, recentIds 5, 9 and 12 are joined as "5,9,12", with a comma before every
            // element except the first.
            val sb = StringBuilder()
            for ((index, resourceBean) in deleteList.withIndex()) {
                if (index != 0) {
                    sb.append(",")
                }
                sb.append(resourceBean.recentId)
            }
            apiService.deleteRecent(sb.toString())
                .enqueue(object : ApiCallback<String> {
                    override fun onFailure(call: ApiCall<String>?, t: Throwable?) {
                        // The local entries are already gone when this runs, so the failure only
                        // shows a toast and nothing is restored.
                        ToastHelper.show(R.string.mark_delete_resource_failed)
                    }

                    override fun onResponse(call: ApiCall<String>?, response: ApiResponse<String>?) {
                        if (response != null && response.isSuccessful) {
                            // updateList only controls the refresh after success; a null or
                            // unsuccessful response always shows the failure toast.
                            if (updateList) {
                                ImageMarkDataManager.getInstance()
                                    .refreshList(functionType)
                            }
                        } else {
                            ToastHelper.show(R.string.mark_delete_resource_failed)
                        }
                    }
                })
        }
    }
}
