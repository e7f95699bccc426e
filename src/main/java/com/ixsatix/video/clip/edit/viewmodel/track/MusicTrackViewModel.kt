/*
 * Manages the music track: it builds, clones, splits, mutes and removes Music items, and keeps a
 * list of timeline checkpoint times in a plain field mirrored into LiveData. New or added items
 * get a row from findFreeRow before they are inserted. The insert, remove and update overrides
 * recompute the checkpoint times only when the affected item has checkpoints, while replaceAll
 * always recomputes. The five-argument update first moves overlapping neighbours on the same row
 * to free rows, then delegates to the base class.
 */
package com.ixsatix.video.clip.edit.viewmodel.track

import androidx.lifecycle.MutableLiveData

import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.CachedResource.MediaResource
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.valdelix.util.GDMediaUtil

class MusicTrackViewModel(
    parent: EditViewModel,
    items: List<Music>
) : MaterialTrackViewModel<Music>(parent, items) {

    private val checkpointTimesLive = MutableLiveData<List<Long>>()
    private var checkpointTimes: List<Long> = emptyList()

    /**
     * 刷新转折点时间
     */
    private fun refreshCheckpointTimes() {
        // Only checkpoints inside the used source span (selfStart..selfEnd, inclusive) are kept,
        // then shifted onto the timeline; with selfStart 2000 and start 5000, a checkpoint at 2500
        // becomes 5500 and one at 1000 is dropped. distinct removes points shared by several
        // items.
        val times = items.map { music ->
            music.checkpoints.filter {
                it.time in music.selfStart..music.selfEnd
            }.map {
                it.time - music.selfStart + music.start
            }
        }.flatten().distinct()
        setCheckpointTimes(times)
    }

    fun createMusic(
        model: MediaResource,
        start: Long,
        title: String,
        type: Music.Type = Music.Type.TYPE_MUSIC
    ): Music {
        // source is set before selfDuration, which is read from it, and duration before row,
        // because findFreeRow takes it; the new item is appended at index items.size.
        return Music().apply {
            materialId = model.id
            this.start = start
            source = model.cacheFilePath
            selfDuration = GDMediaUtil.getMediaDuration(source) / 1000L
            duration = selfDuration
            this.title = title
            row = findFreeRow(this.start, duration)
            this.type = type
            insert(this, items.size)
        }
    }

    fun cloneMusic(
        item: Music,
        model: MediaResource,
        title: String,
        end: Long?,
        type: Music.Type = Music.Type.TYPE_MUSIC
    ): Music {
        // The copy gets the old item's index, or the end if the old item is not found, and the old
        // item is removed after that. Duration is capped by the new source and then by end: with
        // item.duration 10000, selfDuration 6000 and end 4000 it becomes 4000.
        return item.copy().apply {
            source = model.cacheFilePath
            selfStart = 0
            selfDuration = GDMediaUtil.getMediaDuration(source) / 1000L
            this.title = title
            duration = item.duration.coerceAtMost(selfDuration)
            materialId = model.id
            end?.let {
                duration = duration.coerceAtMost(it)
            }
            this.type = type
            insert(this, this@MusicTrackViewModel.items.indexOf(item).takeIf { it >= 0 }
                ?: this@MusicTrackViewModel.items.size)
            remove(item)
        }
    }

    override fun replaceAll(items: List<Music>) {
        super.replaceAll(items)
        // Recomputed unconditionally because any of the new items may carry checkpoints.
        refreshCheckpointTimes()
    }

    fun addMusic(item: Music) {
        // A copy is inserted and selected, not the passed instance.
        val music = item.copy().apply {
            row = findFreeRow(this.start, this.duration)
        }
        insert(music)
        editViewModel.currentElement = music
    }

    override fun update(
        item: Music,
        start: Long,
        duration: Long,
        row: Int,
        notifyDataSetChanged: Boolean
    ): Boolean {
        if (notifyDataSetChanged) {
            // Other musics on the same row that overlap the item are moved to another row first.
            // The check uses the item's span before super.update runs. Spans that only
            // touch (end 1000, start 1000) do not overlap.
            val reflowMusics = items.filter {
                // Filters on item's current row, not on the row argument.
                it.row == item.row && it.id != item.id
            }
            reflowMusics.forEach {
                if ((it.start.coerceAtLeast(item.start) < it.end.coerceAtMost(item.end))) {
                    it.row = findFreeRow(it.start, it.duration)
                    // Uses the labelled update, which does not refresh checkpoint times.
                    update(it, "row")
                }
            }
        }
        return super.update(item, start, duration, row, notifyDataSetChanged)
    }

    fun setCheckpointTimes(value: List<Long>) {
        checkpointTimes = value
        // LiveData.setValue must run on the main thread.
        checkpointTimesLive.value = value
    }

    fun getCheckpointTimesLive(): MutableLiveData<List<Long>> {
        return checkpointTimesLive
    }

    fun removeMusic(item: Music) {
        update(item)
        notifyChanged()
    }

    fun splitMusic(item: Music): Boolean {
        val time = editViewModel.currentTime
        // Both parts must be at least 30. With start 1000, end 5000 and time 3000, left is 1999
        // and right is 2000; the copy starts at 3000 with selfStart moved on by 1999.
        val left = time - item.start - 1
        val right = item.end - time
        if (left >= 30L && right >= 30L) {
            item.duration = left
            // A null label makes the update override refresh checkpoint times.
            update(item, null)
            // 添加剩余音乐
            val music = item.copy().apply {
                start = time
                selfStart += left
                duration = right
            }
            insert(music)
            editViewModel.currentElement = null
            return true
        }
        return false
    }

    fun reflowRows(): List<Long> {
        // Returns the field last set by setCheckpointTimes, not the LiveData.
        return checkpointTimes
    }

    override fun remove(item: Music) {
        super.remove(item)
        if (item.checkpoints.isNotEmpty()) {
            refreshCheckpointTimes()
        }
    }

    override fun insert(item: Music, index: Int) {
        super.insert(item, index)
        if (item.checkpoints.isNotEmpty()) {
            refreshCheckpointTimes()
        }
    }

    override fun update(item: Music, changed: String?) {
        super.update(item, changed)
        // Only unlabelled updates refresh; labelled ones such as "volume" do not.
        if (changed == null && item.checkpoints.isNotEmpty()) {
            refreshCheckpointTimes()
        }
    }

    fun setMusicVolume(item: Music) {
        // A volume of 0 marks the item muted, and any other value unmutes it.
        item.isMute = item.volume == 0F
        update(item, "volume")
    }

    fun unmuteMusic(item: Music) {
        // If isMute is already false but the volume is 0, the volume is raised to 1 so the item is
        // audible.
        if (!item.isMute && item.volume == 0F) {
            item.volume = 1F
        }
        update(item, "mute")
    }

    fun setMusicInflexion(item: Music) {
        super.update(item, "inflexion")
    }

    fun onCheckpointsChanged(item: Music) {
        refreshCheckpointTimes()
    }
}
