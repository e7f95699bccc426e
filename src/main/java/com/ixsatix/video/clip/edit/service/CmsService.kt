/*
 * Serves CMS tabs and their entities on top of a shared in-memory cache and a lazily created
 * repository, and reports failure as an empty list rather than an exception. Every list path first
 * makes sure the top-level tabs are cached. It then finds a child tab by type and id, builds a
 * "parentId,id" key, and answers from the cached page when one exists, otherwise from the
 * repository. The two-argument list runs one fetchList per child tab, and extractAttr turns a
 * single entity into a model chosen by type name.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.repository.CmsMemCache
import com.ixsatix.video.clip.edit.repository.CmsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @description cms数据数据服务，使用空列表表示错误
 */
object CmsService {

    /**
     * cms repository懒加载
     */
    private val repository: CmsRepository by lazy { CmsRepository() }

    /**
     * 根据cms数据id，获取cms数据实体
     * @param id 实体id
     * @return [CmsEntity] 实体
     */
    suspend fun fetchEntity(id: Long) = repository.fetchEntity(id)

    /**
     * 获取指定tab的所有数据
     * @return [List<CmsEntity>] 实体
     */
    suspend fun fetchList(
        type: String,
        childTabType: String,
        pageSize: Int = -1,
        pageNum: Int = -1
    ): List<CmsEntity> {
        Logger.i("CmsService", "[fetchList] type=$type childTabType=$childTabType pageSize=$pageSize pageNum=$pageNum")
        // The child lookup below reads only cached tabs, so the top tabs must be loaded before it
        // runs.
        if (!CmsMemCache.getInstance().hasTopTabs()) repository.fetchTabs()
        val tab = CmsMemCache.getInstance().getChildrenByType(type)
            .firstOrNull { it.id.toString() == childTabType }
        Logger.i("CmsService", "[fetchList] getChildTab $tab")
        if (tab == null) {
            Logger.e("CmsService", "[fetchList] failed to fetchlist for type=$type childTabType=$childTabType pageSize=$pageSize pageNum=$pageNum")
            return emptyList()
        } else {
            // Cache and repository share this key; parentId 3 and id 42 give "3,42".
            val tabKey = "${tab.parentId},${tab.id}"
            // The -1 defaults for pageSize and pageNum are passed unchanged to both cache and
            // repository, which decide what they mean.
            if (CmsMemCache.getInstance().hasEntitiesPage(tabKey, pageSize, pageNum)) {
                // The !! relies on hasEntitiesPage having just returned true for the same key and
                // page.
                return CmsMemCache.getInstance().getEntitiesPage(tabKey, pageSize, pageNum)!!
                    .also {
                        Logger.i(
                            "CmsService",
                            "hit cache for tab ${tab.config} with childTabType=$childTabType pageSize=$pageSize pageNum=$pageNum and TotalCacheCount = ${it.size}"
                        )
                    }
            }
            Logger.d("CmsService", "no cahced data, go net req")
            // On a cache miss the repository result is returned as is.
            val fetchEntities = repository.fetchEntities(tabKey, pageSize, pageNum)
            Logger.d(
                "CmsService",
                "req net for tab ${tab.config} with childTabType=$childTabType pageSize=$pageSize pageNum=$pageNum and TotalCacheCount = ${fetchEntities.size}"
            )
            fetchEntities.forEach {
                Logger.i("CmsService","CmsEntityName = ${it.title}")
            }
            return fetchEntities
        }
    }

    /**
     * Returns the cached top tabs when present, otherwise loads them through the repository, on
     * the IO dispatcher in both cases.
     */
    suspend fun fetchTabs() = withContext(Dispatchers.IO) {
        when {
            CmsMemCache.getInstance().hasTopTabs() -> CmsMemCache.getInstance().getTopTabs()
            else -> repository.fetchTabs()
        }
    }

    /**
     * 根据tab，获取分页数据
     * @param type cms数据类型
     * @param tab 要获取的目标tab
     * @param pageSize 一页大小
     * @param pageNum 要获取的页号
     * @return [List<CmsEntity>] 查询结果,空列表表示未获取到
     */
    suspend fun list(
        type: String,
        tab: CmsTab,
        pageSize: Int,
        pageNum: Int
    ) = run {
        if (!CmsMemCache.getInstance().hasTopTabs()) fetchTabs()
        // fetchList matches on the id of the given tab, so the tab must belong to the children of
        // type.
        fetchList(type, tab.id.toString(), pageSize, pageNum)
    }


    /**
     * 返回list的尺寸 == tab list的尺寸
     */
    suspend fun list(
        type: String
    ): kotlin.Pair<List<CmsTab>, List<List<CmsEntity>>> = run {
        if (!CmsMemCache.getInstance().hasTopTabs()) fetchTabs()
        val childTabs = CmsMemCache.getInstance().getChildrenByType(type)
        Logger.i(
            "CmsService",
            "ready to load tab`s cmsEntity with type=$type childTabs=${childTabs.size}"
        )
        // Child tabs are fetched one after another with default paging, so entities[i] belongs to
        // childTabs[i]. A tab with no data gives an empty list at its index.
        val entities = childTabs.map { fetchList(type, it.id.toString()) }

        childTabs to entities
    }

    /**
     * 对单个实体进行处理，不用调用方自己解析
     */
    fun extractAttr(entity: CmsEntity, type: String): CmsModel? {
        // An unknown type gives null; "music" and "sound" share the audio parser.
        return CmsModel.run {
            when (type) {
                "background" -> fromBackground(entity)
                "filter" -> fromFilter(entity)
                "stroke" -> fromStroke(entity)
                "fx" -> fromFx(entity)
                "mask" -> fromMask(entity)
                "music", "sound" -> fromAudio(entity)
                "layer_animation" -> fromLayerAnimation(entity)
                else -> null
            }
        }
    }
}
