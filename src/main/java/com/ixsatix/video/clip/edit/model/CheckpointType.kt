package com.ixsatix.video.clip.edit.model

/**
 * Checkpoint.type is nullable, so a checkpoint may have none of these.
 */
enum class CheckpointType {
    RHYTHM, // 节奏
    MELODY, // 旋律
    BEAT, // 踩点
}
