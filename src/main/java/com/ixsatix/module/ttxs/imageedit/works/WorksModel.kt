/*
 * Holds one work record whose fields map to snake_case JSON keys through Gson's SerializedName,
 * while localWorkId, marked transient, is skipped by both Gson and Java serialization.
 */
package com.ixsatix.module.ttxs.imageedit.works

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * type, client, title and repositoryType have no defaults and must always be passed; sourceId
 * defaults to 0 and shot to false.
 */
data class WorksModel(
    /**
     * 本地作品ID
     */
    @Transient var localWorkId: String? = null,
    var id: Long? = null,
    @SerializedName("upload_status") var uploadStatus: Int? = null,
    @SerializedName("ref_id") var refId: Int? = null,
    var type: String,
    var content: String? = null,
    val client: String,
    @SerializedName("source_id") var sourceId: Long? = 0,
    var preview: Preview? = null,
    var shot: Boolean = false,
    @SerializedName("shot_config") var shotConfig: ShotConfig? = null,
    var title: String,
    @SerializedName("repository_type") var repositoryType: String,
    @SerializedName("source_module") var sourceModuleType: String? = null,
    @SerializedName("user_id") var userId: Long? = null
) : Serializable
