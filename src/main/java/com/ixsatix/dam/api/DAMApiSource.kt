/*
 * Fetches DAM resource pages, repository ids and material operations from the service, and returns
 * them as Rx streams or one suspend call. Queries scoped to a repository first get a map from repo
 * type to repo id. That map comes from RepoCache, or is fetched again and stored through
 * RepoListMapper. A mapper for the type then writes repository_id into the query and loads the
 * page. Every page response ends in parseResourcesPage, which joins the body with the x-pagination
 * header.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.bean.ResMaterialDetailBean
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.dam.bean.req.AddToPersonalRepoReq
import com.ixsatix.dam.manager.RepoCache
import com.ixsatix.dam.manager.RepoType
import com.ixsatix.foundations.framework.data.ResponseHandler
import com.ixsatix.foundations.framework.data.ResponseVerifier
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.HttpClientProvider
import com.ixsatix.foundations.framework.http.bean.PageBean
import com.ixsatix.foundations.framework.rx.RxUtils
import com.ixsatix.foundations.sdk.http.ApiResponse
import com.ixsatix.foundations.sdk.http.HttpException
import com.ixsatix.shadowinterface.manager.ShadowManager
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Objects

object DAMApiSource : ResponseHandler() {

    /**
     * Built on first access through the inherited request helper, then reused by every call below.
     */
    private val apiService: DAMApiService by lazy {
        request(HttpClientProvider.getClient(), DAMApiService::class.java)
    }

    /**
     * 加载DAM资源数据
     */
    internal fun loadContentData(params: Map<String, String>): Observable<PageBean<ResourcesBean>> {
        return apiService.getContentData(params)
            .compose(ContentDataTransformer).compose(RxUtils.ioToMainScheduler())
    }

    /**
     * 加载编辑器素材数据
     */
    internal fun loadEditorContent(params: Map<String, String>): Observable<PageBean<ResourcesBean>> {
        return apiService.getEditorContent(params)
            .compose(EditorContentTransformer).compose(RxUtils.ioToMainScheduler())
    }

    /**
     * 加载仓库ID数据
     */
    private fun loadRepoIds(reload: Boolean = false): Observable<HashMap<Int, Long>> {
        val curUid = RepoCache.currentUid()
        // The login id is made a string so it compares equal to the uid that RepoListMapper saved.
        val loginUid = ShadowManager.getUserBridge().getUserId().toString()
        // 缓存属于当前登录用户且无需重新加载时直接使用缓存
        return if (curUid == loginUid && RepoCache.repoIds().isNotEmpty() && !reload) {
            Observable.create(RepoIdsEmitter)
        } else {
            // The fetched list refills RepoCache and records its owner, so the next call can take
            // the cached branch.
            compose(apiService.getRepos()).map(RepoListMapper)
        }
    }

    /**
     * With reload = true the server is always asked, even when the cache matches the current user.
     */
    fun getRepoId(@RepoType type: Int, reload: Boolean = false): Observable<Long> {
        return loadRepoIds(reload).flatMap(RepoIdMapper(type))
    }

    /**
     * These three loaders never force a reload, and each mapper writes repository_id into the
     * caller's params map in place.
     */
    fun getRepoContents(
        params: MutableMap<String, String>,
        @RepoType type: Int
    ): Observable<PageBean<ResourcesBean>> {
        return loadRepoIds().flatMap(RepoContentsMapper(type, params))
    }

    fun getRepoContentData(
        params: MutableMap<String, String>,
        @RepoType type: Int
    ): Observable<PageBean<ResourcesBean>> {
        return loadRepoIds().flatMap(ContentDataMapper(type, params))
    }

    fun getRepoEditorContents(
        params: MutableMap<String, String>,
        @RepoType type: Int
    ): Observable<PageBean<ResourcesBean>> {
        return loadRepoIds().flatMap(EditorContentsMapper(type, params))
    }


    suspend fun addMaterialToPersonalRepo(req: AddToPersonalRepoReq): String? {
        // execute() blocks, so it runs on the IO dispatcher. The caller gets the value returned by
        // ResponseVerifier.verify.
        return withContext(Dispatchers.IO) {
            ResponseVerifier.verify(apiService.addToPersonalRepo(req).execute())
        }
    }


    /**
     * 同步素材
     */
    fun syncMaterials(uid: String): Observable<String> = compose(apiService.syncMaterials(uid))

    /**
     * 获取素材详情
     */
    fun getMaterialDetail(id: Long): Observable<ResMaterialDetailBean> =
        compose(apiService.getMaterialContentDetail(id))

    /**
     * 删除素材
     */
    fun deleteMaterials(repoId: Long, materialIds: String): Observable<String> =
        compose(apiService.deleteMaterials(repoId, materialIds))

    /**
     * 解析资源返回结果
     */
    internal fun parseResourcesPage(response: ApiResponse<List<ResourcesBean>>): PageBean<ResourcesBean> {
        // With no body, a null error body fails with NullPointerException; otherwise HttpException
        // is thrown.
        if (response.body() == null) {
            Objects.requireNonNull(response.errorBody(), "Response body is null")
            throw HttpException(response)
        }
        // Paging comes only from this header, read as JSON. A missing or empty header fails the
        // page even when the body holds items.
        val pageStr = response.headers().get("x-pagination")
        if (pageStr.isNullOrEmpty()) {
            throw ApiException("page info is null")
        }
        val pageJson = JSONObject(pageStr)
        // optInt gives 0 for an absent key, so {"num":2} yields page 2, size 0, total 0.
        val page = pageJson.optInt("num")
        val size = pageJson.optInt("size")
        val total = pageJson.optInt("total")
        return PageBean(page, size, total, response.body()!!)
    }
}
