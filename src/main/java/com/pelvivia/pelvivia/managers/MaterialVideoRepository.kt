/*
 * Reads a cached MaterialVideoV3 for a template id and, on a hit, hands it to the callback at
 * once, then starts a network request whose result only rewrites the cache. On a miss, the same
 * request delivers its result to the callback. MaterialVideoCallback is the one place that writes
 * the cache: each non-null response is saved under a key built from the template id, so the next
 * call for that id reads it. Failures are logged with the template id and passed on with their
 * code and message.
 */
package com.pelvivia.pelvivia.managers

import android.text.TextUtils
import com.pelvivia.pelvivia.callback.Callback
import com.ixsatix.analytics.android.sdk.analyticsa.GdLogDataWrapper
import com.ixsatix.cache.getObjValue
import com.ixsatix.cache.putValue
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.module.common.api.CommonRequest
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3
import io.reactivex.disposables.Disposable

/**
 * 素材数据网络请求与缓存层。
 *
 * 负责调用服务端获取视频素材信息，
 * 并做磁盘缓存，避免重复请求。
 *
 * 缓存策略：
 *  - 磁盘缓存优先，命中直接回调
 *  - 同时发起网络请求更新缓存（仅静默刷新）
 */
object MaterialVideoRepository {

    // ======== 请求入口 ==========
    /**
     * 异步获取视频素材信息
     * @see getMaterialVideo
     *
     */
    private fun fetchMaterialVideo(templateId: Int, onSuccess: (MaterialVideoV3) -> Unit, onFailure: (code: Int, msg: String) -> Unit): Disposable {
        // subscribeWith returns the observer it was given, and that observer is the Disposable
        // callers use to stop the request.
        val bindToLifecycle = CommonRequest.getInstance().getMaterial(templateId, 1)
            .subscribeWith(MaterialVideoCallback(templateId, onSuccess, onFailure))
        return bindToLifecycle
    }

    private fun cacheKey(templateId: Int): String {
        // Template 42 gives "key_material_bean_42", so each template has its own entry; save and
        // load must also pass the same "material_bean" id to reach it.
        return "key_material_bean_$templateId"
    }

    private fun saveToCache(templateId: Int, v: MaterialVideoV3) {
        (cacheKey(templateId)).putValue(v, id = "material_bean")
    }

    private fun loadFromCache(templateId: Int): MaterialVideoV3? {
        return (cacheKey(templateId)).getObjValue(MaterialVideoV3::class.java, id = "material_bean")
    }
    /**
     * 获取视频素材信息。
     *
     * 优先读取磁盘缓存，若有缓存则直接回调缓存结果，并在后台静默刷新（刷新结果不回调）；
     * 若无缓存则走网络，成功后[回调结果][Callback.onResult]，失败[回调异常][Callback.onError]。
     *
     * @param templateId 模板 id
     * @param callback   异步回调
     * @return           如果有网络请求则返回可管理的 [Disposable]，命中缓存时返回 null
     */
    fun getMaterialVideo(templateId: Int, callback: Callback<MaterialVideoV3>?): Disposable? {
        val cacheData = loadFromCache(templateId)
        if (cacheData != null) {
            // The cached value is delivered synchronously, before any network work starts, and a
            // null callback is allowed.
            callback?.onResult(cacheData)
            // 静默后台刷新，不再次回调
            fetchMaterialVideo(templateId, {}, { _, _ -> })
            return null
        }
        return fetchMaterialVideo(
            templateId,
            onSuccess = {
                callback?.onResult(it)
            },
            onFailure = { _, msg ->
                callback?.onError(msg)
            },
        )
    }

    /**
     * 包含埋点、缓存、结果分发的回调实现。
     */
    private class MaterialVideoCallback(private val templateId: Int, private val successCallback: (MaterialVideoV3) -> Unit, private val failureCallback: (code: Int, msg: String) -> Unit) : ApiObserver<MaterialVideoV3?>() {
        /**
         * A null body counts as a failure with code -1 and is not cached.
         */
        override fun onSuccess(v: MaterialVideoV3?) {
            if (v != null) {
                saveToCache(templateId, v)
                successCallback(v)
            } else {
                failureCallback(-1, "data error")
            }
        }

        override fun onFailure(e: ApiException) {
            val msg = e.msg
            // Only ApiException failures are logged here; the null-body case above is not.
            GdLogDataWrapper.newWrapper()
                .module("pelvivia_app")
                .filename("EditFragment")
                .method("getVideoMaterialV3")
                .level("INFO")
                .logType("request")
                .attributes(object : java.util.HashMap<String, Any?>() {
                    init {
                        put("templateId", templateId.toString())
                        put("type", "video")
                    }
                })
                .message(if (TextUtils.isEmpty(msg)) "empty message" else msg)
                .onTrackLog()
            // A null message becomes an empty string for the callback.
            failureCallback(e.code, e.msg ?: "")
        }
    }
}
