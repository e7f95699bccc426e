/*
 * Keeps the shared player paused while this pager is in use and restarts it afterwards only if it
 * had been playing, under the panel type "layer_animation".
 */
package com.ixsatix.video.clip.edit.viewmodel.base

import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class VideoPagerFragmentViewModel(
  parent : EditViewModel
) : BaseVideoCMSViewModel(parent, "layer_animation") {

  override val editViewModel = parent

  private var wasPlaying = false

  fun resumePlayback() {
    if (wasPlaying) {
      editViewModel.playerViewModel.resume()
      wasPlaying = false
    }
  }

  /**
   * Records whether the player was running, so resumePlayback restarts only playback that this
   * call stopped.
   */
  fun pausePlayback() {
    if (editViewModel.playerViewModel.isPlaying()) {
      wasPlaying = true
      editViewModel.playerViewModel.pauseAt()
    } else {
      wasPlaying = false
    }
  }

}
