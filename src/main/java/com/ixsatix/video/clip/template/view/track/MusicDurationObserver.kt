/*
 * Observes element-list changes and shortens the first music coat so that it never runs past the
 * latest end among all coats that are not MusicCoat.
 */
package com.ixsatix.video.clip.template.view.track

import androidx.lifecycle.Observer
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

internal class MusicDurationObserver(private val viewModel: EditViewModel) : Observer<List<ElementCoat>> {

    override fun onChanged(t: List<ElementCoat>?) {
        // With no music coat there is nothing to clamp.
        val coat = viewModel.musicTrack().musicList().firstOrNull() ?: return
        val musicDurationTarget = coat.duration
        // 音乐时长不超过其他元素的最大结束时间
        val durationMax = viewModel.allCoats().filter { it !is MusicCoat }.map { it.end }.maxOrNull() ?: 0L
        // For example, duration 30000 and max end 18000 give 18000; with no other coats
        // durationMax is 0, so any positive duration becomes 0.
        val newDuration = musicDurationTarget.coerceAtMost(durationMax)
        // An update is only sent when the value changes, so an unchanged list triggers no write.
        if (coat.duration != newDuration) {
            viewModel.musicTrack().updateMusicDuration(coat as MusicCoat, newDuration)
        }
    }
}
