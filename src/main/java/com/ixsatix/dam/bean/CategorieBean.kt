/*
 * All properties are nullable and named exactly like the JSON keys, so Gson needs no annotations.
 */
package com.ixsatix.dam.bean

data class CategorieBean(
    val content_count: Long?,
    val created_at: Long?,
    val id: Long?,
    val name: String?,
    val order: Int?,
    val parent_id: Long?,
    val path: String?,
    val repository_id: Long?,
    val updated_at: Long?
)
