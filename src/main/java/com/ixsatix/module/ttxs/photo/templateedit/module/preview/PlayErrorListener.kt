/*
 * Logs the server-died and unknown error codes and returns false, leaving the error unhandled so
 * the player goes on to call its completion listener.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview

import android.media.MediaPlayer
import com.ixsatix.foundations.sdk.log.Logger

internal object PlayErrorListener : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.d("Play Error:::", "onError called")
        when (what) {
            MediaPlayer.MEDIA_ERROR_SERVER_DIED -> Logger.d(
                "Play Error:::",
                "MEDIA_ERROR_SERVER_DIED"
            )
            MediaPlayer.MEDIA_ERROR_UNKNOWN -> Logger.d("Play Error:::", "MEDIA_ERROR_UNKNOWN")
        }
        return false
    }
}
