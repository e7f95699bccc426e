/*
 * Gson body naming the category ids to add and to delete for the listed content ids in repository
 * repo.
 */
package com.ixsatix.dam.bean.req

import com.google.gson.annotations.SerializedName

data class CategoryUpdateBody(
        @SerializedName("add_category_ids") val add: List<Long>,
        @SerializedName("content_ids") val content: List<String>,
        @SerializedName("delete_category_ids") val delete: List<Long>,
        @SerializedName("repository_id") val repo: Long)
