/*
 * Logs video size changes without acting on them; the surface is sized only once, in the prepared
 * listener.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview

import android.media.MediaPlayer
import com.ixsatix.foundations.sdk.log.Logger

internal object VideoSizeChangedListener : MediaPlayer.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(mediaPlayer: MediaPlayer?, width: Int, height: Int) {
        Logger.d("Video Size Change", "onVideoSizeChanged called")
    }
}
