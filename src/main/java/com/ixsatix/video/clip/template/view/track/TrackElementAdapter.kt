/*
 * A RecyclerView adapter for a strip of text, sticker and effect items that keeps a single
 * selected index. Selection is only a stored position: changing it does not rebind rows. Instead
 * it calls invalidateItemDecorations so the decoration, which reads getSelectedPosition, redraws
 * the frame. Clicking an unselected row selects it and reports its position and uuid; clicking the
 * selected row fires the double-click action. checkSelectionAtTime drops the selection once a time
 * leaves the selected item's span.
 */
package com.ixsatix.video.clip.template.view.track

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixsatix.video.R
import com.ixsatix.video.clip.edit.debugRequire
import com.ixsatix.video.clip.template.vo.TrackElementVO
import com.ixsatix.video.databinding.ItemTrackElementBinding

/**
 * 底部轨道素材（用于时长内展示）
 */
class TrackElementAdapter : RecyclerView.Adapter<TrackElementAdapter.VHMaterial>() {
    private var itemClickAction: ((position: Int, elementId: String?) -> Unit)? = null
    private var doubleClickAction: (() -> Unit)? = null
    /**
     * Captured on attach so selection changes can invalidate the decorations; stays null until the
     * adapter is attached.
     */
    private var recyclerView: RecyclerView? = null
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * A value of -1 means nothing is selected. setItems leaves this index unchanged.
     */
    private var selectedPosition = -1
    private val items = mutableListOf<TrackElementVO>()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        this.lifecycleOwner = recyclerView.context as? LifecycleOwner
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Both ends of the span are inclusive. For an item with start 1000 and duration 500, times
     * 1000 to 1500 return true. Time 1600 notifies that row, clears the selection and returns
     * false. With no selection it returns false without any change.
     */
    fun checkSelectionAtTime(time: Long): Boolean {
        items.getOrNull(selectedPosition)?.apply {
            val start = start
            val end = start + duration
            if (start <= time && end >= time) {
                return true
            }
            // Notifies the row at the old index before clearing it. bind still returns early if
            // the same item is rebound.
            notifyItemChanged(selectedPosition)
            selectedPosition = -1
        }
        return false
    }

    override fun onBindViewHolder(holder: VHMaterial, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHMaterial {
        val binding = ItemTrackElementBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VHMaterial(binding)
    }

    /**
     * Only decorations are invalidated; no row is notified and no listener is called.
     */
    fun clearSelection() {
        selectedPosition = -1
        recyclerView?.invalidateItemDecorations()
    }

    /**
     * An unknown uuid leaves the selection as it is. A match selects silently, without calling
     * itemClickAction.
     */
    fun selectByUuid(uuid: String) {
        val index = items.indexOfFirst { it.uuid == uuid }
        if (index < 0) {
            return
        }
        val old = selectedPosition
        selectedPosition = index
        if (old != index) {
            recyclerView?.invalidateItemDecorations()
        }
    }

    inner class VHMaterial(private val binding: ItemTrackElementBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The last item bound to this holder; rebinding an equal item (by ==) is skipped, so no
         * image request is restarted.
         */
        private var boundVo: TrackElementVO? = null

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A second tap on the selected row counts as a double click; a tap on any
                    // other row moves the selection and reports it.
                    if (selectedPosition == absoluteAdapterPosition) {
                        doubleClickAction?.invoke()
                    } else {
                        selectedPosition = absoluteAdapterPosition
                        recyclerView?.invalidateItemDecorations()
                        itemClickAction?.invoke(selectedPosition, items.getOrNull(selectedPosition)?.uuid)
                    }
                }
            })
        }

        /**
         * Loads vo.path2 into ivEffect through Glide. The request is given a solid ColorDrawable
         * and the failure drawable.
         */
        private fun bindEffect(vo: TrackElementVO) {
            Glide.with(itemView)
                .load(vo.path2)
                .diskCacheStrategy(DiskCacheStrategy.c)
                .i0(ColorDrawable(Color.parseColor("#F6F7F9")))
                .k(R.drawable.template_track_video_failed)
                .c()
                .into(binding.ivEffect)
        }

        private fun bindSticker(vo: TrackElementVO) {
            // An in-memory bitmap takes priority; only when it is null is vo.path2 loaded, with
            // the failure drawable.
            if (vo.bitmap != null) {
                Glide.with(itemView)
                    .load(vo.bitmap)
                    .d()
                    .into(binding.ivSticker)
            } else {
                Glide.with(itemView)
                    .load(vo.path2)
                    .diskCacheStrategy(DiskCacheStrategy.e)
                    .k(R.drawable.template_track_video_failed)
                    .d()
                    .into(binding.ivSticker)
            }
        }

        private fun bindText(vo: TrackElementVO) {
            binding.tvText.text = vo.text
        }

        fun bind(vo: TrackElementVO) {
            if (boundVo == vo) {
                return
            }
            boundVo = vo
            // INVISIBLE rather than GONE keeps all three views in the layout, so the row's size
            // does not depend on its type.
            binding.tvText.visibility = if (vo.type == TrackElementVO.Type.TEXT) View.VISIBLE else View.INVISIBLE
            binding.ivSticker.visibility = if (vo.type == TrackElementVO.Type.STICKER) View.VISIBLE else View.INVISIBLE
            binding.ivEffect.visibility = if (vo.type == TrackElementVO.Type.EFFECT) View.VISIBLE else View.INVISIBLE
            when (vo.type) {
                TrackElementVO.Type.TEXT -> bindText(vo)
                TrackElementVO.Type.STICKER -> bindSticker(vo)
                TrackElementVO.Type.EFFECT -> bindEffect(vo)
                else -> debugRequire(false, "暂不支持该类型")
            }
        }
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the passed list do not
     * reach it.
     */
    fun setItems(paths: MutableList<TrackElementVO>) {
        items.clear()
        items.addAll(paths)
        notifyDataSetChanged()
    }

    fun setItemClickAction(action: (position: Int, elementId: String?) -> Unit) {
        itemClickAction = action
    }

    fun setDoubleClickAction(doubleClickAction: () -> Unit) {
        this.doubleClickAction = doubleClickAction
    }
}
