/*
 * Lets the user edit rhythm checkpoints on one music clip, and reports position, snap state,
 * scale, checkpoint type and visible checkpoints through LiveData. Checkpoints are stored on
 * item.rhythmicalPoint in source time as auto and manual lists. refreshCheckpoints shifts them by
 * item.selfStart into the clip's local time and keeps those that fall inside the clip. Auto lists
 * are built from autoCheckpoints, which addAutoCheckpoint fills once on the IO dispatcher. Every
 * edit refreshes the visible list and then reassigns position so that the snap state is computed
 * again.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.MutableLiveData
import com.ixsatix.painter.editor.model.clip.RhythmicalPoint
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.model.AutoCheckpoints
import com.ixsatix.video.clip.edit.service.CheckpointService
import com.ixsatix.video.clip.edit.service.DownloadService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class EditCheckpointViewModel(
    val item: MusicCoat,
    position: Long
) {

    companion object {
        /**
         * 毫秒
         */
        private const val PRESSION = 150L
    }

    private val checkPointService by lazy { CheckpointService() }

    /**
     * 当前素材在时间轴中偏移归零后的位置偏移
     * */
    var position: Long = 0L
        set(value) {
            // Clamps the value to the clip. With duration 5000, -20 becomes 0 and 7000 becomes
            // 5000.
            field = max(0L, value)
                .let { min(it, item.duration) }
            positionLiveData.value = field
            updateSnapState(field)
        }

    private fun updateSnapState(value: Long) {
        // 判断找否是吸附状态
        val newValue = checkpoints.all { abs(it - value) > PRESSION }
        val oldValue = snapLiveData.value
        // Posts only on a change, so observers do not get repeated equal values.
        if (oldValue != newValue) {
            snapLiveData.value = newValue
        }
    }

    val positionLiveData = MutableLiveData<Long>().apply { value = this@EditCheckpointViewModel.position }

    var scale: Float = 1f
        set(value) {
            field = value
            scaleObservable.value = value
        }

    var autoCheckpoints: AutoCheckpoints? = null

    val checkpointTypeLiveData: MutableLiveData<RhythmicalPoint.Type?> =
        MutableLiveData<RhythmicalPoint.Type?>().apply { value = this@EditCheckpointViewModel.checkpointType }

    private val _snapLiveData = MutableLiveData<Boolean>()
    val snapLiveData: MutableLiveData<Boolean> get() = _snapLiveData

    val scaleObservable: MutableLiveData<Float> by lazy {
        MutableLiveData<Float>().apply { value = scale }
    }

    var checkpointType: RhythmicalPoint.Type? = null
        set(value) {
            field = value
            // Rebuilds the auto list only when the type differs from the stored option. In init
            // the two are equal, so stored points are kept and only published.
            if (value != item.rhythmicalPoint?.option) {
                // 更新item的节奏点类型
                if (item.rhythmicalPoint == null) item.rhythmicalPoint = RhythmicalPoint()
                if (item.rhythmicalPoint?.autoRhythmicalPoints == null) item.rhythmicalPoint?.autoRhythmicalPoints =
                    mutableListOf()
                item.rhythmicalPoint?.option = value

                when (value) {
                    RhythmicalPoint.Type.Beat -> getBeatCheckpoints()
                    RhythmicalPoint.Type.Bar -> getBarCheckpoints()
                    RhythmicalPoint.Type.BeatAndOnset -> getBeatAndOnsetCheckpoints()
                    else -> emptyList()
                }.let {
                    item.rhythmicalPoint?.autoRhythmicalPoints = it.toMutableList()
                }
                // 去除位置一致的手动节奏点
                item.rhythmicalPoint?.manualRhythmicalPoints?.removeAll {
                    item.rhythmicalPoint?.autoRhythmicalPoints!!.any { p ->
                        abs(
                            it - p
                        ) < PRESSION
                    }
                }
                refreshCheckpoints()
            }
            checkpointTypeLiveData.value = value
            updateSnapState(position)
        }

    private fun getBarCheckpoints(): List<Long> {
        return autoCheckpoints?.let {
            var count = 0
            mutableListOf<Long>().apply {
                it.beats.forEach { checkpoint ->
                    if (++count % 4 == 0) add(checkpoint)
                }
            }
        } ?: emptyList()
    }

    private fun getBeatAndOnsetCheckpoints(): List<Long> {
        return autoCheckpoints?.let {
            mutableListOf<Long>().apply {
                addAll(it.beats)
                it.onsets.forEach { e ->
                    if (all { (abs(e - it) > PRESSION) }) {
                        add(e)
                    }
                }
            }
        } ?: emptyList()
    }

    private fun getBeatCheckpoints(): List<Long> {
        return autoCheckpoints?.beats ?: emptyList()
    }

    private var checkpoints: List<Long> = emptyList()
        set(value) {
            field = value
            checkpointsLiveData.value = value
        }
    val checkpointsLiveData: MutableLiveData<List<Long>> = MutableLiveData<List<Long>>().apply { value = checkpoints }

    init {
        this.position = position - item.start
        refreshCheckpoints()
        checkpointType = item.rhythmicalPoint?.option
    }

    private fun refreshCheckpoints() {
        // With selfStart 2000 and duration 5000, a stored 2500 becomes 500 and is kept, while a
        // stored 8000 becomes 6000 and is dropped.
        checkpoints =
            ((item.rhythmicalPoint?.autoRhythmicalPoints ?: emptyList<Long>()) + (item.rhythmicalPoint?.manualRhythmicalPoints
                ?: emptyList<Long>())).map { it - item.selfStart }
                .filter { it in 0..item.duration }
    }

    fun addCheckpoint() {
        if (item.rhythmicalPoint == null) {
            item.rhythmicalPoint = RhythmicalPoint()
        }
        if (item.rhythmicalPoint?.manualRhythmicalPoints == null) {
            item.rhythmicalPoint?.manualRhythmicalPoints = mutableListOf()
        }
        // Converts back to source time. No check is made for an existing point at the same spot.
        item.rhythmicalPoint?.manualRhythmicalPoints?.add(position + item.selfStart)
        refreshCheckpoints()
        // Reassigning runs the setter again, which posts the position and recomputes snap against
        // the new list.
        position = position
    }

    fun getTypeLabels(): List<String> {
        val labels = mutableListOf<String>()
        // 只允许设置为手动模式：配置和自动节奏点又为空
        if (item.rhythmicalPoint?.manualRhythmicalPoints?.isEmpty() == true &&
            item.rhythmicalPoint?.autoRhythmicalPoints?.isEmpty() == true
        ) {
            labels.add("手动")
            return labels
        }
        when (item.rhythmicalPoint?.option) {
            RhythmicalPoint.Type.Beat -> labels.add("节拍")
            RhythmicalPoint.Type.Bar -> labels.add("节奏")
            RhythmicalPoint.Type.BeatAndOnset -> labels.add("旋律")
            else -> { /* null do nothing */
            }
        }
        return labels
    }

    suspend fun addAutoCheckpoint(type: RhythmicalPoint.Type?): Boolean {
        // With detection data cached, the type is applied at once. Otherwise only detection runs,
        // and the result says whether data now exists, so the caller must call again to apply the
        // type.
        return if (autoCheckpoints != null) {
            checkpointType = type
            true
        } else {
            try {
                // 如果还没有吸附数据，则先请求吸附数据
                withContext(Dispatchers.IO) {
                    if (DownloadService.resolveLocalPath(item.path) != null) {
                        autoCheckpoints =
                            checkPointService.analyzeFile(DownloadService.resolveLocalPath(item.path)!!)
                    }
                }
                autoCheckpoints != null
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * 删除当前位置周围PRESSION以内距离最近的节奏点
     * */
    fun removeCheckpoint() {
        var selected: Long? = null
        // Picks the beat nearest to the position in local time, within PRESSION inclusive. If two
        // are equally near, the first one found stays selected.
        item.beats.forEach {
            val distance = abs(it - item.selfStart - position)
            if (distance <= PRESSION) {
                if (selected == null || distance < abs(selected!! - item.selfStart - position)) {
                    selected = it
                }
            }
        }
        selected?.run {
            // A value found in the auto list is removed there. Otherwise it is removed from the
            // manual list, which has no effect when the value is in neither.
            if (item.rhythmicalPoint?.autoRhythmicalPoints?.contains(this) == true) {
                // 自动节奏点
                item.rhythmicalPoint?.autoRhythmicalPoints?.remove(this)
            } else {
                item.rhythmicalPoint?.manualRhythmicalPoints?.remove(this)
            }
            refreshCheckpoints()
            position = position
        }
    }
}
