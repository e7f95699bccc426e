/*
 * Request body pairing content ids with nullable tag-id lists to add and delete within one
 * repository.
 */
package com.ixsatix.dam.bean.req

data class UpdateContentTagReq(
    val add_tag_ids: List<Long>?,
    val content_ids: List<String>,
    val delete_tag_ids: List<Long>?,
    val repository_id: Long
)
