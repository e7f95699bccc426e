/*
 * A bottom panel for choosing the outgoing transition of one clip on the main video track. It
 * reads the clip index from its arguments and looks up that clip in the activity-scoped
 * EditViewModel once the view exists. The list entry whose type equals the clip's current
 * transitionOut type is highlighted. Tapping another entry writes that type to the track, redraws
 * the list and replays the end of the clip as a preview. onResume and onPause start and stop the
 * preview, and dismissing can copy the choice to all clips before restoring the editor state saved
 * on opening.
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
import com.ixsatix.foundations.sdk.imageloader.ImageLoader
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.CenterLinearLayoutManager
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.view.TransitionDecoration
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import com.ixsatix.xplayer.instruction.XTransitionInstruction.XTransitionType
import kotlinx.android.synthetic.main.fragment_edit_transition.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

class EditTransitionFragment : Fragment() {

    private val viewModel: EditViewModel by activityViewModels()

    companion object {
        fun newInstance(position: Int): EditTransitionFragment {
            return EditTransitionFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", position)
                }
            }
        }
    }

    /**
     * Assigned in onViewCreated, so the adapter's convert and the start, pause and dismiss methods
     * must not run before the view is created.
     */
    private lateinit var model: MainVideo
    private var position = 0
    /**
     * Playhead time captured when the panel opens and written back in dismiss, so the preview
     * playback does not leave the playhead moved.
     */
    private var currentTime = 0L

    /**
     * The first entry has a null type and stands for no transition. selectedIndex and select use
     * indices into this list, while the adapter and the initial selection match entries by type.
     */
    private val items = listOf(
        TransitionItem(R.string.video_cut_to_none, R.drawable.ic_none_translation),
        TransitionItem(R.string.video_cut_to_black, R.drawable.ic_black_translation, XTransitionType.COLOR_BLACK.value),
        TransitionItem(R.string.video_cut_to_white, R.drawable.ic_white_translation, XTransitionType.COLOR_WHITE.value),
        TransitionItem(R.string.video_cut_to_dissolve, R.drawable.ic_fade_translation, XTransitionType.FADE.value),
        TransitionItem(R.string.video_cut_to_diffusion, R.drawable.ic_diffusion_translation, XTransitionType.DIFFUSION.value),
        TransitionItem(R.string.video_cut_to_left_scan, R.drawable.ic_left_scan_translation, XTransitionType.SWEEP_LEFT.value),
        TransitionItem(R.string.video_cut_to_right_scan, R.drawable.ic_right_scan_translation, XTransitionType.SWEEP_RIGHT.value),
        TransitionItem(R.string.video_cut_to_down_scan, R.drawable.ic_down_scan_translation, XTransitionType.SWEEP_DOWN.value),
        TransitionItem(R.string.video_cut_to_up_scan, R.drawable.ic_up_scan_translation, XTransitionType.SWEEP_UP.value),
        TransitionItem(R.string.video_cut_to_mussel_open, R.drawable.ic_mussel_open_translation, XTransitionType.MUSSEL_OPEN.value),
        TransitionItem(R.string.video_cut_to_mussel_close, R.drawable.ic_mussel_close_translation, XTransitionType.MUSSEL_CLOSE.value),
        TransitionItem(R.string.video_cut_to_zoom_near, R.drawable.ic_zoom_near_translation, XTransitionType.ZOOM_IN.value),
        TransitionItem(R.string.video_cut_to_zoom_far, R.drawable.ic_zoom_far_translation, XTransitionType.ZOOM_OUT.value),
    )

    private var job: Job? = null

    private var selectedIndex = 0

    private val adapter = object : BaseQuickAdapter<TransitionItem, BaseViewHolder>(R.layout.item_transition, items) {
        override fun convert(holder: BaseViewHolder, item: TransitionItem) {
            holder.setText(R.id.nameView, item.nameRes)
            holder.getView<IxsatixImageView>(R.id.coverView).apply {
                setCornerRadius(4.dpToPixels(), 3)
                setImageResource(item.iconRes)
                ImageLoader.getInstance().display(item.iconRes, this)
            }
            // Highlight comes from the model, not from selectedIndex, so notifyDataSetChanged
            // after setTransition repaints it. A clip with no transitionOut matches the null-type
            // entry.
            holder.itemView.isSelected = model.transitionOut?.type == item.type
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_transition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The panel is sized to the cover helper's clipWidth, set directly on the existing layout
        // params before the first layout pass.
        panelView.layoutParams.height = viewModel.coverHelper.clipWidth
        currentTime = viewModel.currentTime
        model = viewModel.mainTrack.items[position]
        recyclerView.layoutManager = CenterLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.addItemDecoration(TransitionDecoration(getContext()))
        recyclerView.adapter = adapter
        // This lambda's position is the list index and shadows the clip-index field. Tapping the
        // highlighted entry does nothing; otherwise playback is paused before the type changes and
        // the preview is rescheduled with the new transition's duration.
        adapter.setOnItemClickListener { _, view, position ->
            if (view.isSelected) return@setOnItemClickListener
            pause()
            select(position)
            start()
        }
        applyAllButton.setOnClickListener {
            applyAllButton.isSelected = !applyAllButton.isSelected
            VideoClipAnalytics.trackTranAllClick(getString(if (applyAllButton.isSelected) R.string.video_analytice_tran_all_open else R.string.video_analytice_tran_all_close))
        }
        view.setOnClickListener { dismiss() }
        confirmButton.setOnClickListener { dismiss() }
        // indexOfFirst gives -1 when the clip's type is not in the list, and max clamps that to
        // the "none" entry. Passing update = false scrolls without writing anything back to the
        // track.
        select(max(0, items.indexOfFirst { it.type == model.transitionOut?.type }), false)
        VideoClipAnalytics.trackTranPanelExpose()
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onPause() {
        super.onPause()
        // Drops a preview still waiting in its delay so playback does not start while the fragment
        // is paused.
        job?.cancel()
        job = null
        pause()
    }

    /**
     * position is a list index, distinct from this.position, the clip index. The scroll is posted
     * so it runs after the list has been laid out.
     */
    private fun select(position: Int, update: Boolean = true) {
        selectedIndex = position
        if (update) {
            viewModel.mainTrack.setTransition(this.position, items[position].type)
            adapter.notifyDataSetChanged()
        }
        recyclerView.post {
            recyclerView.smoothScrollToPosition(position)
        }
    }

    private fun start() {
        // Preview the outgoing transition after a short delay
        job?.cancel()
        // Each call replaces the previous job, so rapid taps preview only the last choice. For
        // example, with end 5000 and selfDuration 800, playback covers 4200 to 5000 starting at
        // 4200. If there is no transition, nothing plays.
        job = lifecycleScope.launch {
            delay(400)
            model.transitionOut?.let {
                viewModel.playerHelper.start(model.end - it.selfDuration, model.end, model.end - it.selfDuration)
            }
        }
    }

    private fun pause() {
        // Pauses at the start of the transition window, or at the clip end when there is no
        // transition.
        viewModel.playerHelper.pauseAt(model.end - (model.transitionOut?.selfDuration ?: 0L))
    }

    private fun dismiss() {
        VideoClipAnalytics.trackTranPanelFinishClick(getString(items[selectedIndex].nameRes), if (applyAllButton.isSelected) 1 else 0)
        // By this point model.transitionOut already holds the chosen type, so that clip is what
        // gets applied to every clip.
        if (applyAllButton.isSelected) viewModel.mainTrack.applyTransitionToAll(model)
        viewModel.materialHelper.restoreAt(R.string.video_clip_media_transition)
        viewModel.currentTime = currentTime
        // Removes only this panel with a slide animation, after the saved playhead time has been
        // restored.
        parentFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down).remove(this).commit()
    }

    /**
     * nameRes and iconRes are resource ids. type is the transition type value, and null means no
     * transition.
     */
    private class TransitionItem(
        val nameRes: Int,
        val iconRes: Int,
        val type: Int? = null,
    )
}
