/*
 * Runs a remote risk check on material ids and caches the results per user, keyed by user id and
 * grade. Flagged ids go to usedIds and cleared ids go to rightsIds. hasNoRiskIds answers from
 * rightsIds alone, and clear empties both maps.
 */
package com.ixsatix.video.clip.edit.repository

import com.ixsatix.base.account.shadow.User
import com.ixsatix.foundations.framework.rx.RxUtils
import com.ixsatix.foundations.sdk.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.awaitFirst

class CheckRightsRepository {

  /**
   * Ids flagged as risky, per key.
   */
  private val usedIds = HashMap<String, MutableSet<Long>>()

  private val rightsIds = HashMap<String, MutableSet<Long>>()

  suspend fun checkRights(user: User,
                          workId: Long,
                          extraId: Long,
                          ids: Set<Long>,
                          mattingRefIds: String,
                          isUseCache: Boolean,
                          templateId: Long?
  ) = withContext(Dispatchers.IO) {
    val key = "${user.userId} ${user.grade}"
    val usedSet = usedIds.getOrPut(key) { LinkedHashSet() }
    // With the cache on, already checked ids and no matting refs skip the remote check
    if (!isUseCache || ids.intersect(usedSet).isEmpty() || !mattingRefIds.isNullOrBlank()) {
      api
        .getRiskMaterialsDetail(workId, user.userId,
          ids.joinToString(","), mattingRefIds, "quick", templateId.takeIf { it != 0L })
        .l(RxUtils.schedulers())
        .map { result ->
          Logger.log(
            "RiskMaterial", "[checkRights] get result size-> ${result.productMaterials.size}"
          )
          if (result.mattingRightCheckResult != null) {
            throw NullPointerException()
          }
          // Items with riskType 99 are not counted; e.g. ids {1,2,3} with item 2 flagged give
          // riskIds [2], so usedSet gains 2, rightsSet gains 1 and 3, and the result is false.
          val riskIds = result.productMaterials.filter {
            it.riskType != 99
          }
            .map {
              it.id
            }
          usedSet.addAll(riskIds)
          val rightsSet = rightsIds.getOrPut(key) { LinkedHashSet<Long>() }
          rightsSet.addAll(ids.subtract(riskIds))
          return@map riskIds.isEmpty()
        }
        .awaitFirst()
    } else {
      // Reached only with the cache on, no matting refs and some id already flagged.
      return@withContext false
    }
  }

  fun hasNoRiskIds(user: User, ids: Set<Long>): Boolean {
    val key = "${user.userId} ${user.grade}"
    // An unknown key gives false; a known key with empty ids gives true.
    val hasNoRisk = rightsIds[key]?.let { ids.subtract(it).isEmpty() }
    return hasNoRisk == true
  }

  fun clear() {
    usedIds.clear()
    rightsIds.clear()
  }
}
