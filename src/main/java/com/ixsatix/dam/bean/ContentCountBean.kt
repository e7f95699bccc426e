/*
 * A list of per-id counts plus totals for content with and without a category, mapped from
 * snake_case keys.
 */
package com.ixsatix.dam.bean

import com.google.gson.annotations.SerializedName

data class ContentCountBean(
    @SerializedName("counts") val counts: List<Count>,
    @SerializedName("has_category_count") val hasCategoryCount: Long,
    @SerializedName("un_category_count") val unCategoryCount: Long
)
