/*
 * A process-wide singleton that keeps CMS top tabs and entity lists in memory, with the lists
 * keyed by filterId. addEntities appends to a filter's list. getEntitiesPage and hasEntitiesPage
 * read that list back in 1-based pages of pageSize, where -1 means the whole list.
 */
package com.ixsatix.video.clip.edit.repository

import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import java.util.concurrent.ConcurrentHashMap

/**
 *
 * Description: 内存CMS数据缓存
 *
 */
class CmsMemCache private constructor() {

  val topTabs by lazy { mutableListOf<CmsTab>() }

  fun clear3() {
    topTabs.clear()
    entities.clear()
  }

  private object InstanceHolder {
    private val instance = CmsMemCache()

    fun getInstance(): CmsMemCache {
      return instance
    }
  }

  fun getChildrenByType(topTabType: String): List<CmsTab> {
    if (hasTopTabs()) {
      return topTabs.firstOrNull {
        it.config.type == topTabType
      }?.children ?: emptyList()
    }
    return emptyList()
  }

  val entities by lazy { ConcurrentHashMap<String, MutableList<CmsEntity>>() }

  /**
   * 根据filterId和分页获取数据
   */
  fun getEntitiesPage(filterId: String, pageSize: Int = 0, pageNo: Int = 0): List<CmsEntity>? {
    val list = entities.get(filterId)
    list?.let { lst ->
      if (pageSize == -1) {
        return entities.get(filterId)
      }
      // E.g. pageSize 10 and pageNo 2 give from 10 and to 19, so at least 20 items are needed and
      // subList(10, 20) is returned; a shorter last page gives null.
      val from = (pageNo - 1) * pageSize
      val to = pageNo * pageSize - 1
      if (lst.lastIndex >= to && from >= 0) {
        return lst.subList(from, to + 1)
      }
    }
    return null
  }

  /**
   * 判断是否有对应分页的数据
   */
  fun hasEntitiesPage(filterId: String, pageSize: Int, pageNo: Int): Boolean {
    if (pageSize == -1) {
      return entities.containsKey(filterId)
    }
    // Uses the same bounds as getEntitiesPage, so this is true exactly when that call would return
    // a non-null list.
    val from = (pageNo - 1) * pageSize
    val to = pageNo * pageSize - 1
    if (entities.containsKey(filterId)) {
      val lst = entities.get(filterId)!!
      return lst.lastIndex >= to && from >= 0
    }
    return false
  }

  fun hasTopTabs(): Boolean {
    return topTabs.isNotEmpty()
  }

  /**
   * Appends rather than replaces, so adding the same page twice duplicates its entities.
   */
  fun addEntities(filterId: String, addLst: List<CmsEntity>) {
    val list =
        entities[filterId] ?: mutableListOf<CmsEntity>()
    list.addAll(addLst)
    entities[filterId] = list
  }

  companion object {

    val instance = InstanceHolder.getInstance()

  }
}
