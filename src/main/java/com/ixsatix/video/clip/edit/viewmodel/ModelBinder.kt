/*
 * Marks entities whose effect file is already cached as Loaded before the tabs reach the UI.
 * EffectPanel applies it in doOnNext on an io thread because the existence check reads the file
 * system.
 */
package com.ixsatix.video.clip.edit.viewmodel

import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.LoadState
import io.reactivex.functions.Consumer

internal object ModelBinder : Consumer<Pair<List<CmsTab>, List<List<CmsEntity>>>> {

    fun Pair<List<CmsTab>, List<List<CmsEntity>>>.bindModels() {
        // TODO 存在 state 保存的可能
        second.flatten().forEach {  entity ->
            CachedResource.parseBlendModel(entity)?.let { model ->
                if (model.cacheFile.exists()) {
                    // Entities without a parsable model or cached file keep the status they came
                    // with.
                    entity.model = model
                    entity.status = LoadState.Loaded(model)
                }
            }
        }
    }

    override fun accept(t: Pair<List<CmsTab>, List<List<CmsEntity>>>) {
        t.bindModels()
    }
}
