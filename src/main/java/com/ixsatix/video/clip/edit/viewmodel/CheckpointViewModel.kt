/*
 * Holds the checkpoint-editing state for one Music item: a playhead clamped to the item,
 * checkpoint times relative to its selfStart, and a type that regenerates checkpoints from
 * analysis data. setMusic must run first. Each edit changes item.checkpoints in place, recomputes
 * checkpointTimes and reassigns currentTime so atCheckpointLive follows, while each setter mirrors
 * its value into a LiveData.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixsatix.video.clip.edit.base.md5
import com.ixsatix.video.clip.edit.model.AutoCheckpoints
import com.ixsatix.video.clip.edit.model.Checkpoint
import com.ixsatix.video.clip.edit.model.CheckpointType
import com.ixsatix.video.clip.edit.model.CheckpointType.BEAT
import com.ixsatix.video.clip.edit.model.CheckpointType.MELODY
import com.ixsatix.video.clip.edit.model.CheckpointType.RHYTHM
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.service.CheckpointService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max

class CheckpointViewModel : ViewModel() {

    private val service: CheckpointService by lazy {
        CheckpointService()
    }

    /**
     * Reading this before setMusic has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var item: Music

    var scale = 1f
        set(value) {
            field = value
            scaleObservable.value = value
        }
    val scaleObservable: MutableLiveData<Float> by lazy {
        MutableLiveData<Float>().apply { value = scale }
    }

    var currentTime: Long = 0
        set(value) {
            // With duration 5000, -20 becomes 0 and 5600 becomes 5000.
            field = max(0, value).coerceAtMost(item.duration)
            currentTimeLive.value = field
            val isAtCheckpoint = checkpointTimes.any { abs(it - currentTime) <= 150 }
            // The value is assigned only when the flag flips, so observers are not told on every
            // time change. The initial null always differs, so the first set posts.
            if (atCheckpointLive.value != !isAtCheckpoint) {
                // 取反：当前位置附近没有节点时为true
                atCheckpointLive.value = !isAtCheckpoint
            }
        }
    val currentTimeLive = MutableLiveData<Long>().apply { value = currentTime }

    var checkpointType: CheckpointType? = null
        set(value) {
            field = value
            // 删除类型等于原有类型就不操作
            if (value != item.checkpointType) {
                // 先删除根据类型生成的节点（注意不能删除没有类型的节点保留手动添加的节点）
                (item.checkpoints as MutableList).removeAll { it.type != null }
                // 再计算类型节点
                val list = when (value) {
                    BEAT -> beatCheckpoints()
                    MELODY -> melodyCheckpoints()
                    RHYTHM -> rhythmCheckpoints()
                    else -> listOf()
                }
                // 移除与即将添加的重叠的节点
                (item.checkpoints as MutableList).removeAll { old -> list.any { new -> abs(new.time - old.time) < 150 } }
                // 新的节点添加到列表
                (item.checkpoints as MutableList).addAll(list)
                // 重新计算节点时间
                checkpointTimes = item.checkpoints.map { it.time - item.selfStart }.filter { it in 0..item.duration }
            }
            checkpointTypeLive.value = value
        }
    val checkpointTypeLive = MutableLiveData<CheckpointType?>().apply { value = checkpointType }

    var checkpointTimes = listOf<Long>()
        set(value) {
            field = value
            checkpointTimesLive.value = value
        }
    val checkpointTimesLive = MutableLiveData<List<Long>>().apply { value = checkpointTimes }

    val atCheckpointLive = MutableLiveData<Boolean>()

    // 自动生成的节点
    var autoCheckpoints: AutoCheckpoints? = null

    fun setMusic(item: Music) {
        this.item = item
        // setMusic does not wait for this load, so autoCheckpoints may still be null when a type
        // is next chosen. The generators then return empty lists.
        viewModelScope.launch(Dispatchers.IO) {
            // 异步获取节点（如果有）
            autoCheckpoints = service.loadCheckpoints(item.source.md5())
        }
        // Stored times are absolute. With selfStart 2000 and duration 5000, 1500 gives -500 and is
        // dropped, and 8000 gives 6000 and is dropped.
        checkpointTimes = item.checkpoints.map { it.time - item.selfStart }.filter { it in 0..item.duration }
        // This equals item.checkpointType, so the setter skips regeneration and only publishes the
        // type.
        checkpointType = item.checkpointType
    }

    fun loadAutoCheckpoints(): Boolean {
        autoCheckpoints = service.analyzeFile(item.source)
        return autoCheckpoints != null
    }

    fun addCheckpoint() {
        (item.checkpoints as MutableList).add(Checkpoint(currentTime + item.selfStart))
        checkpointTimes = item.checkpoints.map { it.time - item.selfStart }.filter { it in 0..item.duration }
        // The self-assignment reruns the setter so atCheckpointLive reflects the checkpoint now
        // under the playhead.
        currentTime = currentTime
    }

    fun removeNearestCheckpoint() {
        var nearest: Checkpoint? = null
        item.checkpoints.forEach {
            val delta = abs(it.time - item.selfStart - currentTime)
            // This keeps the closest checkpoint within 150, and on a tie the first one found. With
            // playhead 1000 and relative times 900 and 1080, 1080 is removed. The lambda captures
            // the var, so nearest!! replaces a smart cast.
            if (delta <= 150 && (nearest == null || delta < abs(nearest!!.time - item.selfStart - currentTime))) {
                nearest = it
            }
        }
        if (nearest != null) {
            (item.checkpoints as MutableList).remove(nearest)
            checkpointTimes = item.checkpoints.map { it.time - item.selfStart }.filter { it in 0..item.duration }
            currentTime = currentTime
        }
    }

    fun getCheckpointLabels(): List<String> {
        return ArrayList<String>().apply {
            // An empty list yields one label. Otherwise there is one label per checkpoint, and a
            // null type falls to the last label.
            if (item.checkpoints.isEmpty()) {
                add("手动")
            } else {
                for (it in item.checkpoints) {
                    add(when (it.type?.ordinal) {
                        0 -> ("节奏")
                        1 -> ("旋律")
                        else -> ("节拍")
                    })
                }
            }
        }
    }

    private fun beatCheckpoints(): List<Checkpoint> {
        val beats = autoCheckpoints?.beats ?: return listOf()
        // Indices 3, 7, 11 and so on pass, so eight beats give the fourth and eighth.
        return beats.filterIndexed { index, _ -> 0 == (index + 1) % 4 }.map { Checkpoint(it, BEAT) }
    }

    private fun melodyCheckpoints(): List<Checkpoint> {
        val beats = autoCheckpoints?.beats ?: return listOf()
        return beats.map { Checkpoint(it, MELODY) }
    }

    private fun rhythmCheckpoints(): List<Checkpoint> {
        val source = autoCheckpoints ?: return listOf()
        return mutableListOf<Long>().apply {
            addAll(source.beats)
            source.onsets.forEach { new ->
                if (all { old -> abs(old - new) > 150 }) {
                    add(new)
                }
            }
        }.map { Checkpoint(it, RHYTHM) }
    }

}
