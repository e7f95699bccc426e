/*
 * Gson body that sends the given string ids to the recycle bin of repository repoId.
 */
package com.ixsatix.dam.bean.req

import com.google.gson.annotations.SerializedName

data class MoveToRecycleBinBody(@SerializedName("repository_id") val repoId: Long,
                                @SerializedName("ids") val ids: List<String>)
