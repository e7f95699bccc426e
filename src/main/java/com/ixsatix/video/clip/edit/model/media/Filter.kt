/*
 * A serializable filter reference: a source string, a mutable intensity defaulting to 0.8, and a
 * material id.
 */
package com.ixsatix.video.clip.edit.model.media

import com.ixsatix.video.clip.edit.model.CmsMaterial
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Filter(
    val source: String,
    var intensity: Float = 0.8f,
    override val materialId: Int = 0
) : CmsMaterial
