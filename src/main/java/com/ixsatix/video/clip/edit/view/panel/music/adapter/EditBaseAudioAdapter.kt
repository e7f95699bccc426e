/*
 * Binds CMS audio entries into a BaseQuickAdapter list and turns row taps into download,
 * selection, track and playback actions on the shared EditViewModel. A tap branches on the entry's
 * CmsStatus: idle or failed entries are handed to the music view model, and loaded ones reach
 * handleItemStatus, which chooses between adding a track, clearing playback or removing music. Two
 * LiveData observers started in init redraw rows when download status or the playing entity
 * changes. State lives mainly in musicViewModel (pendingMusic, selectedMusic, selectedEntity,
 * currentEntity); the adapter itself only remembers which row it last marked as playing.
 * Subclasses supply track insertion, loaded-row binding and click reporting.
 */
package com.ixsatix.video.clip.edit.view.panel.music.adapter

import android.app.Application
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.service.DownloadService
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.EditMusicViewModel
import com.ixsatix.video.clip.music.view.AudioItemStatusView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Shared base for the audio list adapters; the observers and the selection restore in init run at
 * construction time, so viewModel and lifecycleOwner must already be usable.
 */
abstract class EditBaseAudioAdapter(
    val lifecycleOwner: LifecycleOwner,
    val currentTime: Long,
    val viewModel: EditViewModel,
    val tabPosition: Int,
    items: List<CmsEntity>,
    layoutId: Int,
    val mode: BusinessMode,
) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(layoutId, items) {

    /**
     * 添加音轨
     */
    abstract fun addTrack(coat: MusicCoat, model: CmsModel.CmsModelSource, entity: CmsEntity)

    /**
     * 模型可用
     */
    abstract fun onModelReady(model: CmsModel.CmsModelSource, entity: CmsEntity)

    /**
     * 加载完成的处理
     */
    abstract fun bindLoadingState(helper: BaseViewHolder, item: CmsEntity)

    // 点击时上报
    abstract fun reportMaterialClick(id: Long, title: String, url: String?)

    /**
     * 轨道更新
     */
    abstract fun onTrackUpdated()

    /**
     * Row most recently refreshed because entityLiveData pointed at it, kept so that row can be
     * redrawn when the playing entity moves elsewhere.
     */
    private var playingEntity: CmsEntity? = null

    private fun selectAudio(item: CmsEntity) {
        // Cancels the music view model's running job before the new selection, so only one item is
        // being processed at a time.
        viewModel.musicViewModel.cancelJob()
        viewModel.musicViewModel.selectItem(item)
    }

    private fun pauseAudio() {
        viewModel.musicViewModel.cancelJob()
    }

    private fun refreshMusicTrack() {
        // 暂停
        viewModel.playerViewModel.pauseAt()
        // The pending music coat is the one refreshed here; with none, the method only pauses.
        val coat = viewModel.musicViewModel.pendingMusic
        if (coat != null) {
            // A pending coat whose duration is under 30 is not trimmed; dismissTask is set to
            // REMOVE_MUSIC_AND_CLOSED and onTrackUpdated is skipped.
            if (viewModel.musicViewModel.pendingMusic?.duration!! < 30) {
                viewModel.musicViewModel.dismissTask = EditMusicViewModel.DismissTask.REMOVE_MUSIC_AND_CLOSED
                return
            }
            // 简单模式下按其他轨道的结束时间裁剪音轨
            if (mode == BusinessMode.SIMPLE) {
                // 非音乐轨道的结束时间
                val endList = viewModel.allCoats.filter {
                    it !is MusicCoat
                }.map {
                    it.end
                }
                // Uses the end of the last non-music coat in allCoats order, not the largest end;
                // with no such coat the value is 0.
                val timeEnd: Long = endList.lastOrNull() ?: 0

                // The second argument is the smaller of the other tracks' end and selfDuration -
                // selfStart; for example timeEnd 8000, selfDuration 10000 and selfStart 3000 give
                // min(8000, 7000) = 7000.
                viewModel.trackViewModel.updateCoatRange(
                    coat,
                    coat.selfStart,
                    min(
                        timeEnd,
                        coat.selfDuration - coat.selfStart
                    )
                )
            }
            onTrackUpdated()
        }
    }

    /**
     * 延时后播放当前音轨
     */
    fun start(delay: Long = 400) {
        // The coat is read once, before the delay, so playback uses that coat's start and end even
        // if pendingMusic changes while waiting.
        val coat = viewModel.musicViewModel.pendingMusic
        if (coat != null) {
            // Runs in lifecycleScope, so a pending delayed start is cancelled when the owner's
            // lifecycle is destroyed.
            lifecycleOwner.lifecycleScope.launch {
                delay(delay)
                viewModel.playerViewModel.startPlayback(
                        start = coat.start,
                        end = coat.end,
                        at = coat.start
                )
            }
        }
    }

    /**
     * 播放音乐
     */
    fun startMusic(delay: Long = 400) {
        start(delay)
    }

    fun clearPlayback() {
        // Clearing selectedMusic first means a later updateStatusView no longer shows any row as
        // playing (status 4).
        viewModel.musicViewModel.selectedMusic = null
        // 停止播放
        viewModel.playerViewModel.pauseAt()
        // 移除轨道
        removeOnlyMusic()
    }

    fun handleItemStatus(entity: CmsEntity?) {
        // 停止播放
        viewModel.playerViewModel.pauseAt()
        // 本地下载完成
        val model = (entity?.status as? CmsStatus.Loaded)?.model as? CmsModel.CmsModelSource
        // Only entries whose status is Loaded with a CmsModelSource model go on; anything else
        // returns after the pause above.
        if (model == null || entity == null) return
        // vm 中的 current music track
        val coat = viewModel.musicViewModel.pendingMusic
        val selectMusic = viewModel.musicViewModel.selectedMusic
        // Tapping the already-selected music whose pending coat has the same durationMs acts as a
        // toggle and clears playback.
        if (selectMusic != null && selectMusic.durationMs == entity.id && coat != null && coat.durationMs == selectMusic.durationMs) {
            clearPlayback()
        } else if (selectMusic != null) {
            when {
                // With a pending coat, the track is built on that coat and selectedMusic is
                // consumed; otherwise the selected music itself is used and playback starts after
                // 1000.
                coat != null -> {
                    addTrack(coat, model, entity)
                    viewModel.musicViewModel.selectedMusic = null
                }
                else -> {
                    addTrack(selectMusic, model, entity)
                    startMusic(1000)
                }
            }
        } else if (coat == null) {
            // Nothing is pending or selected, so the subclass decides how to use the ready model
            // before the default delayed start.
            onModelReady(model, entity)
            startMusic()
        } else {
            // Entries with a positive id are matched against the selected entity by id; a match
            // means the same item was tapped again, so the music is removed.
            if (entity.id > 0) {
                val vmEntity = viewModel.musicViewModel.selectedEntity
                if (vmEntity != null) {
                    // vm中的entity和本次更新的entity id一致
                    if (vmEntity.id == entity.id) {
                        removeOnlyMusic()
                        return
                    }
                }
            }
            // Entries with id 0 or below are matched instead by the model url of the selected
            // entity's Loaded status.
            if (entity.id <= 0) {
                val vmEntity = (viewModel.musicViewModel.selectedEntity?.status as? CmsStatus.Loaded)?.model?.url
                // vm中的entity和本次更新的entity url一致
                val entityUrl = (entity.status as CmsStatus.Loaded).model.url
                if (vmEntity != null && vmEntity == entityUrl) {
                    removeOnlyMusic()
                    return
                }
            }
            // 音轨
            addTrack(coat, model, entity)

            startMusic()
        }
    }

    fun setTitleWithBadge(titleView: TextView, item: CmsEntity) {
        titleView.text = item.title
        // VIP takes priority over coin; an item with both flags shows only the VIP badge.
        if (item.forVip) {
            val drawable = viewModel.getApplication<Application>().resources.getDrawable(R.drawable.ic_video_vip)
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        } else {
            if (item.forCoin) {
                val drawable = viewModel.getApplication<Application>().resources.getDrawable(R.drawable.ic_video_pay)
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    fun setDurationText(durationTv: TextView, item: CmsEntity) {
        val duration = item.preview?.duration ?: 0L
        if (duration == 0L) {
            durationTv.text = "00:00"
        } else {
            // The duration is divided by 1000 before formatting, so 125000 becomes 125; a missing
            // preview or zero duration shows 00:00.
            durationTv.text = TimeFormatter.format((duration / 1000).toInt()).toString()
        }
    }

    fun updateStatusView(statusView: AudioItemStatusView, item: CmsEntity) {
        // Only the selected entity's row is recalculated; every other row keeps whatever status it
        // already had.
        val compareEntity = viewModel.musicViewModel.selectedEntity == item
        val selectedMusic = viewModel.musicViewModel.selectedMusic

        // 4: 播放中
        statusView.status = when {
            compareEntity -> {
                when {
                    selectedMusic == null -> 0
                    // id = 0 说明是本地音乐
                    item.id == 0L -> {
                        val key = DownloadService.resolveLocalPath(selectedMusic.path)
                        if (key == MusicItemKeys.keyOf(item)) {
                            4
                        } else 0
                    }
                    // id 非 0 说明是在线音乐
                    else -> {
                        if (selectedMusic.durationMs == item.id) {
                            4
                        } else 0
                    }
                }
            }
            else -> statusView.status
        }
    }

    /**
     * 设置播放动画 暂停 或 播放动画
     */
    fun updatePlayAnimation(playAnimationIv: ImageView, item: CmsEntity) {
        val compareEntity = viewModel.musicViewModel.selectedEntity == item
        // The ImageView background must be an AnimationDrawable; selected rows animate and all
        // others are stopped.
        val playAnimation = playAnimationIv.background as AnimationDrawable
        if (compareEntity) {
            playAnimation.start()
        } else {
            playAnimation.stop()
        }
    }

    fun bindStatus(helper: BaseViewHolder, statusView: AudioItemStatusView, item: CmsEntity) {
        when (val status = item.status) {
            is CmsStatus.IdleStatus -> {
                // 未下载
                statusView.status = 3
            }
            is CmsStatus.ErrorStatus -> {
                // 下载失败
                statusView.status = 3
            }
            is CmsStatus.Downloading -> {
                // 下载中
                statusView.status = 2
                // Progress is scaled by 100 and truncated, so 0.456 is shown as 45.
                statusView.setProgress((status.progress * 100).toInt())

            }
            is CmsStatus.Loaded -> {
                // 下载完成并读取到内容
                bindLoadingState(helper, item)
            }
        }
    }

    fun bindStatusView(
        statusView: AudioItemStatusView
    ) {
        statusView.apply {
            // A row showing status 4 (playing) clears playback on tap; any other status refreshes
            // and trims the pending track.
            this.setOnClickListener {
                // 4: 播放中
                if (statusView.status == 4) {
                    clearPlayback()
                } else {
                    refreshMusicTrack()
                }
            }
            // Every newly bound status view starts at 3, the same value used for idle and failed
            // downloads.
            this.status = 3
        }
    }

    init {
        // 监听下载状态变化
        viewModel.musicViewModel.currentEntityLiveData.observe(lifecycleOwner) { target ->
            val idx = data.indexOf(target)
            if (idx >= 0) {
                if (target.status is CmsStatus.IdleStatus) {
                    ToastUtils.showToast(R.string.video_res_load_failed)
                }
                // Only the entry this adapter is waiting on is handled, and currentEntity is
                // cleared afterwards so a later emission does not handle it again.
                if (viewModel.musicViewModel.currentEntity == target && target.status is CmsStatus.Loaded) {
                    handleItemStatus(target)
                    viewModel.musicViewModel.currentEntity = null
                } else {
                    // headerLayoutCount is added because adapter positions count header rows
                    // before the data rows.
                    notifyItemChanged(idx + headerLayoutCount)
                }
            }
        }

        // 监听播放 entity 变化
        viewModel.musicViewModel.entityLiveData.observe(lifecycleOwner) { target ->
            playingEntity?.let { playing ->
                // 取消之前
                val idx = data.indexOf(playing)
                if (idx >= 0) {
                    playingEntity = null
                    notifyItemChanged(idx + headerLayoutCount)
                }
            }

            if (target != null) {
                val idx = data.indexOf(target)
                // playingEntity is set only when the target is in this list, so a later change
                // never redraws a row that belongs to another adapter.
                if (idx >= 0) {
                    notifyItemChanged(idx + headerLayoutCount)
                    playingEntity = target
                }
            }
        }

        // 监听 item 点击
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CmsEntity
            val status = item.status
            when {
                status is CmsStatus.IdleStatus || status is CmsStatus.ErrorStatus -> {
                    // 加载错误或未加载
                    selectAudio(item)
                }
                status is CmsStatus.Downloading -> {
                    // 下载中
                    pauseAudio()
                }
                status is CmsStatus.Loaded -> {
                    // Loaded entries go through the overridable onItemStatusClick; the click is
                    // reported for every status, including downloading.
                    onItemStatusClick(view, item)
                }
            }
            // 上报点击
            reportMaterialClick(item.id, item.title, item.model?.url)
        }

        // 初始化
        val selectedMusic = viewModel.musicViewModel.selectedMusic
        // Restoring the earlier selection is skipped while a pending track or an awaited download
        // exists, so the restore cannot run over that work.
        val shouldReset = viewModel.musicViewModel.pendingMusic != null
                || viewModel.musicViewModel.currentEntity != null
        if (selectedMusic != null && !shouldReset) {
            // A durationMs of 0 marks a local selection, found by path key; otherwise the entry is
            // found by comparing its id with durationMs.
            if (selectedMusic.durationMs == 0L) {
                val localSelectedMusic = items.firstOrNull { item ->
                    MusicItemKeys.keyOf(item) == DownloadService.resolveLocalPath(selectedMusic.path)
                }
                if (localSelectedMusic != null) {
                    handleItemStatus(localSelectedMusic)
                }
            } else {
                val onlineSelectedMusic = items.firstOrNull { item -> item.id == selectedMusic.durationMs }
                if (onlineSelectedMusic != null) {
                    // A Downloading entry matches neither branch and is left alone during restore.
                    when (onlineSelectedMusic.status) {
                        is CmsStatus.IdleStatus, is CmsStatus.ErrorStatus -> {
                            // 加载错误或未加载
                            selectAudio(onlineSelectedMusic)
                        }
                        is CmsStatus.Loaded -> {
                            handleItemStatus(onlineSelectedMusic)
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击
     */
    open fun onItemStatusClick(view: View, item: CmsEntity) {
        val status = item.status
        if (status is CmsStatus.Loaded) {
            val model = status.model
            if (model != null) {
                // 点击音乐，先去获取音乐的本地路径
                val localPath = DownloadService.resolveLocalPath(model.url)
                // A loaded entry whose file can no longer be resolved locally is reset to Idle, so
                // the next tap downloads it again; the view's selected state is left unchanged.
                if (localPath == null) {
                    // 音乐文件丢失, 重置状态
                    item.status = CmsStatus.IdleStatus
                    ToastUtils.showToast("music error")
                    return
                } else {
                    // 选中当前的 item
                    handleItemStatus(item)
                }
            }
        }

        // Reached for Loaded entries with a null model as well, so selection toggles even when
        // nothing else happened.
        view.isSelected = !view.isSelected
    }

    fun removeOnlyMusic() {
        // Only sets dismissTask to ONLY_REMOVE_MUSIC; no track is changed inside this adapter.
        viewModel.musicViewModel.dismissTask = EditMusicViewModel.DismissTask.ONLY_REMOVE_MUSIC
    }
}
