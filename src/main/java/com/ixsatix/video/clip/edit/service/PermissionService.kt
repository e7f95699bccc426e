/*
 * Gates use of a template on a risk check of its material ids, emitting true without any remote
 * check when the set is empty.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.shadowinterface.infra.user.User
import com.ixsatix.video.clip.edit.api.RiskMaterialChecker
import io.reactivex.Observable

class PermissionService {
    private val repository by lazy { RiskMaterialChecker() }

    fun checkPermission(user: User, templateId: Long, materialIds: Set<Int>, imageHq: Boolean): Observable<Boolean> {
        return if (materialIds.isEmpty()) Observable.just(true)
        else repository.checkRiskMaterials(user, templateId, materialIds, imageHq)
    }
}
