/*
 * Immutable record of a time offset with an optional checkpoint type that defaults to null.
 */
package com.ixsatix.video.clip.old.model

data class Checkpoint(val timeOffset: Long, val type: CheckpointType? = null)
