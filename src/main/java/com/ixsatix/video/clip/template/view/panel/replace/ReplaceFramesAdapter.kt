/*
 * Lists template frames in a RecyclerView, tracks one selected position, and lets a caller write a
 * new media path into the selected frame. Each row uses one of two layouts, chosen by the
 * isUserMaterialBlock callback for the frame's uuid: a thumbnail with a type icon and duration, or
 * a numbered name with a duration whose colours follow selection. Every selection change goes
 * through selectByUuid, which notifies the listener and rebinds the old and new rows.
 * replaceSelectedPath scrolls to the selected row and runs the holder's startToggle once that row
 * is bound. When the toggle finishes, the row is rebound and selection moves to the next frame, so
 * repeated replacements fill the frames in order.
 */
package com.ixsatix.video.clip.template.view.panel.replace

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.ImageSizeUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.template.vo.TemplateFrame
import com.ixsatix.video.databinding.ItemReplaceFramesBinding

/**
 * isUserMaterialBlock is asked per frame uuid inside bind to choose the row layout, and it is also
 * exposed through userMaterialBlock.
 */
class ReplaceFramesAdapter(
    private val isUserMaterialBlock: (uuid: String?) -> Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder and null until the first holder exists; while it
     * is null, replaceSelectedPath only updates the data.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * setFrames copies the list's contents in, but the TemplateFrame objects are shared with the
     * caller, and applyPath mutates them in place.
     */
    private val frames = ArrayList<TemplateFrame>()
    private var onItemSelectedListener: ((Int) -> Unit)? = null
    /**
     * -1 means nothing is selected; getOrNull in selectedPath turns that into null rather than an
     * exception.
     */
    var selectedPosition = -1
        private set

    /**
     * selectedPosition is left unchanged here, and the index checks in replaceSelectedPath and
     * updateSelectedPath cover a position beyond the new size.
     */
    fun setFrames(frames: List<TemplateFrame>) {
        this.frames.clear()
        this.frames.addAll(frames)
        notifyDataSetChanged()
    }

    fun setOnItemSelectedListener(action: ((Int) -> Unit)) {
        this.onItemSelectedListener = action
    }

    /**
     * Picks the first frame with this uuid. An unknown uuid or the current selection returns
     * early, so the listener fires only on a real change. Both rows are rebound, e.g. moving from
     * 2 to 5 invokes the listener with 5 and then redraws rows 5 and 2.
     */
    fun selectByUuid(uuid: String) {
        val index = frames.indexOfFirst { it.uuid == uuid }
        if (index < 0 || selectedPosition == index) {
            return
        }
        val old = selectedPosition
        selectedPosition = index
        onItemSelectedListener?.invoke(index)
        notifyItemChanged(selectedPosition)
        notifyItemChanged(old)
    }

    val userMaterialBlock: (uuid: String?) -> Boolean
        get() = isUserMaterialBlock

    /**
     * Returns the selected frame's uuid, not its path, and null when the selection is -1 or out of
     * range.
     */
    val selectedPath: String?
        get() = frames.getOrNull(selectedPosition)?.uuid

    fun replaceSelectedPath(path: String) {
        if (frames.size > selectedPosition && selectedPosition >= 0) {
            recyclerView?.smoothScrollToPosition(selectedPosition)
            this.frames[this.selectedPosition].applyPath(path)
            // A holder is found only when the row is currently laid out.
            val holder = recyclerView?.findViewHolderForAdapterPosition(selectedPosition)
            val vh = holder as? VHTrack
            if (vh != null) {
                vh.startToggle(path)
            } else {
                // 目标项还不在屏幕上，等滚动停止后再加载
                val target = selectedPosition
                val keyListener = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        // The position is captured when the path is written, so the toggle runs
                        // on the row that received it.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val vh2 =
                                recyclerView.findViewHolderForAdapterPosition(target) as? VHTrack
                            vh2?.startToggle(path)
                            // The listener removes itself on the first idle state, so one
                            // replacement starts at most one toggle.
                            recyclerView.removeOnScrollListener(this)
                        }
                    }
                }
                recyclerView?.addOnScrollListener(keyListener)
            }
        }
    }

    /**
     * Writes the path and rebinds the row without scrolling or animation, and does not advance the
     * selection.
     */
    fun updateSelectedPath(path: String) {
        if (frames.size > selectedPosition && selectedPosition >= 0) {
            frames[selectedPosition].applyPath(path)
            notifyItemChanged(selectedPosition)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as? VHTrack
        vh?.bind(frames[position], position)
    }

    override fun getItemCount(): Int {
        return frames.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every holder creation stores the parent here; this is the adapter's only reference to
        // its RecyclerView.
        this.recyclerView = parent as? RecyclerView
        val binding = ItemReplaceFramesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VHTrack(binding)
    }

    /**
     * On the last frame getOrNull gives null and the selection stays put. Because selectByUuid
     * takes the first match, duplicate uuids can send the selection back to an earlier row.
     */
    private fun advanceSelection(from: Int) {
        val uuid = frames.getOrNull(from + 1)?.uuid
        if (uuid != null) {
            selectByUuid(uuid)
        }
    }

    /**
     * The type becomes 3 when ImageSizeUtils.isVideo accepts the path and 1 otherwise; bind draws
     * the video branch for 3.
     */
    private fun TemplateFrame.applyPath(path: String) {
        this.path = path
        this.type = if (ImageSizeUtils.isVideo(path)) {
            3
        } else {
            1
        }
    }

    /**
     * Out-of-range positions, including -1 while a row is being removed, return null, so the click
     * handler ignores them.
     */
    fun getPathAt(position: Int): String? {
        return frames.getOrNull(position)?.uuid
    }

    inner class VHTrack(val binding: ItemReplaceFramesBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // 缩略图加载配置
        private val requestOptions = RequestOptions().skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()

        init {
            binding.ivClip.setStrokeColor("#66FFFFFF")
            binding.ivClip.setCornerRadius(15, DensityUtils.dp2px(4))
            itemView.setOnClickListener {
                val uuid = getPathAt(absoluteAdapterPosition)
                if (uuid != null) {
                    selectByUuid(uuid)
                }
            }
        }

        fun bind(
            vo: TemplateFrame,
            position: Int
        ) {
            // User material rows clear their background and show no selection state of their own;
            // the selected border comes from ReplaceFramesDecoration.
            if (isUserMaterialBlock(vo.uuid)) {
                binding.root.setBackgroundResource(0)
                binding.tvMaterialName.isVisible = false
                binding.tvMaterialDuration.isVisible = false
                binding.ivType.isVisible = true
                binding.tvDuration.isVisible = true
                binding.ivClip.isVisible = true
                // Types other than 1, 2 and 3 set no icon, duration or image, so a reused holder
                // keeps those from its previous frame.
                when (vo.type) {
                    1, 2 -> {
                        binding.ivType.setImageResource(R.drawable.template_type_image)
                        binding.tvDuration.text = "${TemplateFrame.formatDuration(vo.duration)}s"
                        Glide.with(binding.root)
                            .asBitmap()
                            .load(vo.thumbnailUrl)
                            .k(R.drawable.template_track_video_failed)
                            .centerCrop()
                            .into(binding.ivClip)
                    }
                    3 -> {
                        binding.ivType.setImageResource(R.drawable.template_type_video)
                        binding.tvDuration.text = "${TemplateFrame.formatDuration(vo.duration)}s"

                        // startTime is scaled by 1000 before it is passed along with the shared
                        // requestOptions.
                        val options = requestOptions.p(vo.startTime * 1000)
                        Glide.with(binding.root)
                            .s(options)
                            .load(vo.thumbnailUrl)
                            .k(R.drawable.template_track_video_failed)
                            .centerCrop()
                            .into(binding.ivClip)
                    }
                }
            } else {
                // These rows show selection through background and text colour, which is why
                // selectByUuid rebinds both the old and the new row.
                val selected = selectedPosition == position
                binding.root.setBackgroundResource(
                    if (selected) R.drawable.shape_video_edit_replace_item_bg_selected else R.drawable.shape_video_edit_replace_item_bg_unselected
                )
                binding.tvMaterialName.isVisible = true
                val titleTextColor = if (selected) {
                    R.color.black_33383E
                } else {
                    R.color.white
                }
                binding.tvMaterialName.setTextColor(
                    IxsatixApplication.getContext().resources.getColor(titleTextColor)
                )
                binding.tvMaterialName.alpha = if (selected) 0.8f else 0.5f
                binding.tvMaterialDuration.isVisible = true
                val descTextColor = if (selected) {
                    R.color.black_33383E
                } else {
                    R.color.white
                }
                binding.tvMaterialDuration.setTextColor(
                    IxsatixApplication.getContext().resources.getColor(descTextColor)
                )
                binding.ivType.isVisible = false
                binding.tvDuration.isVisible = false
                binding.ivClip.isVisible = false
                // Uses a 1-based index, so position 0 is labelled with the material string
                // followed by 1.
                binding.tvMaterialName.text =
                    "${IxsatixApplication.getContext().getText(R.string.video_edit_material)}${position + 1}"
                binding.tvMaterialDuration.text = "${TemplateFrame.formatDuration(vo.duration)}s"
            }
        }

        /**
         * Loads the path as a bitmap sized to the item dimension and hands it to ivClip.toggle.
         * The icon and duration hidden here come back only when the row is rebound.
         */
        fun startToggle(path: String) {
            val target = absoluteAdapterPosition
            binding.tvDuration.isVisible = false
            binding.ivType.isVisible = false
            val size =
                IxsatixApplication.getContext().resources.getDimensionPixelSize(R.dimen.video_edit_replace_item_size)
            Glide.with(itemView.context)
                .asBitmap()
                .load(path)
                .centerCrop()
                .into(object : SimpleTarget<Bitmap>(size, size) {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // 切换完成后刷新当前项并选中下一项
                        binding.ivClip.toggle(resource) {
                            // Rebinding restores the hidden views before the selection advances.
                            // Both calls use the row captured when the toggle started, so a
                            // selection change during loading does not change which rows they touch.
                            notifyItemChanged(target)
                            advanceSelection(target)
                        }
                    }
                })
        }
    }
}
