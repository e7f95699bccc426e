/*
 * Sealed load states: empty, idle, loading with progress, or loaded with the resource.
 */
package com.ixsatix.video.clip.edit.model

sealed class LoadState {
    object Empty : LoadState()
    object Idle : LoadState()
    data class Loading(val progress: Float) : LoadState()
    data class Loaded(val model: CachedResource) : LoadState()
}
