package com.ixsatix.video.clip.edit.model

/**
 * Beats and onsets are kept as separate lists; nothing here sorts or deduplicates them.
 */
data class AutoCheckpoints(val beats: List<Long>, val onsets: List<Long>)
