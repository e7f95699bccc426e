/*
 * Walks every entity of every group in the loaded tab pair and, where CachedResource.parseMask
 * yields a resource whose file already exists, stores it as the entity's model with a Loaded
 * state.
 */
package com.ixsatix.video.clip.edit.viewmodel

import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import io.reactivex.functions.Consumer

/**
 * 为实体群绑定资源
 */
object EntityModelBinder : Consumer<Pair<List<CmsTab>, List<List<CmsEntity>>>> {
    override fun accept(pair: Pair<List<CmsTab>, List<List<CmsEntity>>>) {
        pair.let { tabs ->
            tabs.second.forEach { entities ->
                entities.forEach { entity ->
                    // 存在本地的已经下载的资源则直接记录信息
                    CachedResource.parseMask(entity)?.let {
                        // Entities with no parsed resource or no file on disk keep their existing
                        // model and status.
                        if (it.cacheFile.exists()) {
                            it.also {
                                entity.model = it
                                entity.status = LoadState.Loaded(it)
                            }
                        }
                    }
                }
            }
        }
    }
}
