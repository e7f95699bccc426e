/*
 * Manages blend-effect items on a track. Effects are created from a cached BlendModelResource, can
 * have their resource swapped in place, and can be pasted or split at the playhead. The pixel size
 * of a new source is read from the cached file, and a new effect starts with a length of 2000.
 * Each item added through addEffect, pasteEffect or splitEffect gets a title built from a
 * localized prefix plus a counter, kept unique against the titles already on the track.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import android.app.Application
import com.ixsatix.foundations.sdk.core.MediaUtils
import com.ixsatix.foundations.sdk.core.ResourceUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.model.CachedResource.BlendModelResource
import com.ixsatix.video.clip.edit.model.media.element.Effect
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class EffectTrack(parent: EditViewModel, items: List<Effect>) :
    MaterialTrackViewModel<Effect>(parent, items) {

    /**
     * The counter is padded to two digits, and the method calls itself with the next number until
     * no item has that title. Example: with three items it tries "<prefix>04", then "<prefix>05"
     * if 04 is taken. At 100 or more the padding has no effect.
     */
    private fun makeUniqueTitle(counter: Int): String {
        val prefix = ResourceUtils.getString(editViewModel.getApplication<Application>(), R.string.video_clip_effect)
        val c = String.format("%02d", counter)
        val title = (prefix + c)
        return if (items.any { it.title == title }) makeUniqueTitle(counter + 1) else title
    }

    fun addEffect(resource: BlendModelResource, start: Long): Effect {
        val ps = MediaUtils.getMediaSize(resource.cacheFilePath)
        val item = Effect()
        item.materialId = resource.id
        item.start = start
        item.source = resource.cacheFilePath
        item.sourceWidth = ps[0]
        item.sourceHeight = ps[1]
        item.duration = 2000L
        item.blendMode = resource.blendMode
        item.loop = resource.loop
        item.row = findFreeRow(item.start, item.duration)
        item.title = makeUniqueTitle(items.size + 1)
        // Appends the new effect at the end of the list.
        insert(item, items.size)
        return item
    }

    fun replaceEffect(old: Effect, resource: BlendModelResource): Effect {
        val ps = MediaUtils.getMediaSize(resource.cacheFilePath)
        // The copy keeps the old effect's timing, row and title, so only the resource-related
        // fields change.
        val item = old.copy()
        item.source = resource.cacheFilePath
        item.sourceWidth = ps[0]
        item.sourceHeight = ps[1]
        item.blendMode = resource.blendMode
        item.loop = resource.loop
        item.materialId = resource.id
        // The new item is inserted at the old item's index before the old one is removed, so the
        // replacement takes its place in the list.
        insert(item, items.indexOf(old))
        remove(old)
        return item
    }

    fun pasteEffect(item: Effect) {
        val copy = item.copy()
        copy.row = findFreeRow(copy.start, copy.duration)
        copy.title = makeUniqueTitle(items.size + 1)
        insert(copy)
        editViewModel.currentElement = copy
    }

    fun splitEffect(item: Effect): Boolean {
        val currentTime = editViewModel.currentTime
        // Example: start 0, end 1000, playhead 500 gives left 499 and right 500. Both pieces must
        // be at least 30, otherwise the method returns false and nothing changes.
        val leftDuration = currentTime - item.start - 1
        val rightDuration = item.end - currentTime
        if (leftDuration < 30 || rightDuration < 30) {
            return false
        }
        val copy = item.copy()
        copy.start = currentTime
        // The right piece skips the part of the source already used by the left piece.
        copy.selfStart += leftDuration
        copy.duration = rightDuration
        // Only the new right piece gets a fresh unique title; the left piece keeps its existing
        // title.
        copy.title = makeUniqueTitle(items.size + 1)
        update(item, duration = leftDuration)
        insert(copy)
        editViewModel.currentElement = null
        return true
    }
}
