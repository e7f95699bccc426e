/*
 * Shows a list of music entities on an edit screen and turns taps on them into downloads, playback
 * and changes to the music track, all through EditViewModel's audioHelper, playerHelper and
 * musicTrack. The adapter observes LiveData from the view model: item load-state changes, current
 * time, current entity and mute. It redraws a changed row at its data index plus the header count.
 * A tap on an idle or failed row starts a download and marks the entity pending; once the item
 * observer sees it Loaded, it plays it and clears the pending mark. Each row's wave view gets a
 * WaveListener that pauses, redraws the start time and restarts playback as the user drags.
 */
package com.ixsatix.video.clip.edit.view.fragment.music

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.music.view.AudioItemStatusView
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * currentTime is the start used when the first music is created, and the pause point when no music
 * is selected; tabPosition picks the analytics tab name.
 */
class EditMusicAdapter(
        private val context: Context,
        private val lifecycleOwner: LifecycleOwner,
        private val currentTime: Long,
        private val viewModel: EditViewModel,
        private val tabPosition: Int,
        entities: List<CmsEntity>
) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_edit_music_select, entities) {
    /**
     * Row last highlighted from currentEntityData, kept so that row can be redrawn unhighlighted
     * when the current entity changes.
     */
    private var selectedEntity: CmsEntity? = null

    init {
        viewModel.audioHelper.itemChanged.observe(lifecycleOwner, Observer { item ->
            val position = data.indexOf(item)
            if (position >= 0) {
                if (item.status == LoadState.Empty) {
                    showToast(R.string.video_res_load_failed)
                }
                val pendingEntity = viewModel.audioHelper.pendingEntity
                // A pending entity that has finished loading is played rather than only redrawn,
                // and its pending mark is then cleared so a later change to it does not play it
                // again.
                if (pendingEntity == item && item.status is LoadState.Loaded) {
                    playMusic(item)
                    viewModel.audioHelper.setPendingEntity(null)
                } else {
                    // Adapter positions count header views, so the data index must be offset by
                    // headerLayoutCount.
                    notifyItemChanged(position + headerLayoutCount)
                }
            }
        })
        // Every time tick redraws only the current entity's row, so its playing views are bound
        // again while other rows stay untouched.
        viewModel.currentTimeObservable.observe(lifecycleOwner, Observer {
            val currentEntity = viewModel.audioHelper.currentEntity
            if (currentEntity != null) {
                val position = data.indexOf(currentEntity)
                if (position >= 0) {
                    notifyItemChanged(position + headerLayoutCount)
                }
            }
        })
        viewModel.audioHelper.currentEntityData.observe(lifecycleOwner, Observer { target ->
            val entity = selectedEntity
            // The previous highlight is cleared before the new target is marked; selectedEntity
            // stays set if that entity is no longer in the list.
            if (entity != null) {
                val position = data.indexOf(entity)
                if (position >= 0) {
                    selectedEntity = null
                    notifyItemChanged(position + headerLayoutCount)
                }
            }
            if (target != null) {
                val position = data.indexOf(target)
                if (position >= 0) {
                    notifyItemChanged(position + headerLayoutCount)
                    selectedEntity = target
                }
            }
        })
        viewModel.mutedObservable.observe(lifecycleOwner, Observer {
            if (it) {
                removeMusicTrack()
            }
        })
        setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as CmsEntity
            val state = entity.status
            // Idle or failed rows start a download, a loading row cancels it, and a loaded row
            // toggles playback.
            if (state is LoadState.Empty || state is LoadState.Idle) {
                selectEntity(entity)
            } else if (state is LoadState.Loading) {
                deselectEntity(entity)
            } else if (state is LoadState.Loaded) {
                toggleItem(view, entity)
            }
            // Tab 0 has a fixed name; other tabs are offset by one into musicTabs, e.g.
            // tabPosition 2 reads musicTabs[1].
            val tabName = if (tabPosition == 0) "本地音乐" else viewModel.audioHelper.musicTabs[tabPosition - 1].name
            VideoClipAnalytics.videoMaterialClick(entity.id, entity.title, entity.model?.url, "剪辑_音乐", tabName)
        }
    }

    /**
     * Clears the pending mark only if it belongs to this entity, then drops its download.
     */
    private fun deselectEntity(entity: CmsEntity) {
        if (viewModel.audioHelper.pendingEntity == entity) {
            viewModel.audioHelper.setPendingEntity(null)
        }
        viewModel.audioHelper.removeDownload(entity)
    }

    /**
     * A pending entity that is already Loaded is left alone; an unfinished one has its download
     * removed before a new entity becomes pending.
     */
    private fun resetPendingSelection() {
        val pendingEntity = viewModel.audioHelper.pendingEntity
        if (pendingEntity != null) {
            if (pendingEntity.status is LoadState.Loaded) {
                return
            }
            viewModel.audioHelper.removeDownload(viewModel.audioHelper.pendingEntity!!)
        }
    }

    private fun playMusic(cmsEntity: CmsEntity) {
        viewModel.playerHelper.pauseAt()
        // Only a Loaded status whose model is a MediaResource yields a resource; any other case
        // leaves playback paused and changes nothing else.
        val resource = cmsEntity.status.let {
            if (it is LoadState.Loaded) it.model else null
        } as? CachedResource.MediaResource
        if (resource != null) {
            val selectedMusic = viewModel.audioHelper.selectedMusic
            if (selectedMusic == null) {
                addTrackFromModel(resource, cmsEntity)
            } else {
                val nextEntity = viewModel.audioHelper.currentEntity
                // Tapping the entity that is already current removes its track, so a second tap on
                // a loaded row turns it off.
                if (nextEntity != null && nextEntity.id == cmsEntity.id) {
                    removeMusicTrack()
                } else {
                    addMusicTrack(selectedMusic, resource, cmsEntity)
                }
            }
        }
    }

    private fun seekToItem(element: Element) {
        // Runs in the owner's lifecycleScope, so it is cancelled with the owner; after the delay
        // it plays from the element's start to its end.
        lifecycleOwner.lifecycleScope.launch {
            delay(400)
            viewModel.playerHelper.start(element.start, element.end, element.start)
        }
    }

    /**
     * The wave listener is attached once per created holder, not on every bind.
     */
    override fun onCreateDefViewHolder(viewGroup: ViewGroup?, viewType: Int): BaseViewHolder {
        val createDefViewHolder = super.onCreateDefViewHolder(viewGroup, viewType)
        val waveView = createDefViewHolder.getView<EditMusicWaveView>(R.id.waveView)
        val startTimeTv = createDefViewHolder.getView<TextView>(R.id.startTimeTv)
        waveView.listener = WaveListener(startTimeTv, waveView, this)
        return createDefViewHolder
    }

    override fun convert(helper: BaseViewHolder, item: CmsEntity) {
        // Order matters: bindStatusView sets the default status, and bindDuration then resets the
        // layout and overrides the status from the load state.
        bindStatusView(helper)
        bindDuration(helper, item)
        bindTitle(helper, item)
    }

    private fun bindStatusView(helper: BaseViewHolder) {
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)
        statusView.setOnClickListener {
            // Taps are ignored while the status view reports 4; any other status pauses and
            // confirms the selection.
            if(statusView.getStatus() == 4) return@setOnClickListener
            resetAndConfirm()
        }
        statusView.setStatus(3)
    }

    private fun bindTitle(helper: BaseViewHolder, item: CmsEntity) {
        val titleView = helper.getView<TextView>(R.id.titleView)
        titleView.text = item.title
        // A VIP entity shows the VIP icon even if it is also paid; otherwise the drawable is
        // cleared because the view may be recycled.
        when {
            item.forVip -> {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.drawable.ic_video_vip), null)
            }
            item.forCoin -> {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.drawable.ic_video_pay), null)
            }
            else -> {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    private fun bindDuration(helper: BaseViewHolder, item: CmsEntity) {
        val durationTv1 = helper.getView<TextView>(R.id.durationTv1)
        val itemDuration = item.preview?.duration ?: 0L
        // Duration is in milliseconds and formatted in whole seconds, e.g. 125000 becomes 125; a
        // missing preview shows "00:00".
        durationTv1.text = if (itemDuration == 0L) "00:00" else DateUtils.formatDuration((itemDuration / 1000).toInt()).toString()
        durationTv1.visibility = View.VISIBLE
        val durationTv2 = helper.getView<TextView>(R.id.durationTv2)
        durationTv2.text = durationTv1.text
        // Every row is first reset to its non-playing look because holders are reused;
        // bindPlayingState reveals these views for the current entity.
        helper.setVisible(R.id.playView, false)
        helper.setVisible(R.id.bottomView, false)
        helper.setVisible(R.id.timeView, false)
        helper.itemView.isSelected = false
        updateTitleLayout(false, helper)
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)
        val state = item.status
        if (state is LoadState.Empty || state is LoadState.Idle) {
            statusView.setStatus(3)
        } else if (state is LoadState.Loading) {
            statusView.setStatus(2)
            // Progress is scaled to a whole percent, e.g. 0.425 gives 42.
            statusView.setProgress((state.progress * 100).toInt())

        } else if (state is LoadState.Loaded) {
            bindPlayingState(helper, item)
        }
    }

    private fun bindPlayingState(helper: BaseViewHolder, cmsEntity: CmsEntity) {
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)
        val isPlaying = cmsEntity == viewModel.audioHelper.currentEntity
        // Rows that are not current keep the status already on the view, which during convert is
        // the 3 set by bindStatusView.
        statusView.setStatus(if (isPlaying) 0 else statusView.getStatus())
        val animationView = helper.getView<ImageView>(R.id.playAnimationView)
        // The play animation view's background must be an AnimationDrawable, or this cast throws.
        val animationDrawable: AnimationDrawable = animationView.background as AnimationDrawable
        val waveView = helper.getView<EditMusicWaveView>(R.id.waveView)
        if (isPlaying) {
            // Only the current row's wave view is bound to the view model.
            waveView.bindViewModel(viewModel)
            animationDrawable.start()
        } else {
            animationDrawable.stop()
        }
        updateTitleLayout(isPlaying, helper)
        helper.itemView.isSelected = isPlaying
        helper.setVisible(R.id.playView, isPlaying)
        helper.setVisible(R.id.bottomView, isPlaying)
        helper.setVisible(R.id.timeView, isPlaying)
        helper.setVisible(R.id.durationTv1, !isPlaying)
    }

    private fun updateTitleLayout(isPlaying: Boolean, helper: BaseViewHolder) {
        val titleLayout = helper.getView<LinearLayout>(R.id.titleLayout)
        val layoutParams = titleLayout.layoutParams as ConstraintLayout.LayoutParams
        // While playing, the title is pinned to the parent's bottom with no top margin; otherwise
        // the bottom constraint is removed and a 15dp top margin is used.
        layoutParams.bottomToBottom = if (isPlaying) ConstraintSet.PARENT_ID else ConstraintSet.UNSET
        layoutParams.topMargin = if (isPlaying) dpToPixels(0) else dpToPixels(15)
    }

    private fun toggleItem(view: View, cmsEntity: CmsEntity) {
        // The selected flag is flipped before playMusic, and the wave view is cleared only when
        // the row ends up unselected.
        view.isSelected = !view.isSelected
        playMusic(cmsEntity)
        if (!view.isSelected) {
            view.findViewById<EditMusicWaveView>(R.id.waveView).clear()
        }
    }

    /**
     * Does nothing when no music is selected; otherwise removes it from the track and clears both
     * the current entity and the selected music.
     */
    private fun removeMusicTrack() {
        if (viewModel.audioHelper.selectedMusic != null) {
            viewModel.musicTrack.remove(viewModel.audioHelper.selectedMusic!!)
            viewModel.audioHelper.setCurrentEntity(null)
            viewModel.audioHelper.setSelectedMusic(null)
        }
    }

    private fun selectEntity(item: CmsEntity) {
        // The old pending download is dropped first so the new entity can take the pending slot.
        resetPendingSelection()
        viewModel.audioHelper.setPendingEntity(item)
        viewModel.audioHelper.addDownload(item)
    }

    private fun addMusicTrack(selectedMusic: Music, resource: CachedResource.MediaResource, item: CmsEntity) {
        // The replacement music is built by cloning the selected one with the new resource and
        // title, passing the selected music's duration.
        selectMusic(viewModel.musicTrack.cloneMusic(selectedMusic, resource, item.title, selectedMusic?.duration), item)
    }

    private fun addTrackFromModel(resource: CachedResource.MediaResource, cmsEntity: CmsEntity) {
        // The first music is created at the adapter's currentTime.
        val music = viewModel.musicTrack.createMusic(resource, currentTime, cmsEntity.title)
        selectMusic(music, cmsEntity)
    }

    /**
     * Selected music and current entity are set before playback is scheduled over the music's
     * range.
     */
    private fun selectMusic(music: Music, cmsEntity: CmsEntity) {
        viewModel.audioHelper.setSelectedMusic(music)
        viewModel.audioHelper.setCurrentEntity(cmsEntity)
        seekToItem(music)
    }

    private fun resetAndConfirm() {
        viewModel.playerHelper.pauseAt()
        confirmMusicSelection()
    }

    private fun confirmMusicSelection() {
        if (viewModel.audioHelper.selectedMusic != null) {
            val duration = viewModel.audioHelper.selectedMusic?.duration
            // A selected music with a duration below 30 is removed instead of confirmed; the
            // current element is cleared and sound loading is set to true.
            if ((duration ?: throw NullPointerException()) < 30) {
                removeMusicTrack()
                viewModel.currentElement = null
                viewModel.audioHelper.setSoundLoading(true)
                return
            }
            // Confirmation goes to the owning fragment when it is one of the two music fragments;
            // for any other owner nothing happens.
            val fragment = lifecycleOwner
            if (fragment is EditMusicOnlineFragment) {
                fragment.confirm()
            } else if (fragment is EditMusicLocalFragment) {
                fragment.confirm()
            }
        }
    }
    
    class WaveListener(private val startTimeTv: TextView, private val waveView: EditMusicWaveView, private val adapter: EditMusicAdapter) : EditMusicWaveView.WaveTouchListener {
        override fun onTouchDown(music: Music) {
            // Pauses at the selected music's start, or at the adapter's currentTime when no music
            // is selected.
            val currentTime = if (adapter.viewModel.audioHelper.selectedMusic != null) adapter.viewModel.audioHelper.selectedMusic!!.start else adapter.currentTime
            adapter.viewModel.playerHelper.pauseAt(currentTime)
        }

        override fun onTouchMove(music: Music) {
            // selfStart is in milliseconds, e.g. 65000 is shown as 65 seconds.
            startTimeTv.text = DateUtils.formatDuration((music.selfStart / 1000).toInt()).toString()
        }

        override fun onTouchUp(music: Music) {
            // On release the music is removed from the track and playback restarts after the delay
            // over its range.
            adapter.viewModel.musicTrack.removeMusic(music)
            adapter.seekToItem(music)
        }

        override fun onSingleTap() {
            // A single tap stops playback, removes the music track and clears the wave.
            adapter.viewModel.playerHelper.pauseAt()
            adapter.removeMusicTrack()
            waveView.clear()
        }
    }
}
