/*
 * Holds the player's play or pause state, its seek position and a transparent canvas sized from
 * the parent's cover helper, and mirrors state and seeks into LiveData. start records its
 * arguments so that resume can replay the same range without the seek, while pauseAt only replaces
 * the current state.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.module.ttxs.imageedit.home.PainterInfoFactory
import com.ixsatix.painter.core.model.PainterInfo

/**
 * 集中处理播放器相关的数据状态
 */
class PlaybackController(parent: EditViewModel) {

    /**
     * Built on first access, so the cover helper's canvas size must be ready by then; later size
     * changes are not picked up.
     */
    val painterInfo: PainterInfo by lazy {
        val width = parent.coverHelper.canvasWidth
        val height = parent.coverHelper.canvasHeight
        PainterInfoFactory.createColorCanvas("#00000000", width, height, width, height, true)
    }

    sealed class PlaybackState {
        data class Started(val start: Long? = null, val end: Long? = null, val seek: Long? = null) : PlaybackState()
        data class Paused(val seek: Long? = null) : PlaybackState()
    }

    private var startedState: PlaybackState.Started = PlaybackState.Started()

    /**
     * 当前播放器状态
     */
    var state: PlaybackState = PlaybackState.Paused()
        /**
         * Every assignment, even an equal one, pushes to stateLiveData, so it must happen on the
         * main thread.
         */
        private set(v) {
            field = v
            stateLiveData.value = v
        }

    /**
     * 播放器状态
     */
    val stateLiveData by lazy { MutableLiveData<PlaybackState>().apply { value = state } }

    var isDragging: Boolean = false

    // On while the cover panel picks a frame from the preview.
    private var coverMode = false

    fun setCoverMode(enabled: Boolean) {
        coverMode = enabled
    }

    var seekPosition: Long = 0
        private set

    val seekLiveData by lazy { MutableLiveData<Long>() }

    fun seekTo(position: Long) {
        seekPosition = position
        seekLiveData.value = position
    }

    fun pauseAt(seek: Long? = null) {
        state = PlaybackState.Paused(seek)
    }

    fun start(start: Long? = null, end: Long? = null, seek: Long? = null) {
        startedState = PlaybackState.Started(start, end, seek)
        state = startedState
    }

    fun hasStartPosition(): Boolean {
        return state is PlaybackState.Started && (state as PlaybackState.Started).start != null
    }

    fun resume() {
        // Example: after start(1000, 5000, 2000) and then pauseAt(), resume yields Started(1000,
        // 5000, null).
        state = startedState.copy(seek = null)
    }
}
