/*
 * Declares the playback contract: control calls (start, pause, seek, mute, release), start and end
 * frame setup, and frame capture, with state changes reported back through one optional listener.
 */
package com.ixsatix.video.engine.player

import android.graphics.Bitmap
import android.graphics.RectF

interface Player {

  val isPlaying: Boolean
  val duration: Long

  /**
   * 设置播放器的监听事件
   */
  fun setListener(listener: PlayerListener?)

  /**
   * 开始播放
   */
  fun start()

  /**
   * 暂停
   */
  fun pause()

  /**
   * 停止预览
   */
  fun release()

  fun seekTo(position: Long)

  /**
   * 设置首尾帧
   */
  fun setNail(path: String, position: NailPosition)

  fun setMuted(muted: Boolean)

  /**
   * 截屏Api
   */
  fun captureFrame(size: RectF): Bitmap?

  enum class NailPosition {
    Start, End
  }

  /**
   * Lifecycle events arrive as separate callbacks, while progress is always paired with the total
   * length in both onPlayTimeChanged and onRender.
   */
  interface PlayerListener {
    fun onStarted()
    fun onStopped()
    fun onPlayTimeChanged(progress: Long, total: Long)
    fun onPlayFinished()
    fun onPaused()
    fun onRender(progress: Long, total: Long, shouldUseSync: Boolean)
  }
}
