/*
 * Holds one time point and an optional CheckpointType, which defaults to null.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Checkpoint(val time: Long, val type: CheckpointType? = null)
