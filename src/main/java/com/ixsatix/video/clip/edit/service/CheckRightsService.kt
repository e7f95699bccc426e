/*
 * Answers rights checks for a user through a lazily created CheckRightsRepository that all three
 * methods share. checkRights runs on the IO dispatcher.
 */
package com.ixsatix.video.clip.edit.service

import com.ixsatix.base.account.shadow.User
import com.ixsatix.video.clip.edit.repository.CheckRightsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckRightsService {

    private val repository by lazy { CheckRightsRepository() }

    suspend fun checkRights(
        user: User,
        workId: Long,
        refId: Long,
        ids: Set<Long>,
        mattingRefIds: String,
        isUseCache: Boolean,
        templateId: Long
    ): Boolean = withContext(Dispatchers.IO) {
        // For example, when ids is empty, templateId is 0 and mattingRefIds is blank, the
        // repository is skipped and the result is true.
        if (ids.isNotEmpty()
            || templateId != 0L || mattingRefIds.isNotBlank()
        ) {
            repository.checkRights(user, workId, refId, ids, mattingRefIds, isUseCache, templateId)
        } else true
    }

    /**
     * Runs on the caller's thread, unlike checkRights.
     */
    fun hasRights(user: User, ids: Set<Long>): Boolean {
        return repository.hasNoRiskIds(user, ids)
    }

    fun clearCache() {
        repository.clear()
    }
}
