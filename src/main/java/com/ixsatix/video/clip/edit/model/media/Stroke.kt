/*
 * Moshi-serialized CMS material holding only a source string; materialId falls back to 0 when the
 * JSON omits it.
 */
package com.ixsatix.video.clip.edit.model.media

import com.ixsatix.video.clip.edit.model.CmsMaterial
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Stroke(
    val source: String,
    override val materialId: Int = 0
) : CmsMaterial
