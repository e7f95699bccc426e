package com.ixsatix.video.clip.edit.model.media

import com.ixsatix.video.clip.edit.model.CmsMaterial

/**
 * materialId defaults to 0; width and height must always be given.
 */
data class Shape(
    val source: String,
    override val materialId: Int = 0,
    val width: Int,
    val height: Int
) : CmsMaterial
