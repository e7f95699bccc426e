/*
 * One counts entry, pairing an id with its count and category_count.
 */
package com.ixsatix.dam.bean

import com.google.gson.annotations.SerializedName

data class Count(
    @SerializedName("category_count") val categoryCount: Long,
    @SerializedName("count") val count: Long,
    @SerializedName("id") val id: Long
)
