/*
 * Serializable log payload; Gson maps targetId to target_id, and the nested VipInfo maps vip_type
 * and vip_id, both defaulting to 0.
 */
package com.ixsatix.module.ttxs.imageedit.common.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class EmsLogsBean(
    var type: Int,
    @SerializedName("target_id") var targetId: String?,
    var detail: String?
) : Serializable {
    class VipInfo {
        var vipLabel : String? = null
        @SerializedName("vip_type") var vipType = 0
        @SerializedName("vip_id") var vipId = 0
    }
}
