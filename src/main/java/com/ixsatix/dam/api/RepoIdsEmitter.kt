/*
 * Hands out the cached repo id map as a stream when loadRepoIds decides the cache belongs to the
 * current user.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.manager.RepoCache
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal object RepoIdsEmitter : ObservableOnSubscribe<HashMap<Int, Long>> {
    override fun subscribe(emitter: ObservableEmitter<HashMap<Int, Long>>) {
        emitter.onNext(RepoCache.repoIds())
        emitter.onComplete()
    }
}
