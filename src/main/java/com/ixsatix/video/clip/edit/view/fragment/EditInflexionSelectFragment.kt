/*
 * Shows a horizontal list of voice-change presets for the audio element currently selected in the
 * shared edit view model, applies the tapped preset to that element at once, and previews it. When
 * the view is created it reads the current element and removes itself if that element is not an
 * Audio. A tap on an unselected item pauses playback, sets the inflexion through select and
 * setInflexion, which push the element to its matching track, and then restarts the preview.
 * onResume and onPause start and stop the preview, and confirming only logs analytics and closes
 * the panel.
 */
package com.ixsatix.video.clip.edit.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.ResourceUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.CenterLinearLayoutManager
import com.ixsatix.video.clip.edit.model.media.Inflexion
import com.ixsatix.video.clip.edit.model.media.element.audio.Audio
import com.ixsatix.video.clip.edit.model.media.element.audio.Music
import com.ixsatix.video.clip.edit.model.media.element.audio.Record
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainCommonVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipCommonVideo
import com.ixsatix.video.clip.edit.view.TransitionDecoration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import com.ixsatix.xplayer.instruction.XAudioInstruction
import kotlinx.android.synthetic.main.fragment_edit_inflexion_select.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EditInflexionSelectFragment : Fragment() {

    /**
     * Scoped to the activity, so currentElement, the tracks and the helpers are the same ones the
     * editor and its other panels use.
     */
    private val viewModel: EditViewModel by activityViewModels()

    /**
     * name and icon are resource ids; a null type means no voice effect.
     */
    data class Item(val name: Int, val icon: Int, val type: Int?)

    /**
     * List order fixes adapter positions and selectedIndex; the first entry, with a null type,
     * stands for no effect.
     */
    private val items = listOf(
            Item(R.string.video_clip_audio_inflexion_none, R.drawable.select_audio_none, null),
            Item(R.string.video_clip_audio_inflexion_uncle, R.drawable.select_audio_uncal, XAudioInstruction.XVoxType.MAN.value),
            Item(R.string.video_clip_audio_inflexion_robot, R.drawable.select_audio_robot, XAudioInstruction.XVoxType.ROBOT.value),
            Item(R.string.video_clip_audio_inflexion_echo, R.drawable.select_audio_echo, XAudioInstruction.XVoxType.CANYON_ECHO.value),
            Item(R.string.video_clip_audio_inflexion_fat, R.drawable.select_audio_fat, XAudioInstruction.XVoxType.FAT_NERD.value),
            Item(R.string.video_clip_audio_inflexion_minions, R.drawable.select_audio_minions, XAudioInstruction.XVoxType.MINIONS.value),
            Item(R.string.video_clip_audio_inflexion_avalokitesvara, R.drawable.select_audio_bothhisattva, XAudioInstruction.XVoxType.GUANYIN.value),
            Item(R.string.video_clip_audio_inflexion_giant, R.drawable.select_audio_giant, XAudioInstruction.XVoxType.GIANT_MAN.value)
    )

    /**
     * Index into items, written by select and read by confirm for its analytics label.
     */
    private var selectedIndex = 0

    /**
     * Assigned in onViewCreated only when the current element is an Audio; binding, preview and
     * confirm all read it, so it must be set before any of them run.
     */
    private lateinit var audio: Audio

    private val adapter = object : BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_audio_inflexion, items) {
        override fun convert(holder: BaseViewHolder, item: Item) {
            holder.setText(R.id.tv_name, item.name)
            holder.setImageResource(R.id.giv_inflexion, item.icon)
            // The highlight comes from the audio's current inflexion, not from selectedIndex; a
            // null inflexion matches the none entry, whose type is also null.
            holder.itemView.isSelected = audio.inflexion?.type == item.type
        }
    }

    /**
     * Playhead time captured when the panel opens; pause always returns the player here.
     */
    private var currentTime = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_inflexion_select, container, false)
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val audio = viewModel.currentElement as? Audio
        if (audio == null) {
            dismiss()
            return
        }
        this.audio = audio

        panelView.layoutParams.height = viewModel.coverHelper.clipWidth
        currentTime = viewModel.currentTime

        recyclerView.layoutManager = CenterLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(TransitionDecoration(context))
        recyclerView.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->
            if (view.isSelected) {
                return@setOnItemClickListener
            }
            pause()
            val item = adapter.getItem(position) as Item
            VideoClipAnalytics.trackVoiceChangerAction("变声效果点击", getString(item.name))
            select(position)
            recyclerView.smoothScrollToPosition(position)
            start()
        }

        // Tapping the root view also confirms; the preset has already been applied by the item
        // tap.
        view.setOnClickListener { confirm() }

        confirmButton.setOnClickListener { confirm() }

        // indexOfFirst gives -1 when the audio's type is not in the list, and maxOf clamps that to
        // 0, the none entry. update is false, so opening the panel only scrolls and neither
        // rewrites the inflexion nor logs.
        select(maxOf(0, items.indexOfFirst { it.type == audio.inflexion?.type  }), false)
    }

    private fun confirm() {
        // Only these four subtypes log a material event; for any other Audio, only the action
        // event below is sent.
        when (audio) {
            is Music -> {
                VideoClipAnalytics.trackVoiceChangerMaterialAdded(ResourceUtils.getString(context, R.string.video_clip_audio))
            }
            is Record -> {
                VideoClipAnalytics.trackVoiceChangerMaterialAdded(ResourceUtils.getString(context, R.string.video_clip_record))
            }
            is MainCommonVideo -> {
                VideoClipAnalytics.trackVoiceChangerMaterialAdded(ResourceUtils.getString(context, R.string.video_clip_clip))
            }
            is PipCommonVideo -> {
                VideoClipAnalytics.trackVoiceChangerMaterialAdded(ResourceUtils.getString(context, R.string.video_clip_picture))
            }
        }
        VideoClipAnalytics.trackVoiceChangerAction("打钩", getString(items[selectedIndex].name))
        dismiss()
    }

    private fun dismiss() {
        // Runs before the fragment removes itself with the slide animations.
        viewModel.materialHelper.restoreAt(R.string.video_clip_inflexion_add)
        parentFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down).remove(this).commit()
    }

    private fun select(index: Int, update: Boolean = true) {
        selectedIndex = index

        if (update) {
            val type = items[index].type
            val name = getString(items[index].name)
            setInflexion(type, name)
            // Rebinds every row so that the highlight in convert follows the new inflexion.
            adapter.notifyDataSetChanged()
        }

        // Posting defers the scroll until the list has been laid out, which matters for the first
        // call from onViewCreated.
        recyclerView.post { recyclerView.smoothScrollToPosition(index) }
    }

    private fun setInflexion(type: Int?, title: String) {
        // A null type clears the effect; any other type is wrapped in a new Inflexion.
        audio.inflexion = type?.let { Inflexion(it) }
        // The matching track's update receives the changed element; for an Audio of any other
        // subtype, only the field is changed.
        when (val target = audio) {
            is Music -> {
                viewModel.musicTrack.update(target)
                VideoClipAnalytics.videoFunTabClick(getString(R.string.video_clip_audio), getString(R.string.video_clip_audio_inflexion), title)
            }
            is Record -> {
                viewModel.recordTrack.update(target)
                VideoClipAnalytics.videoFunTabClick(getString(R.string.video_clip_record), getString(R.string.video_clip_audio_inflexion), title)
            }
            is MainCommonVideo -> {
                viewModel.mainTrack.update(target)
                VideoClipAnalytics.videoFunTabClick(getString(R.string.video_clip_clip), getString(R.string.video_clip_audio_inflexion), title)
            }
            is PipCommonVideo -> {
                viewModel.pipTrack.update(target)
                VideoClipAnalytics.videoFunTabClick(getString(R.string.video_clip_picture), getString(R.string.video_clip_audio_inflexion), title)
            }
        }
    }

    // Previews the audio's own range after a short delay
    private fun start() {
        // Launched in the view's lifecycle scope, so a pending start is cancelled once the view is
        // destroyed; playback covers audio.start to audio.end and begins at audio.start.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(400)
            viewModel.playerHelper.start(audio.start, audio.end, audio.start)
        }
    }

    // Returns the preview to the time the panel was opened at
    fun pause() {
        // Uses the time captured when the panel opened, not the position where playback stopped.
        viewModel.playerHelper.pauseAt(currentTime)
    }

    companion object {

        /**
         * Takes no arguments; all state comes from the activity-scoped view model.
         */
        fun newInstance(): EditInflexionSelectFragment {
            return EditInflexionSelectFragment()
        }

    }

}
