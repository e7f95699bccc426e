/*
 * Holds a flat, read-only set of nullable values describing one item, such as its size, URLs,
 * previews, tags and categories, with no logic of its own.
 */
package com.ixsatix.dam.bean

import com.ixsatix.module.common.bean.Tag

/**
 * No property has a default, so every constructor call must pass all thirty values, even if only
 * as null. Readers must null-check each one. The generated equals, hashCode, toString and copy
 * cover all thirty.
 */
data class ResDetailBean(
    val category_ids: List<Int>?,
    val client: String?,
    val composite_preview: CompositePreview?,
    val content_type: Int?,
    val dpi: Int?,
    val extends_previews: List<ExtendsPreview>?,
    val format: String?,
    val from_type: Int?,
    val has_content: Boolean?,
    val height: Int?,
    val id: String?,
    val operation_records: List<OperationRecord>?,
    val play_url: String?,
    val preview: Preview?,
    val ref_id: Long?,
    val sort: Int?,
    val source_id: Long?,
    val source_size: Long?,
    val source_type: Int?,
    val source_types: String?,
    val source_url: String?,
    val tag_ids: List<Long>?,
    val template_url: String?,
    val title: String?,
    val type: String?,
    val updated_at: Long?,
    val width: Int?,
    val categories: List<CategorieBean>?,
    val tags: List<Tag>?,
    val upload_status: Int?
)
