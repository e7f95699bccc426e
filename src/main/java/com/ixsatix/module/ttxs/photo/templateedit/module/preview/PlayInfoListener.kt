/*
 * Ignores every info event from the player, returning false to mark each one unhandled.
 */
package com.ixsatix.module.ttxs.photo.templateedit.module.preview

import android.media.MediaPlayer

internal object PlayInfoListener : MediaPlayer.OnInfoListener {
    override fun onInfo(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }
}
