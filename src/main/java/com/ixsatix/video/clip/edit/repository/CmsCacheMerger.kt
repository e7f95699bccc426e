/*
 * Merges a freshly parsed page of entities into the memory cache under the ids key, then returns
 * the requested page from the cache.
 */
package com.ixsatix.video.clip.edit.repository

import com.ixsatix.video.clip.edit.model.CmsEntity

import io.reactivex.functions.Function

class CmsCacheMerger(
    private val ids: String,
    private val page: Int,
    private val pageSize: Int
) : Function<List<CmsEntity>, List<CmsEntity>> {
    override fun apply(t: List<CmsEntity>): List<CmsEntity> {
        val newEntities = mutableListOf<CmsEntity>()
        t.forEach { entity ->
            val cachedEntities = CmsMemCache.instance.getEntitiesPage(ids)
            // A cached entity with the same id is replaced in place, keeping its position, while
            // unseen ones are appended together afterwards.
            val oldEntity = cachedEntities?.find { it.id == entity.id }
            if (oldEntity != null) {
                cachedEntities?.let {
                    (it as MutableList<CmsEntity>)[it.indexOf(oldEntity)] = entity
                }
            } else {
                newEntities.add(entity)
            }
        }
        CmsMemCache.instance.addEntities(ids, newEntities)
        // The result is read back from the cache, not the input list.
        return CmsMemCache.instance.getEntitiesPage(ids, page, pageSize)!!
    }
}
