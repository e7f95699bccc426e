package com.ixsatix.module.ttxs.imageedit.bean.record

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * <p>
 * 最近浏览的请求体
 */
data class RecentBodyBean(
        @SerializedName("source_id")
        var sourceId: String,

        /**
         * [RecentSourceFromType]
         */
        @SerializedName("source_from")
        var sourceFrom: Int,

        var type: String,

        @SerializedName("user_id")
        var userId: Long,

        var title: String? = null
) : Serializable
