/*
 * Wraps the remote CMS calls as suspend functions: each response string is parsed into models, run
 * through a cache step, and the first Rx emission is awaited. Entity lists are merged into the
 * shared memory cache and tab lists replace its top tabs.
 */
package com.ixsatix.video.clip.edit.repository

import com.ixsatix.video.clip.edit.base.api
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab

import kotlinx.coroutines.rx2.awaitFirst

class CmsRepository {

    suspend fun fetchEntities(ids: String, page: Int, pageSize: Int): List<CmsEntity> {
        // -1 requests the first 200 entries in a single call
        return api
            .cmsEntities(
                ids,
                if (page == -1) 200 else page,
                if (page == -1) 1 else pageSize
            )
            .map(CmsEntityListParser)
            .map(CmsCacheMerger(ids, page, pageSize))
            .awaitFirst()
    }

    /**
     * Single entities skip any cache step, so the memory cache is left untouched.
     */
    suspend fun fetchEntity(id: Long): CmsEntity {
        return api.getMaterialDetail(id.toInt())
            .map(CmsEntityParser)
            .awaitFirst()
    }

    suspend fun fetchTabs(position: Int = 13, pageSize: Int = 0): List<CmsTab> {
        return api.getFilters(position, pageSize)
            .map(CmsTabListParser)
            .map(CmsTabCacheStore)
            .awaitFirst()
    }
}
