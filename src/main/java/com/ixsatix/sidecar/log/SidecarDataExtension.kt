/*
 * Analytics extension that adds the user's grade as vip_level once, at construction, and adds a
 * non-empty A/B variant list as ab_tags whenever processAttributes gets an event with a positive
 * event_id.
 */
package com.ixsatix.sidecar.log

import com.ixsatix.ab.AbTestService
import com.ixsatix.analytics.android.sdk.ext.WindDataExtension
import com.ixsatix.shadowinterface.infra.user.User
import com.ixsatix.shadowinterface.manager.ShadowManager
import org.json.JSONArray
import org.json.JSONObject

class SidecarDataExtension : WindDataExtension() {
  private fun addAbTestTags(eventJson: JSONObject) {
    try {
      val eventId = eventJson.optInt("event_id")
      // optInt yields 0 for a missing or non-numeric event_id, so such events never get tags.
      if (eventId > 0) {
        val tags = AbTestService.instance.getVariants(eventId)
        if (tags != null && tags.isNotEmpty()) {
          val jsonArray = JSONArray(tags)
          addContent("ab_tags", jsonArray)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun processAttributes(data: JSONObject) {
    addAbTestTags(data)
  }

  init {
    val userService: User =
      ShadowManager.getUserBridge()
    addContent("vip_level", userService.grade)
  }
}
