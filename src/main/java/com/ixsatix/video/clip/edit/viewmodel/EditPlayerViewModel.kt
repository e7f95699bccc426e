/*
 * Wraps a Player to drive editor playback. startPlayback records a PlayState.Started window
 * (start, end, repeat) and starts the player, while the listener registered in init watches time
 * updates and finish events to loop back to start or pause once the window's end is passed. Every
 * state change goes through updateState, which keeps isStartTimeSet, isPlaying and their LiveData
 * in step with state. One-shot callbacks in listeners run on the next render and are then removed.
 */
package com.ixsatix.video.clip.edit.viewmodel

import android.graphics.Bitmap
import android.graphics.RectF
import androidx.lifecycle.MutableLiveData
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.engine.player.Player
import kotlinx.coroutines.b1
import kotlinx.coroutines.withContext
import kotlin.math.abs

/**
 * 播放器Player操作ViewModel
 */
class EditPlayerViewModel(private val player: Player) {

    var isStartTimeSet = false
        private set

    var isPlaying = false
        private set

    val playingLiveData = MutableLiveData<Boolean>()

    /**
     * Kept so resume can restart with the same window; by default all bounds are null and repeat
     * is true.
     */
    private var lastStarted = PlayState.Started()

    var currentTime: Long = 0
        /**
         * Every assignment also pushes the value to positionLiveData, so observers see each time
         * change.
         */
        private set(value) {
            field = value
            positionLiveData.value = value
        }

    var state: PlayState = PlayState.Idle
        private set
    /**
     * Created on first access and seeded with the current state, so a late observer receives it at
     * once.
     */
    private val stateLazy by lazy { MutableLiveData<PlayState>().also { it.value = state } }
    val stateLiveData
        get() = stateLazy

    val positionLiveData = MutableLiveData<Long>()

    val listeners = mutableListOf<(Long) -> Unit>()

    init {
        player.addListener(object : Player.PlayerListener {
            override fun onPlayFinished() {
                // Only a Started state reacts. With a start, the player seeks back without
                // touching currentTime, then restarts or pauses there. Without a start, the state
                // becomes Ended.
                currentTime = player.duration
                (state as? PlayState.Started)?.let {
                    val start = it.start
                    if (start != null) {
                        seekTo(start, updateCurrent = false)
                        if (it.repeat) {
                            player.start()
                        } else {
                            pauseAt(start, updateCurrent = false)
                        }
                    } else {
                        updateState(PlayState.Ended)
                    }
                }
            }

            override fun onPlayTimeChanged(current: Long, duration: Long) {
                Logger.log("EditPlayerViewModel", "[onPlayTimeChanged] current=$current duration=$duration current state=$state")
                (state as? PlayState.Started)?.let {
                    val end = it.end
                    // The end is compared against clampPosition, so the window usually closes 50
                    // ms early. For example, with start 1000 and end 5000 it triggers once current
                    // exceeds 4950.
                    if (end != null && current > clampPosition(it.start, end)) {
                        val start = it.start
                        if (start != null) {
                            seekTo(start, updateCurrent = false)
                            if (it.repeat) {
                                player.start()
                            } else {
                                pauseAt(start, updateCurrent = false)
                            }
                        } else {
                            pauseAt(end, updateCurrent = false)
                        }
                        // Returning here keeps the overshoot position out of currentTime.
                        return
                    }

                    // currentTime follows the player only while it reports playing.
                    if (player.isPlaying) {
                        currentTime = current
                    }
                }
            }

            override fun onRender(position: Long, duration: Long, rendered: Boolean) {
                Logger.log("EditPlayerViewModel", "on render $position")
                // 每个回调只在下一次渲染时执行一次
                synchronized(listeners) {
                    // Drained under the same lock as addListener and removeListener. Each callback
                    // gets the render position once and is then dropped.
                    while (listeners.isNotEmpty()) {
                        listeners.removeFirst().invoke(position)
                    }
                }
            }
        })
    }

    /**
     * 开始播放请求
     * @param start 播放开始时间，可不填
     * @param end 播放结束时间，可不填
     * @param seek 将播放器设置到当前播放时间，可不填
     * @param repeat 在播放到 [end] 时间点时是否循环播放
     */
    fun startPlayback(
        start: Long? = null,
        end: Long? = null,
        seek: Long? = null,
        repeat: Boolean = true
    ) {
        // Calls player.seekTo directly, so there is no snapping to duration and currentTime is
        // left unchanged.
        seek?.let { player.seekTo(it) }

        lastStarted = PlayState.Started(start, end, seek, repeat)
        updateState(lastStarted)

        player.start()
    }

    /**
     * 暂停在哪里
     */
    fun pauseAt(leaveAt: Long? = null, updateCurrent: Boolean = true) {
        // The state leaves Started before pausing, so later time callbacks no longer apply the old
        // window.
        updateState(PlayState.Idle)

        player.pause()

        if (leaveAt != null) {
            seekTo(leaveAt, updateCurrent)
        }
    }

    /**
     * 回到哪里
     */
    fun seekTo(position: Long, updateCurrent: Boolean = true) {
        var seekPosition = position
        // For example, with duration 10000, position 9950 becomes 10000, while 9900 (difference
        // 100) is kept as is.
        if (abs(seekPosition - player.duration) < 100) {
            // 距离视频总时长100ms之内时，精准定位到总时长
            seekPosition = player.duration
        }

        if (updateCurrent) {
            currentTime = seekPosition
        }

        player.seekTo(seekPosition)
    }

    fun resume() {
        // Restores the last window but drops seek, so playback continues from the current
        // position.
        updateState(lastStarted.copy(seek = null))

        player.start()
    }

    fun stop() {
        player.release()
    }

    fun setLooping(enabled: Boolean) {
        lastStarted = lastStarted.copy(repeat = enabled)
        (state as? PlayState.Started)?.let { updateState(it.copy(repeat = enabled)) }
    }

    /**
     * 获取屏幕显示画面截帧
     */
    suspend fun fetchCurrentFrame(viewport: RectF): Bitmap? {
        return withContext(b1.b()) { player.captureFrame(viewport) }
    }

    fun setElementNail(element: ElementCoat, position: Player.NailPosition) {
        player.setNail(element.uuid, position)
    }

    fun addListener(listener: (Long) -> Unit) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: (Long) -> Unit) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Returns the position unchanged when it is at most 100 or within 100 of start; otherwise
     * returns it 50 lower. For example, with start null, 3000 gives 2950.
     */
    private fun clampPosition(start: Long?, position: Long): Long {
        if (position <= 0) {
            return position
        }

        if (position > 0 && position <= 100) {
            return position
        }

        if (start != null && position - start <= 100) {
            return position
        }

        return position - 50
    }


    /**
     * 播放状态
     */
    sealed class PlayState {
        /**
         * A null start or end means that side of the window is unbounded.
         */
        data class Started(
            val start: Long? = null,
            val end: Long? = null,
            val seek: Long? = null,
            val repeat: Boolean = true
        ) : PlayState()

        object Idle : PlayState()

        object Ended : PlayState()
    }

    fun setPlaying(playing: Boolean) {
        isPlaying = playing
        playingLiveData.value = playing
    }

    private fun updateState(newState: PlayState) {
        state = newState

        if (newState is PlayState.Started) {
            // True only for a Started state that carries a non-null start.
            isStartTimeSet = newState.start != null
            setPlaying(true)
        } else {
            isStartTimeSet = false
            setPlaying(false)
        }

        stateLiveData.value = newState
    }

    companion object
}
