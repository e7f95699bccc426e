/*
 * Asks the api which of a set of material ids are risky for a user's work, and emits true only
 * when the server lists none. The risky ids it returns are remembered in an in-memory map, keyed
 * by user id and grade. When invalidCache is set, that user's entry is emptied first.
 */
package com.ixsatix.video.clip.edit.api

import com.ixsatix.foundations.framework.transformer.ResponseTransformers
import com.ixsatix.shadowinterface.infra.user.User
import com.ixsatix.video.clip.edit.base.api
import io.reactivex.Observable

class RiskMaterialChecker {

    // Material ids already known to be risky, per user and grade
    private val cache = hashMapOf<String, MutableSet<Int>>()

    fun checkRiskMaterials(
        user: User,
        projectId: Long,
        ids: Set<Int>,
        invalidCache: Boolean,
    ): Observable<Boolean> {
        // A change of grade uses a separate entry, so the cached ids for the new grade start
        // empty.
        val key = "${user.userId} ${user.grade}"
        val userCache = cache.getOrPut(key) { mutableSetOf() }

        if (invalidCache) {
            userCache.clear()
        }

        if (!(ids - userCache).isEmpty()) {
            return Observable.just(false)
        }

        return api.getRiskMaterials(
            userId = user.userId.toLong(),
            workId = projectId,
            prepay = 1,
            ids = ids.joinToString(","),
        )
            .compose(ResponseTransformers.handleResponseNormal())
            .map { bean ->
                val riskMaterials = bean.productMaterials.map { it.id }
                userCache.addAll(riskMaterials)
                return@map riskMaterials.isEmpty()
            }
    }
}
