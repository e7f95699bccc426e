/*
 * Shows a horizontal, selectable strip of animation presets for one slot of the edit screen's
 * current visible element, and applies the chosen preset to that slot. The slot is chosen by
 * tabPosition: entry, during or exit. newInstance packs the tab index and item list into
 * arguments, and onCreate unpacks them. onViewCreated reads the element's existing animation for
 * that slot to mark the matching row. Selecting a row goes through select, which writes a new
 * Animation into the element and pushes the element to its track in the shared EditViewModel. It
 * then scrolls to the row and previews the affected time range.
 */
package com.ixsatix.video.clip.edit.view.fragment.animate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.module.ttxs.imageedit.view.HorizontalSpaceItemDecoration
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.CenterLinearLayoutManager
import com.ixsatix.video.clip.edit.model.media.Animation
import com.ixsatix.video.clip.edit.model.media.element.VisibleElement
import com.ixsatix.video.clip.edit.model.media.element.graphic.Sticker
import com.ixsatix.video.clip.edit.model.media.element.graphic.Subtitle
import com.ixsatix.video.clip.edit.model.media.element.graphic.SubtitleAuto
import com.ixsatix.video.clip.edit.model.media.element.graphic.Watermark
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_animate.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnimateFragment : Fragment() {
    private val viewModel: EditViewModel by activityViewModels()

    private var tabPosition: Int = 0
    private var items: List<AnimateSelectFragment.Item> = listOf()
    private lateinit var element: VisibleElement

    private var currentType: Int? = null

    companion object {
        fun newInstance(tabPosition: Int, items: List<AnimateSelectFragment.Item>): AnimateFragment {
            val fragment = AnimateFragment()
            val bundle = Bundle()
            bundle.putInt("tabPosition", tabPosition)
            // The cast throws if the list passed in is not Serializable at runtime.
            bundle.putSerializable("items", items as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            tabPosition = bundle.getInt("tabPosition")
            // Only the List type is checked here, not its element type. A missing or non-List
            // value falls back to an empty list, which leaves the strip empty.
            items = bundle.getSerializable("items") as? List<AnimateSelectFragment.Item> ?: listOf()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_animate, container, false)
    }

    override fun onResume() {
        super.onResume()
        viewModel.playerHelper.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val element = viewModel.currentElement
        // Returning here leaves element uninitialized and the list without an adapter, so select
        // must not run for a non-visible element.
        if (element !is VisibleElement) {
            return
        }

        this.element = element

        // Tab 0 maps to animationIn, tab 1 to animationOn and any other value to animationOut.
        // select uses the same mapping.
        val item = when (tabPosition) {
            0 -> element.animationIn
            1 -> element.animationOn
            else -> element.animationOut
        }
        // This is null when the slot has no animation, so no row starts selected.
        currentType = item?.type

        recyclerView.layoutManager = CenterLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
            HorizontalSpaceItemDecoration(
                dpToPixels(20),
                dpToPixels(8),
            )
        )

        val adapter = object : BaseQuickAdapter<AnimateSelectFragment.Item, BaseViewHolder>(
            R.layout.item_animate_select,
            items
        ) {
            override fun convert(helper: BaseViewHolder, item: AnimateSelectFragment.Item) {
                helper.setText(R.id.nameView, item.name)
                (helper.getView<View>(R.id.coverView) as IxsatixImageView).run {
                    setCornerRadius(dpToPixels(4), 3)
                    setImageResource(item.icon)
                    Glide.with(view).load(item.icon).into(this)
                }
                // Selection is recomputed from currentType on every bind, which is why select
                // calls notifyDataSetChanged after changing it.
                helper.itemView.isSelected = currentType == item.type
            }
        }.also {
            it.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as AnimateSelectFragment.Item
                select(item.type)
            }
        }
        recyclerView.adapter = adapter

        // This replays the stored type once the fragment is resumed. Passing update false scrolls
        // to and previews the existing choice without writing it back to a track.
        lifecycleScope.launchWhenResumed {
            select(currentType, false)
        }

    }

    /**
     * A null type clears the slot. The preview window depends on the tab. For an element spanning
     * 1000–5000 ms with animationInDuration 500, tab 0 previews 1000–1500. Tab 1 previews
     * 1000–5000. With animationOutDuration 800, tab 2 previews 4200–5000.
     */
    private fun select(type: Int?, update: Boolean = true) {
        currentType = type
        recyclerView.adapter?.notifyDataSetChanged()

        val animation = type?.let { Animation(it) }

        var start: Long
        var end: Long
        when (tabPosition) {
            0 -> {
                element.animationIn = animation
                start = element.start
                end = element.start + element.animationInDuration
            }
            1 -> {
                element.animationOn = animation
                start = element.start
                end = element.end
            }
            else -> {
                element.animationOut = animation
                start = element.end - element.animationOutDuration
                end = element.end
            }
        }
        if (update) {
            // Only these five element types are pushed to a track, and any other VisibleElement is
            // changed in place only. SubtitleAuto is tested before Subtitle, so if it is also a
            // Subtitle it still reaches its own track.
            when (val element = element) {
                is SubtitleAuto -> {
                    viewModel.subtitleAutoTrack.update(element)
                }
                is Subtitle -> {
                    viewModel.subtitleTrack.update(element)
                }
                is Watermark -> {
                    viewModel.watermarkTrack.update(element)
                }
                is Sticker -> {
                    viewModel.stickerTrack.update(element)
                }
                is PipVideo -> {
                    viewModel.pipTrack.update(element)
                }
            }
        }
        // A type with no matching row, including null, gives -1 and no scroll. Posting defers the
        // scroll until after the refreshed list is laid out.
        items.indexOfFirst { it.type == type }.let { index ->
            if (index >= 0) {
                recyclerView.post {
                    recyclerView.smoothScrollToPosition(index)
                }
            }
        }
        // Playback pauses even when the animation is cleared, and in that case no preview follows.
        viewModel.playerHelper.pauseAt()
        if (animation != null) {
            start(start, end)
        }
    }

    fun start(start: Long, end: Long) {
        // An empty or inverted range, such as one from a zero duration, gets no preview.
        if (end <= start) {
            return
        }
        lifecycleScope.launch {
            delay(400) //延迟 400 毫秒后再播放预览
            // Only the during tab passes start as the first argument; the others pass null, with
            // end and start following.
            viewModel.playerHelper.start(if (tabPosition == 1) start else null, end, start)
        }
    }
}
