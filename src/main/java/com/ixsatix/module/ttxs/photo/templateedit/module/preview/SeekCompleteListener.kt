/*
 * Logs each finished seek, including the one made in the prepared listener, without acting on it.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview

import android.media.MediaPlayer
import com.ixsatix.foundations.sdk.log.Logger

internal object SeekCompleteListener : MediaPlayer.OnSeekCompleteListener {
    override fun onSeekComplete(mediaPlayer: MediaPlayer?) {
        Logger.d("Seek Completion", "onSeekComplete called")
    }
}
