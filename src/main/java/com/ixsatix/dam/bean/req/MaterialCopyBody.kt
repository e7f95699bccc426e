/*
 * Gson body that copies the materials in ids from one repository to another; sourceId and targetId
 * serialize as source_repository_id and target_repository_id.
 */
package com.ixsatix.dam.bean.req

import com.google.gson.annotations.SerializedName

data class MaterialCopyBody(@SerializedName("source_repository_id") val sourceId: Long,
                            @SerializedName("target_repository_id") val targetId: Long,
                            @SerializedName("type") val type: Int,
                            @SerializedName("ids") val ids: List<String>)
