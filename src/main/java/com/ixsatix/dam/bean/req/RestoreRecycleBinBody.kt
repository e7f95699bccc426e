/*
 * Gson request body carrying content ids, serialized under the content_ids key.
 */
package com.ixsatix.dam.bean.req

import com.google.gson.annotations.SerializedName

data class RestoreRecycleBinBody(
    @SerializedName("content_ids")
    val ids: List<String>)
