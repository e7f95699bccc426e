package com.ixsatix.video.clip.edit.model.media

import com.ixsatix.video.clip.edit.model.CmsMaterial

/**
 * Like Shape but without a size; materialId defaults to 0.
 */
data class Stroke(
    val source: String,
    override val materialId: Int = 0
) : CmsMaterial
