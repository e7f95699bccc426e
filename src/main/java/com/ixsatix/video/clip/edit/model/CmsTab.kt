/*
 * Models a tree of tabs, where each tab lists child tabs and a parent id; the Json annotations map
 * snake_case keys to these properties.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.Json

data class CmsTab(val id: Int = 0, val name: String = "",
                  val config: CmsTabConfig = CmsTabConfig(),
                  val children: List<CmsTab> = emptyList(),
                  @Json(name = "parent_id") val parentId: Int = 0,
                  @Json(name = "created_at") val createdAt: Long = 0,
                  @Json(name = "updated_at") val updatedAt: Long = 0)
