/*
 * Gson body giving a new title, with repId serialized under the key repository_id.
 */
package com.ixsatix.dam.bean.req

import com.google.gson.annotations.SerializedName

data class RenameReq(
        @SerializedName("repository_id")
        val repId: Long,
        @SerializedName("title")
        val title: String
)
