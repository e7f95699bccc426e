/*
 * Shows the sound entries of one tab and turns taps into download, play, replace or remove actions
 * on the shared EditViewModel. Selection state lives in viewModel.audioHelper: pendingEntity is
 * the entity waiting to download, currentEntity is the one playing, and selectedMusic is the Music
 * placed on viewModel.musicTrack. A tap on an idle entry makes it pending and starts its download.
 * When itemChanged reports it as Loaded, playOrDownload adds a new sound or swaps the existing one
 * through setPlayingMusic, which then previews it after a short delay. Observers on itemChanged
 * and currentEntityData redraw only the affected rows, and convert rebuilds each row from the
 * entity's LoadState.
 */
package com.ixsatix.video.clip.edit.view.fragment.sound

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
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
import com.ixsatix.video.clip.music.view.AudioItemStatusView
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditSoundAdapter(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val currentTime: Long,
    private val viewModel: EditViewModel,
    private val tabPosition: Int,
    items: List<CmsEntity>
) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_edit_sound_select, items) {

    /**
     * Row last highlighted by the currentEntityData observer, kept so that row can be redrawn
     * plainly when a different entity becomes current.
     */
    private var selectedEntity: CmsEntity? = null

    init {
        // Entities from other tabs are not in this adapter's data, so indexOf gives -1 and the
        // update is ignored.
        viewModel.audioHelper.itemChanged.observe(lifecycleOwner) { entity ->
            val position = data.indexOf(entity)
            if (position < 0) return@observe

            // An Empty status after a change is treated as a failed load; the row is still redrawn
            // below because it cannot be ready.
            if (entity.status == LoadState.Empty) {
                showToast(R.string.video_res_load_failed)
            }

            // Only the entity the user last tapped to download starts playing once loaded.
            // Clearing pending afterwards keeps later updates for it from playing it again.
            val isReady = viewModel.audioHelper.pendingEntity == entity && entity.status is LoadState.Loaded

            if (isReady) {
                playOrDownload(entity)
                viewModel.audioHelper.setPendingEntity(null)
            } else {
                // Adapter positions include header views, so the data index is shifted by
                // headerLayoutCount.
                notifyItemChanged(position + headerLayoutCount)
            }
        }

        // The old highlighted row is cleared first and the new one redrawn after, so at most one
        // row is tracked; a null entity only clears.
        viewModel.audioHelper.currentEntityData.observe(lifecycleOwner) { entity ->
            selectedEntity?.let {
                val position = data.indexOf(it)
                if (position >= 0) {
                    this@EditSoundAdapter.selectedEntity = null
                    notifyItemChanged(position + headerLayoutCount)
                }
            }

            entity?.let {
                val position = data.indexOf(it)
                if (position >= 0) {
                    notifyItemChanged(position + headerLayoutCount)
                    this@EditSoundAdapter.selectedEntity = it
                }
            }
        }

        // Muting removes the currently selected sound from the track.
        viewModel.mutedObservable.observe(lifecycleOwner) {
            if (it) {
                removeCurrentMusic()
            }
        }

        setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as CmsEntity

            // Idle or Empty starts a download, Loading cancels it, and Loaded toggles playback.
            when (val status = entity.status) {
                is LoadState.Empty, is LoadState.Idle -> refreshEntity(entity)
                is LoadState.Loading -> deselectEntity(entity)
                is LoadState.Loaded -> toggleSelection(view, entity)
            }

            // The fragment passes its position plus one, so subtracting one indexes soundTabs with
            // the fragment's own tab index.
            val tabName = viewModel.audioHelper.soundTabs[tabPosition - 1].name
            VideoClipAnalytics.videoMaterialClick(entity.id, entity.title, entity.model?.url, "剪辑_音效", tabName)
        }
    }

    /**
     * Cancels the previous pending download only while it is unfinished; a pending entity that is
     * already Loaded is left alone.
     */
    private fun dropPendingEntity() {
        if (viewModel.audioHelper.pendingEntity == null) return

        if (viewModel.audioHelper.pendingEntity?.status is LoadState.Loaded) return

        viewModel.audioHelper.removeDownload(viewModel.audioHelper.pendingEntity!!)
    }

    private fun toggleSelection(view: View, entity: CmsEntity) {
        // Flips the row's look at once; the next rebind in bindDuration resets it and
        // bindPlayAnimation sets it again.
        view.isSelected = !view.isSelected

        playOrDownload(entity)
    }

    /**
     * Only one download is pending at a time, so any unfinished previous one is dropped before the
     * new one is queued.
     */
    private fun refreshEntity(entity: CmsEntity) {
        dropPendingEntity()

        viewModel.audioHelper.setPendingEntity(entity)
        viewModel.audioHelper.addDownload(entity)
    }

    private fun playSound(resource: CachedResource.MediaResource, entity: CmsEntity) {
        // A fresh sound is placed at the editor time given when the fragment was created.
        val music = viewModel.musicTrack.createMusic(resource, currentTime, entity.title, Music.Type.TYPE_SOUND)

        setPlayingMusic(music, entity)
    }

    private fun startPlayback(element: Element) {
        lifecycleOwner.lifecycleScope.launch {
            // Give the track a moment before previewing the new element
            delay(400)

            viewModel.playerHelper.start(element.start, element.end, element.start)
        }
    }

    /**
     * Used when a sound is already selected: a copy of it takes the new resource and title and
     * passes the existing music's duration.
     */
    private fun playMusicFromSource(music: Music, resource: CachedResource.MediaResource, entity: CmsEntity) {
        val m = viewModel.musicTrack.cloneMusic(
            music,
            resource,
            entity.title,
            music?.duration,
            Music.Type.TYPE_SOUND
        )

        setPlayingMusic(m, entity)
    }

    /**
     * Setting the current entity fires currentEntityData, which redraws the old and new rows
     * before the delayed preview starts.
     */
    private fun setPlayingMusic(music: Music, entity: CmsEntity) {
        viewModel.audioHelper.setSelectedMusic(music)
        viewModel.audioHelper.setCurrentEntity(entity)

        startPlayback(music)
    }

    /**
     * Does nothing when no sound is selected; otherwise it takes the music off the track and
     * clears both the entity and the music selection.
     */
    private fun removeCurrentMusic() {
        if (viewModel.audioHelper.selectedMusic != null) {
            viewModel.musicTrack.remove(viewModel.audioHelper.selectedMusic!!)

            viewModel.audioHelper.setCurrentEntity(null)
            viewModel.audioHelper.setSelectedMusic(null)
        }
    }

    private fun finishSelection() {
        viewModel.playerHelper.pauseAt()

        confirmIfLongEnough()
    }

    private fun confirmIfLongEnough() {
        // Nothing happens without a selected sound. A duration under 30 shows a toast instead of
        // confirming, and confirming only reaches the host when the owner is an EditSoundFragment.
        viewModel.audioHelper.selectedMusic?.let {
            if (it.duration < 30) {
                showToast(R.string.video_clip_music_unslide)
                return
            }

            (lifecycleOwner as? EditSoundFragment)?.confirm()
        }
    }

    /**
     * Order matters: bindStatusView sets the default status, and bindDuration then overwrites it
     * and resets selection before applying the play state for Loaded items.
     */
    override fun convert(helper: BaseViewHolder, item: CmsEntity) {
        bindStatusView(helper)
        bindDuration(helper, item)
        bindTitle(helper, item)
    }

    private fun bindStatusView(helper: BaseViewHolder) {
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)

        statusView.setOnClickListener {
            // Taps are ignored while the status view is in state 4; otherwise playback pauses and
            // the selection is confirmed if it is long enough.
            if (statusView.status == 4) {
                return@setOnClickListener
            }

            finishSelection()
        }

        // Every bind starts from status 3, which bindDuration may replace according to the load
        // state.
        statusView.status = 3
    }

    private fun bindTitle(helper: BaseViewHolder, item: CmsEntity) {
        val titleView = helper.getView<TextView>(R.id.titleView)

        titleView.text = item.title
        // When both flags are set, the VIP icon wins over the coin icon.
        if (item.forVip) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                context.resources.getDrawable(R.drawable.ic_video_vip),
                null
            )
        } else if (item.forCoin) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                context.resources.getDrawable(R.drawable.ic_video_pay),
                null
            )
        } else {
            // Rows are recycled, so an icon left from an earlier item must be cleared.
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Tapping an entry while it loads cancels it, and it stops being pending if it was.
     */
    private fun deselectEntity(entity: CmsEntity) {
        if (viewModel.audioHelper.pendingEntity == entity) {
            viewModel.audioHelper.setPendingEntity(null)
        }

        viewModel.audioHelper.removeDownload(entity)
    }

    private fun bindDuration(helper: BaseViewHolder, item: CmsEntity) {
        val durationTv = helper.getView<TextView>(R.id.durationTv)

        val totalDuration = item.preview?.duration ?: 0L

        // Whole thousands are passed to formatDuration, for example 65500 becomes 65; a missing
        // preview or zero gives "00:00".
        durationTv.text =
            if (totalDuration == 0L) "00:00" else DateUtils.formatDuration((totalDuration / 1000).toInt())
                .toString()

        helper.setVisible(R.id.playView, false)
        helper.itemView.isSelected = false

        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)

        when (val status = item.status) {
            is LoadState.Empty, is LoadState.Idle -> statusView.status = 3
            is LoadState.Loading -> {
                statusView.status = 2
                // Progress is multiplied by 100 and truncated, so 0.427 shows as 42.
                statusView.setProgress((status.progress * 100).toInt())
            }

            is LoadState.Loaded -> {
                bindPlayAnimation(helper, item)
            }
        }
    }

    /**
     * Playback is paused first. Without a loaded media resource it stops there; otherwise it adds
     * a new sound, removes the current one if the same entity is tapped again, or replaces the
     * current sound.
     */
    private fun playOrDownload(entity: CmsEntity) {
        viewModel.playerHelper.pauseAt()

        val status = entity.status
        val resource =
            (if (status is LoadState.Loaded) status.model else null) as? CachedResource.MediaResource
                ?: return

        val selectedMusic = viewModel.audioHelper.selectedMusic
        if (selectedMusic == null) {
            playSound(resource, entity)
            return
        }

        // Tapping the entity that is already playing again works as a toggle off.
        if (viewModel.audioHelper.currentEntity?.id == entity.id) {
            removeCurrentMusic()
            return
        }

        playMusicFromSource(selectedMusic, resource, entity)
    }

    private fun bindPlayAnimation(helper: BaseViewHolder, item: CmsEntity) {
        val statusView = helper.getView<AudioItemStatusView>(R.id.statusView)

        val selected = item == viewModel.audioHelper.currentEntity
        // The playing row shows status 0; other rows keep the status set earlier in the bind.
        statusView.status = if (selected) 0 else statusView.status

        val playAnimationView = helper.getView<ImageView>(R.id.playAnimationView)
        // The background must be an AnimationDrawable, or this cast throws.
        val animationDrawable = playAnimationView.background as AnimationDrawable

        if (selected) {
            animationDrawable.start()
        } else {
            animationDrawable.stop()
        }

        helper.itemView.isSelected = selected
        helper.setVisible(R.id.playView, selected)
    }
}
