/*
 * Shows a horizontal list of voice-change presets for the editor's current element, applies a
 * preset as soon as it is picked, and replays that element so the effect can be heard. On open it
 * reads the element from the shared EditViewModel and closes itself at once if the element has no
 * AudioCapability. Each pick does the same steps in order: it pauses back at the time captured on
 * open, sends the VoxType to the view model for that kind of element, redraws the list and
 * restarts playback of the element after a short delay. Tapping confirm or the background logs
 * analytics, records a history entry and removes the fragment.
 */
package com.ixsatix.video.clip.edit.view.panel

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.core.ResourceUtils
import com.ixsatix.painter.editor.model.clip.VoxType
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.CenterLinearLayoutManager
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.audio.MusicCoat
import com.ixsatix.video.clip.edit.coat.element.audio.RecordCoat
import com.ixsatix.video.clip.edit.coat.element.capability.AudioCapability
import com.ixsatix.video.clip.edit.coat.element.animated.ClipElement
import com.ixsatix.video.clip.edit.coat.element.media.ImageElement
import com.ixsatix.video.clip.edit.view.panel.transition.TransitionDecoration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditVoxSelectBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * @description 声音效果
 */
class EditVoxFragment : Fragment(R.layout.fragment_edit_vox_select) {

    private val viewModel: EditViewModel by activityViewModels()

    private val binding: FragmentEditVoxSelectBinding by viewBinding(CreateMethod.BIND)

    /**
     * Set once in onViewCreated. If it is null, start does nothing, and the apply and analytics
     * branches match no case.
     */
    private var audioCapability: AudioCapability? = null

    /**
     * Player position captured when the panel opened. pause always seeks back here, so previews
     * leave the playhead where the user left it.
     */
    private var currentTime: Long = 0

    /**
     * Only confirm reads this, for analytics. The highlighted row comes from the element's
     * voxType, not from this index.
     */
    private var selectedIndex = 0

    /**
     * The order of this list fixes the adapter positions. Each type is an enum ordinal, which
     * createVoxType turns back into a VoxType.
     */
    private val items = listOf(
        VoxItem(R.string.video_clip_audio_inflexion_none, R.drawable.select_audio_none, VoxType.DEFAULT.ordinal),
        VoxItem(R.string.video_clip_audio_inflexion_uncle, R.drawable.select_audio_uncal, VoxType.MAN.ordinal),
        VoxItem(R.string.video_clip_audio_inflexion_robot, R.drawable.select_audio_robot, VoxType.ROBOT.ordinal),
        VoxItem(R.string.video_clip_audio_inflexion_fat, R.drawable.select_audio_fat, VoxType.FAT_NERD.ordinal),
        VoxItem(R.string.video_clip_audio_inflexion_minions, R.drawable.select_audio_minions, VoxType.MINIONS.ordinal),
        VoxItem(R.string.video_clip_audio_inflexion_avalokitesvara, R.drawable.select_audio_bothhisattva, VoxType.GUANYIN.ordinal),
        VoxItem(R.string.video_clip_audio_inflexion_giant, R.drawable.select_audio_giant, VoxType.GIANT_MAN.ordinal)
    )

    private val adapter = object : BaseQuickAdapter<VoxItem, BaseViewHolder>(R.layout.item_audio_voxtype, items) {
        override fun convert(holder: BaseViewHolder, item: VoxItem) {
            holder.setText(R.id.tv_name, item.name)
            holder.setImageResource(R.id.giv_inflexion, item.icon)
            // A row is highlighted when the element's current voxType ordinal equals the row's
            // type. So rows repaint correctly only after the type has been applied and
            // notifyDataSetChanged has run.
            holder.itemView.isSelected = audioCapability?.voxType?.ordinal == item.type
        }
    }

    data class VoxItem(
        @StringRes val name: Int,
        @DrawableRes val icon: Int,
        val type: Int?
    ) {
        override fun toString(): String = "Item(name=$name, icon=$icon, type=$type)"
    }

    companion object {

        fun newInstance(): EditVoxFragment {
            return EditVoxFragment()
        }

        const val ACTION_TYPE = "变声效果点击"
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
        // Only elements with AudioCapability can take a vox type, so other elements close the
        // panel before any view setup.
        audioCapability = viewModel.currentElement as? AudioCapability ?: run {
            // 非声音相关
            dismiss()
            return
        }
        currentTime = viewModel.playerViewModel.currentTime
        binding.panelView.layoutParams.apply {
            // Casts the host to EditActivity and sizes the panel to the height that activity
            // reports.
            height = (activity as EditActivity).getPanelHeight()
        }
        binding.recyclerView.layoutManager = CenterLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.recyclerView.addItemDecoration(TransitionDecoration(context))
        binding.recyclerView.adapter = adapter
        adapter.setOnItemClickListener { clickedAdapter, v, position ->
            if (v.isSelected) {
                return@setOnItemClickListener
            }
            // Playback is paused at the captured time before the new type is applied. start then
            // replays the element with the new effect.
            pause()
            val item = clickedAdapter.getItem(position) as VoxItem
            Analytics.trackAction(ACTION_TYPE, getString(item.name))
            select(position)
            binding.recyclerView.smoothScrollToPosition(position)
            start()
        }
        view.setOnClickListener {
            confirm()
        }
        binding.confirmButton.setOnClickListener {
            confirm()
        }
        // If the current voxType has no row, indexOfFirst returns -1, and max clamps it to 0.
        val index = items.indexOfFirst { it.type == audioCapability?.voxType?.ordinal }
        val selected = max(0, index)
        // select returns Unit, so the elvis branch runs only when selected is nonzero. For
        // example, ROBOT gives index 2, and select(2, false) only scrolls, leaving the element
        // unchanged. Index 0 calls select(0), which applies DEFAULT.
        selected.takeIf { it == 0 }?.let { select(selected) } ?: select(selected, false)
    }

    fun pause() {
        viewModel.playerViewModel.pauseAt(currentTime)
    }

    private fun start() {
        audioCapability ?: return
        // Playback starts 400 ms later and only for elements that are also an ElementCoat. It
        // plays from the element's start to its end, beginning at start.
        lifecycleScope.launch {
            delay(400)
            (audioCapability as? ElementCoat)?.let {
                viewModel.playerViewModel.startPlayback(it.start, it.end, it.start)
            }
        }
    }

    /**
     * With change false the list only scrolls and no type is applied; the initial positioning uses
     * this.
     */
    private fun select(index: Int, change: Boolean = true) {
        selectedIndex = index
        if (change) {
            items[index].run {
                updateVoxType(type, getString(name))
            }
            adapter.notifyDataSetChanged()
        }
        // The scroll is posted so it runs after the RecyclerView's pending layout. This covers the
        // first call from onViewCreated, which happens before the list has been laid out.
        binding.recyclerView.post {
            binding.recyclerView.smoothScrollToPosition(index)
        }
    }

    private fun confirm() {
        // The event label depends on the kind of element. A kind not matched here skips this event
        // but still logs the tick action and closes.
        when (audioCapability) {
            is MusicCoat -> {
                Analytics.trackEditAction(ResourceUtils.getString(context, R.string.video_clip_audio), "特效", null, null, "变音", null, null)
            }

            is RecordCoat -> {
                Analytics.trackEditAction(ResourceUtils.getString(context, R.string.video_clip_record), "特效", null, null, "变音", null, null)
            }

            is ClipElement -> {
                Analytics.trackEditAction(ResourceUtils.getString(context, R.string.video_clip_clip), "特效", null, null, "变音", null, null)
            }

            is ImageElement -> {
                Analytics.trackEditAction(ResourceUtils.getString(context, R.string.video_clip_picture), "特效", null, null, "变音", null, null)
            }
        }
        Analytics.trackAction("打钩", getString(items[selectedIndex].name))
        dismiss()
    }

    private fun dismiss() {
        // A history entry is recorded on every close. That includes the early close for non-audio
        // elements and closes where no preset changed.
        viewModel.historyViewModel.record(R.string.video_clip_inflexion_add)
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }

    private fun updateVoxType(type: Int?, title: String) {
        val voxType = createVoxType(type)
        // Each kind of element is applied through its own view model. A capability that matches no
        // branch is neither applied nor logged.
        when (val capability = audioCapability) {
            is MusicCoat -> {
                viewModel.elementViewModel.applyVoxType(capability, voxType)
                Analytics.videoFunTabClick(viewModel.workId, -1, null, getString(R.string.video_clip_audio), getString(R.string.video_clip_audio_inflexion), title)
            }

            is RecordCoat -> {
                viewModel.elementViewModel.applyVoxType(capability, voxType)
                Analytics.videoFunTabClick(viewModel.workId, -1, null, getString(R.string.video_clip_record), getString(R.string.video_clip_audio_inflexion), title)
            }

            is ClipElement -> {
                viewModel.audioElementViewModel.applyAudioElementVoxType(capability, voxType)
                Analytics.videoFunTabClick(viewModel.workId, -1, null, getString(R.string.video_clip_clip), getString(R.string.video_clip_audio_inflexion), title)
            }

            is ImageElement -> {
                viewModel.imageViewModel.applyImageVoxType(capability, voxType)
                Analytics.videoFunTabClick(viewModel.workId, -1, null, getString(R.string.video_clip_picture), getString(R.string.video_clip_audio_inflexion), title)
            }
        }
    }

    private fun createVoxType(type: Int?): VoxType {
        // Maps an ordinal back to its enum constant, so ROBOT.ordinal gives ROBOT. A null, or any
        // value with no branch, gives DEFAULT.
        return when (type) {
            VoxType.MAN.ordinal -> VoxType.MAN
            VoxType.ROBOT.ordinal -> VoxType.ROBOT
            VoxType.CANYON_ECHO.ordinal -> VoxType.CANYON_ECHO
            VoxType.FAT_NERD.ordinal -> VoxType.FAT_NERD
            VoxType.MINIONS.ordinal -> VoxType.MINIONS
            VoxType.GUANYIN.ordinal -> VoxType.GUANYIN
            VoxType.GIANT_MAN.ordinal -> VoxType.GIANT_MAN
            else -> VoxType.DEFAULT
        }
    }
}
