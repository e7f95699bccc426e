/*
 * Gson body that renames a category to name inside repository repoId.
 */
package com.ixsatix.dam.bean.req

import com.google.gson.annotations.SerializedName

data class CategoryRenameBody(@SerializedName("name") val name: String,
                              @SerializedName("repository_id") val repoId: Long)
