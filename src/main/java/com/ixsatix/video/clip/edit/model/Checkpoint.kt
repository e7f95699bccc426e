package com.ixsatix.video.clip.edit.model

/**
 * A null type means the checkpoint carries no category.
 */
data class Checkpoint(val time: Long, val type: CheckpointType? = null)
