package com.ixsatix.video.clip.edit.view.panel.transition

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.ImageLoader
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.painter.core.model.clip.Transition
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.CenterLinearLayoutManager
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.TransitionCapability
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import com.ixsatix.video.databinding.FragmentEditTransitionBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Hosts the panel for choosing the outgoing transition of one clip element and previews each
 * choice on the player.
 */
class EditTransitionFragment : Fragment(R.layout.fragment_edit_transition) {

    private val viewModel: EditViewModel by activityViewModels()

    private val binding: FragmentEditTransitionBinding by viewBinding()

    /**
     * Pending preview coroutine from start(). onPause cancels it and sets it to null so a delayed
     * preview cannot fire after the fragment stops.
     */
    private var job: Job? = null

    /**
     * Index into viewModel.clipModelCoat.elements. It is read from the "position" argument and
     * used both to find the model and to write the transition back.
     */
    private var position = 0

    /**
     * Player time captured when the view is created. dismiss seeks back to it so the playhead
     * returns to where it was before previews moved it.
     */
    private var currentTime = 0L

    /**
     * Index into items for the current choice. dismiss reads it to name and apply the transition.
     */
    private var selectedIndex = 0

    /**
     * Set in onViewCreated before the adapter is attached, because convert, start and pause all
     * read it.
     */
    private lateinit var model: ElementCoat

    /**
     * The adapter shows these in this order, and select and dismiss index into it. The first entry
     * has a null option, which stands for no transition.
     */
    private val items = listOf(
        TransitionItem(R.string.video_cut_to_none, R.drawable.ic_none_translation),
        TransitionItem(
            R.string.video_cut_to_black,
            R.drawable.ic_black_translation,
            Transition.Option.COLORBLACK
        ),
        TransitionItem(
            R.string.video_cut_to_white,
            R.drawable.ic_white_translation,
            Transition.Option.COLORWHITE
        ),
        TransitionItem(
            R.string.video_cut_to_dissolve,
            R.drawable.ic_fade_translation,
            Transition.Option.FADE
        ),
        TransitionItem(
            R.string.video_cut_to_diffusion,
            R.drawable.ic_diffusion_translation,
            Transition.Option.DIFFUSION
        ),
        TransitionItem(
            R.string.video_cut_to_left_scan,
            R.drawable.ic_left_scan_translation,
            Transition.Option.SWEEPLEFT
        ),
        TransitionItem(
            R.string.video_cut_to_right_scan,
            R.drawable.ic_right_scan_translation,
            Transition.Option.SWEEPRIGHT
        ),
        TransitionItem(
            R.string.video_cut_to_down_scan,
            R.drawable.ic_up_scan_translation,
            Transition.Option.SWEEPDOWN
        ),
        TransitionItem(
            R.string.video_cut_to_up_scan,
            R.drawable.ic_down_scan_translation,
            Transition.Option.SWEEPUP
        ),
        TransitionItem(
            R.string.video_cut_to_mussel_open,
            R.drawable.ic_mussel_open_translation,
            Transition.Option.MUSSELOPEN
        ),
        TransitionItem(
            R.string.video_cut_to_mussel_close,
            R.drawable.ic_mussel_close_translation,
            Transition.Option.MUSSELCLOSE
        ),
        TransitionItem(
            R.string.video_cut_to_zoom_near,
            R.drawable.ic_zoom_near_translation,
            Transition.Option.ZOOMIN
        ),
        TransitionItem(
            R.string.video_cut_to_zoom_far,
            R.drawable.ic_zoom_far_translation,
            Transition.Option.ZOOMOUT
        )
    )

    private class TransitionItem(
        val titleRes: Int,
        val iconRes: Int,
        val option: Transition.Option? = null
    )

    private val adapter =
        object : BaseQuickAdapter<TransitionItem, BaseViewHolder>(R.layout.item_transition, items) {

            override fun convert(helper: BaseViewHolder, item: TransitionItem) {
                helper.setText(R.id.nameView, item.titleRes)
                helper.getView<IxsatixImageView>(R.id.coverView).run {
                    setCornerRadius(DensityUtils.dpToPx(4), 3)
                    setImageResource(item.iconRes)
                    ImageLoader.getInstance().display(item.iconRes, this)
                }
                // A row is marked selected when its option equals the model's outgoing option. A
                // model without TransitionCapability, or with no transitionOut, compares null and
                // selects the first row.
                helper.itemView.isSelected =
                    (model as? TransitionCapability)?.transitionOut?.option == item.option
            }
        }

    companion object {

        /**
         * The position travels in the arguments bundle, so it is restored by onCreate after the
         * fragment is recreated.
         */
        fun newInstance(position: Int) = EditTransitionFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { position = it.getInt("position") }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This cast requires the host activity to be an EditActivity. The panel takes its height
        // from that activity.
        binding.panelView.layoutParams.height = (activity as EditActivity).panelHeight
        model = viewModel.clipModelCoat.elements[position]
        currentTime = viewModel.playerViewModel.currentTime

        binding.recyclerView.layoutManager =
            CenterLinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.addItemDecoration(TransitionDecoration(context))
        binding.recyclerView.adapter = adapter

        // Tapping the row that is already selected does nothing. Otherwise the player is paused at
        // the old transition's start, the new transition is written, and a fresh preview is
        // scheduled.
        adapter.setOnItemClickListener { _, itemView, itemPosition ->
            if (itemView.isSelected) return@setOnItemClickListener
            pause()
            select(itemPosition)
            start()
        }

        // This only toggles the button state and logs the event. The transition is copied to all
        // elements later, in dismiss, and only if the button is still selected.
        binding.applyAllButton.setOnClickListener {
            binding.applyAllButton.run {
                isSelected = !isSelected
                val textRes = if (isSelected) {
                    R.string.video_analytice_tran_all_open
                } else {
                    R.string.video_analytice_tran_all_close
                }
                Analytics.trackApplyAll(getString(textRes))
            }
        }

        // A click on the root view closes the panel, the same as the confirm button.
        view.setOnClickListener {
            dismiss()
        }

        binding.confirmButton.setOnClickListener {
            dismiss()
        }

        // indexOfFirst returns -1 when the model's option matches no item. max then falls back to
        // 0, the no-transition row.
        val index = items.indexOfFirst {
            it.option == (model as? TransitionCapability)?.transitionOut?.option
        }
        // update is false so that opening the panel only scrolls to the current choice. It does
        // not rewrite the transition or rebind the list.
        select(max(0, index), false)
        Analytics.trackTransitionPage()
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onPause() {
        super.onPause()
        job?.cancel()
        job = null
        pause()
    }

    // Previews the outgoing transition after a short delay.
    private fun start() {
        // The launch is tied to the fragment's lifecycle. With, for example, end 5000 and duration
        // 500, playback covers 4500 to 5000 and starts at 4500. Nothing plays when the model has
        // no outgoing transition.
        job?.cancel()
        job = lifecycleScope.launch {
            delay(400L)
            (model as? TransitionCapability)?.transitionOut?.apply {
                viewModel.playerViewModel.startPlayback(
                    model.end - duration,
                    model.end,
                    model.end - duration
                )
            }
        }
    }

    // Stops the player where the outgoing transition begins.
    private fun pause() {
        // With no outgoing transition the duration is 0, so the player stops at model.end.
        val duration = (model as? TransitionCapability)?.transitionOut?.duration ?: 0L
        viewModel.playerViewModel.pauseAt(model.end - duration)
    }

    /**
     * Writing the transition and refreshing the rows happens only when update is true. The scroll
     * always runs.
     */
    private fun select(index: Int, update: Boolean = true) {
        selectedIndex = index
        if (update) {
            val item = items[index]
            // A null option from the first item is passed through as the way to clear the
            // transition.
            viewModel.clipModelCoat.setTransition(position, item.option)
            // A full refresh is needed because the selection mark of every row is derived from the
            // model in convert.
            adapter.notifyDataSetChanged()
        }
        // Posting defers the scroll until the RecyclerView has processed pending layout, such as
        // the first layout after the adapter is attached.
        binding.recyclerView.post {
            binding.recyclerView.smoothScrollToPosition(index)
        }
    }

    private fun dismiss() {
        val selectedItem = items[selectedIndex]
        val name = getString(selectedItem.titleRes)
        Analytics.trackTransition(name, if (binding.applyAllButton.isSelected) 1 else 0)

        // The selected option is copied to every element only when the panel closes with apply-all
        // on. The per-element choice was already written by select.
        if (binding.applyAllButton.isSelected) {
            viewModel.clipModelCoat.applyTransitionToAll(selectedItem.option)
        }

        // A history entry is recorded on every dismiss, whether or not the choice changed.
        viewModel.historyViewModel.update(R.string.video_clip_media_transition)
        viewModel.playerViewModel.seekTo(currentTime)

        // The fragment removes itself from the parent manager with a slide-down animation instead
        // of popping a back stack entry.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down)
            .remove(this)
            .commit()
    }
}
