/*
 * Feeds a RecyclerView that shows a template's frames as a track strip, with a head cell at index
 * 0 and a second, main-track-only layout entered on long press. setItems stores the full list in
 * sourceItems and copies it into items, which drives every adapter callback. enterSortMode and
 * exitSortMode swap items between that full list and a filtered one, while viewMode decides which
 * holder type gets created. Selection is an index into items, and changing it only redraws item
 * decorations through the RecyclerView captured in onCreateViewHolder. Host code reacts through
 * the click, blank and drop callbacks, and the head's cover view is bound through
 * headBindingLiveData.
 */
package com.ixsatix.video.clip.template.view.track

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.h
import com.bumptech.glide.request.RequestOptions
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.applyTrackState
import com.ixsatix.video.clip.edit.coat.element.Track
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.template.vo.TemplateFrame
import com.ixsatix.video.databinding.ItemTrackVideoBinding
import com.ixsatix.video.databinding.ItemTrackVideoHeadViewBinding
import com.ixsatix.video.databinding.ItemTrackVideoSortBinding
import kotlin.math.roundToInt

internal class TrackVideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Captured from the parent in onCreateViewHolder, so it stays null until the first holder
     * exists and selection changes before then redraw nothing.
     */
    private var recyclerView: RecyclerView? = null
    private var clickAction: ((Int, String?) -> Unit)? = null
    private var blankAction: (() -> Unit)? = null
    private var dropAction: ((String, Int) -> Unit)? = null

    companion object {
        /**
         * TRACK_ITEM_MODE and TRACK_ITEM_SORT serve both as viewMode values and as view types,
         * while VIEW_TYPE_HEAD is returned only in the normal mode.
         */
        private const val TRACK_ITEM_MODE = 1
        private const val TRACK_ITEM_SORT = 2
        private const val VIEW_TYPE_HEAD = 3
    }

    /**
     * Adapter positions used by selection, clicks and binding are indices into this list, not into
     * sourceItems.
     */
    val items = mutableListOf<TemplateFrame>()

    /**
     * Full list with the leading blank frame, left unchanged through sort mode so exitSortMode can
     * restore it.
     */
    private val sourceItems = mutableListOf<TemplateFrame>()

    var selectedPosition = RecyclerView.NO_POSITION
        private set

    /**
     * Holds the most recently inflated head binding. LiveData hands its latest value to an
     * observer once it becomes active, so observeHeadBinding works whether it is called before or
     * after the head is created.
     */
    private val headBindingLiveData = MutableLiveData<ItemTrackVideoHeadViewBinding>()

    fun observeHeadBinding(lifecycleOwner: LifecycleOwner, viewModel: EditViewModel) {
        headBindingLiveData.observe(lifecycleOwner, Observer { binding ->
            binding.coverView.bind(lifecycleOwner, viewModel)
        })
    }

    var viewMode = TRACK_ITEM_MODE
        private set
    var dragPosition = RecyclerView.NO_POSITION
    var dragUuid: String? = null
        private set

    fun clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION
        recyclerView?.invalidateItemDecorations()
    }

    /**
     * Uses the first match. An unknown uuid, or one already at the selected position, leaves the
     * selection and decorations untouched.
     */
    fun selectByUuid(uuid: String) {
        val position = items.indexOfFirst { it.uuid == uuid }
        if (position >= 0 && selectedPosition != position) {
            selectedPosition = position
            recyclerView?.invalidateItemDecorations()
        }
    }

    /**
     * Returns the last match, or -1 when the uuid is absent.
     */
    fun indexOfUuid(uuid: String): Int = items.indexOfLast { it.uuid == uuid }

    /**
     * Both ends are inclusive: startTime 1000 with duration 500 gives true for 1000 through 1500.
     * With no selection, getOrNull(-1) is null, so the result is false.
     */
    fun isTimeInSelected(time: Long): Boolean {
        val significance = items.getOrNull(selectedPosition)
        if (significance != null) {
            val start = significance.startTime
            val end = significance.startTime + significance.duration
            return start <= time && end >= time
        }
        return false
    }

    fun setBlankAction(action: () -> Unit) {
        blankAction = action
    }

    fun setClickAction(action: (Int, String?) -> Unit) {
        this.clickAction = action
    }

    fun setDropAction(action: (String, Int) -> Unit) {
        this.dropAction = action
    }

    /**
     * The blank TemplateFrame inserted at index 0 takes the head position, so the caller's frame i
     * ends up at adapter position i + 1.
     */
    fun setItems(paths: MutableList<TemplateFrame>) {
        sourceItems.clear()
        sourceItems.addAll(paths)
        sourceItems.add(0, TemplateFrame())
        replaceItems(sourceItems)
    }

    private fun replaceItems(paths: List<TemplateFrame>) {
        items.clear()
        items.addAll(paths)
        notifyDataSetChanged()
    }

    fun isMainTrack(position: Int): Boolean {
        return items[position].track == Track.Main
    }

    /**
     * The check on the last index short-circuits before items[position + 1] is read. A frame ends
     * its group when it is last or when the next frame is on the main track.
     */
    private fun isGroupEnd(position: Int): Boolean {
        return position == items.size - 1 || items[position + 1].track == Track.Main
    }

    /**
     * Clears the drag state, then shows the main-track frames from sourceItems behind a fresh
     * blank frame at index 0, so positions here differ from those in normal mode.
     */
    fun enterSortMode() {
        dragPosition = RecyclerView.NO_POSITION
        dragUuid = null
        viewMode = TRACK_ITEM_SORT
        replaceItems(sourceItems.filter { it.track == Track.Main }.toMutableList().apply {
            add(0, TemplateFrame())
        })
    }

    /**
     * Restores the full list and normal mode. The drag fields keep their last values until the
     * next enterSortMode.
     */
    fun exitSortMode() {
        items.clear()
        items.addAll(sourceItems)
        viewMode = TRACK_ITEM_MODE
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        this.recyclerView = parent as? RecyclerView
        // In sort mode the holder follows viewMode rather than viewType, so position 0 also gets a
        // VHSort.
        return if (viewMode == TRACK_ITEM_MODE) {
            if (viewType == VIEW_TYPE_HEAD) {
                // Publishing each new head binding lets observers registered through
                // observeHeadBinding bind its cover view.
                VHHeadView(ItemTrackVideoHeadViewBinding.inflate(LayoutInflater.from(parent.context),
                    parent,
                    false).also { headBindingLiveData.value = it })
            } else {
                VHTrack(ItemTrackVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        } else {
            VHSort(ItemTrackVideoSortBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // In sort mode every position, including 0, reports TRACK_ITEM_SORT.
        return if (viewMode != TRACK_ITEM_MODE) viewMode
        else {
            if (position == 0) VIEW_TYPE_HEAD
            else TRACK_ITEM_MODE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Head cells take no per-item data, because their content arrives through
        // headBindingLiveData.
        if (holder is VHHeadView) return
        (holder as? VHBase<*>)?.bindItem(items[position])
    }

    abstract inner class VHBase<T : ViewBinding>(val binding: T) :
        RecyclerView.ViewHolder(binding.root) {
        private val requestOptions = RequestOptions().skipMemoryCache(false).g(h.a).centerCrop()

        // Glide expects the frame position in microseconds.
        fun ImageView.loadFrame(path: String?, frameTime: Long) {
            Glide.with(binding.root)
                .s(requestOptions.frame(frameTime))
                .load(path)
                .k(R.drawable.template_track_video_failed)
                .centerCrop().into(this)
        }

        fun ImageView.loadImage(path: String?) {
            Glide.with(binding.root)
                .b()
                .load(path)
                .k(R.drawable.template_track_video_failed)
                .centerCrop().into(this)
        }

        /**
         * Called from onBindViewHolder with items[position]. Subclasses choose the image source
         * from vo.mediaType.
         */
        abstract fun bindItem(vo: TemplateFrame)
    }

    inner class VHSort(binding: ItemTrackVideoSortBinding) : VHBase<ItemTrackVideoSortBinding>(binding) {
        override fun bindItem(vo: TemplateFrame) {

            // Frames on Track.Unknown are collapsed to GONE. Visibility is set back just below
            // because holders are recycled.
            if (vo.track == Track.Unknown) {
                itemView.visibility = View.GONE
                return
            }

            itemView.visibility = View.VISIBLE

            binding.ivClip.setRoundedCorners(15)

            when (vo.mediaType) {
                // For example, a frameTimeMs of 1500 becomes 1,500,000 for the frame request.
                3 -> binding.ivClip.loadFrame(vo.path, vo.frameTimeMs.times(1000))
                1, 2 -> binding.ivClip.loadImage(vo.path)
                4 -> binding.ivClip.setImageResource(R.drawable.template_track_video_placehold)
                else -> Unit
            }
        }
    }

    inner class VHHeadView(private val binding: ItemTrackVideoHeadViewBinding) :
        RecyclerView.ViewHolder(binding.root)


    inner class VHTrack(binding: ItemTrackVideoBinding) : VHBase<ItemTrackVideoBinding>(binding) {
        init {
            // Tapping the already selected cell calls blankAction. Otherwise the selection moves
            // first, so clickAction receives the new position and that frame's uuid, or null when
            // the position is out of range.
            itemView.setOnClickListener {
                if (selectedPosition == absoluteAdapterPosition) {
                    blankAction?.invoke()
                } else {
                    selectedPosition = absoluteAdapterPosition
                    recyclerView?.invalidateItemDecorations()
                    clickAction?.invoke(selectedPosition, items.getOrNull(selectedPosition)?.uuid)
                }
            }

            itemView.setOnLongClickListener {
                // Requires at least two main-track frames. Returning false leaves the long press
                // unhandled.
                val size = items.filter { it.track == Track.Main }.size
                if (size <= 1) return@setOnLongClickListener false
                val position = absoluteAdapterPosition
                // absoluteAdapterPosition can be NO_POSITION, in which case getOrNull yields null
                // and the press is declined.
                val significance = items.getOrNull(position) ?: return@setOnLongClickListener false
                itemView.applyTrackState()
                // significance was read before enterSortMode replaces items, so it still refers to
                // the pressed frame.
                enterSortMode()
                dragUuid = significance.uuid
                // Passes the pressed cell's horizontal centre: x of 100f and width 51 give 100 +
                // 25 = 125, because the width is halved as an integer.
                dropAction?.invoke(significance.id, (itemView.x + itemView.width / 2).roundToInt())
                true
            }
        }

        /**
         * For items [blank, main A, other B, main C], A is first but not an end (9), B is an end
         * only (6), and C is both (15).
         */
        private fun updateClipCorners(isFirst: Boolean, isEnd: Boolean) {
            if (isFirst && isEnd) {
                binding.ivClip.setRoundedCorners(15)
            } else if (isFirst) {
                binding.ivClip.setRoundedCorners(9)
            } else if (isEnd) {
                binding.ivClip.setRoundedCorners(6)
            } else {
                binding.ivClip.setRoundedCorners(0)
            }
        }

        override fun bindItem(vo: TemplateFrame) {
            // Both checks index items with absoluteAdapterPosition, so this relies on the holder
            // having a valid position while it binds.
            updateClipCorners(isMainTrack(absoluteAdapterPosition), isGroupEnd(absoluteAdapterPosition))

            // Each branch sets the type icon, the duration text and the thumbnail. Any other
            // mediaType leaves the recycled views as they were.
            when (vo.mediaType) {
                4 -> {
                    binding.ivType.setImageResource(R.drawable.template_type_image)
                    binding.tvDuration.text = "${TemplateFrame.formatTime(vo.duration)}s"
                    binding.ivClip.setImageResource(R.drawable.template_track_video_placehold)
                }

                3 -> {
                    binding.ivType.setImageResource(R.drawable.template_type_video)
                    binding.tvDuration.text = "${TemplateFrame.formatTime(vo.duration)}s"
                    binding.ivClip.loadFrame(vo.path, vo.frameTimeMs.times(1000))
                }

                1, 2 -> {
                    binding.tvDuration.text = "${TemplateFrame.formatTime(vo.duration)}s"
                    binding.ivType.setImageResource(R.drawable.template_type_image)
                    binding.ivClip.loadImage(vo.path)
                }

                else -> Unit
            }
        }
    }
}
