/*
 * Runs after the repo list comes back from the server. It replaces the cached type-to-id map and
 * does not merge into it.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.bean.RepoBean
import com.ixsatix.dam.manager.RepoCache
import com.ixsatix.shadowinterface.manager.ShadowManager
import io.reactivex.functions.Function

/**
 * 刷新仓库ID缓存并记录缓存所属用户
 */
internal object RepoListMapper : Function<List<RepoBean>, HashMap<Int, Long>> {
    override fun apply(list: List<RepoBean>): HashMap<Int, Long> {
        RepoCache.repoIds().clear()
        // When two repos share a type, the later one in the list wins.
        list.forEach { RepoCache.repoIds()[it.type] = it.id }
        RepoCache.saveUid(ShadowManager.getUserBridge().getUserId().toString())
        return RepoCache.repoIds()
    }
}
