/*
 * Holds beat and onset time lists, read through a Moshi-generated JSON adapter.
 */
package com.ixsatix.video.clip.edit.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoCheckpoints(val beats: List<Long>, val onsets: List<Long>)
