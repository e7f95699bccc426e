/*
 * Moshi-serialized CMS material with a source string plus width and height; materialId falls back
 * to 0 when the JSON omits it.
 */
package com.ixsatix.video.clip.edit.model.media

import com.ixsatix.video.clip.edit.model.CmsMaterial
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Shape(
    val source: String,
    override val materialId: Int = 0,
    val width: Int,
    val height: Int
) : CmsMaterial
