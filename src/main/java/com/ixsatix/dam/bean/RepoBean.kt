/*
 * Describes a repository by Long id, name and integer type, read from JSON by Gson field names.
 */
package com.ixsatix.dam.bean

import com.google.gson.annotations.SerializedName

data class RepoBean(
    @SerializedName("id")
    val id: Long,

    @SerializedName("name")
    val name: String,

    /**
     * 仓库类型
     */
    @SerializedName("type")
    val type: Int
)
