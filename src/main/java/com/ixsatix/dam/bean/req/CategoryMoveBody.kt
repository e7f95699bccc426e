/*
 * Gson body that moves the listed categories, each with its order, under parentId within
 * repository repoId.
 */
package com.ixsatix.dam.bean.req

import com.google.gson.annotations.SerializedName

data class CategoryMoveBody(@SerializedName("categories") val categories: List<Category>,
                            @SerializedName("parent_id") val parentId: Long,
                            @SerializedName("repository_id") val repoId: Long)
