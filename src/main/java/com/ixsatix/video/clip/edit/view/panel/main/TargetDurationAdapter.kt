/*
 * Shows target durations in seconds as equal-width chips, with at most one highlighted. A click
 * passes the chip's position and its duration in milliseconds to one registered callback. The
 * owner applies the selection through setSelectedIndex, which repaints every row. Width depends on
 * the item count, so the list must be filled before updateItemWidth, and both must happen before
 * holders are created.
 */
package com.ixsatix.video.clip.edit.view.panel.main

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.Screen
import com.ixsatix.video.databinding.ItemTargetDurationBinding

class TargetDurationAdapter :
    RecyclerView.Adapter<TargetDurationAdapter.VH>() {

    /**
     * Ids are the duration values, so two equal durations would share an id.
     */
    init {
        setHasStableIds(true)
    }

    private val times = mutableListOf<Int>()
    /**
     * -1 means nothing is highlighted.
     */
    private var selectedIndex = -1
    private var timeSelectAction: ((Int, Long) -> Unit)? = null

    private var itemWidth = DensityUtils.dp(50)

    fun setTimeSelectAction(action: (Int, Long) -> Unit) {
        timeSelectAction = action
    }


    /**
     * Splits the screen width left after 18dp and 76dp evenly across the items, minus 6dp each. On
     * an empty list it returns early, avoiding division by zero. Only holders created afterwards
     * pick up the new width.
     */
    fun updateItemWidth() {
        if(times.isEmpty()) return
        this.itemWidth =
            ((Screen.width - DensityUtils.dp(18) - DensityUtils.dp(76)) / times.size - DensityUtils.dp(6))
    }

    fun setSelectedIndex(index: Int) {
        if (selectedIndex == index) return
        selectedIndex = index
        notifyDataSetChanged()
    }

    fun submitList(times: List<Int>) {
        this.times.clear()
        this.times.addAll(times)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(position)
    }


    override fun getItemCount(): Int {
        return times.size
    }

    override fun getItemId(position: Int): Long {
        return this.times[position].toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemTargetDurationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    inner class VH(private val binding: ItemTargetDurationBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.also {
                val ps = it.layoutParams
                ps.width = itemWidth
                it.layoutParams = ps
            }
            binding.root.setOnClickListener {
                // Inside a ConcatAdapter, bindingAdapterPosition counts within this adapter, so
                // header rows do not shift the index into times. A stale position gives null and
                // the click is ignored.
                val time = times.getOrNull(bindingAdapterPosition) ?: return@setOnClickListener
                timeSelectAction?.invoke(this.bindingAdapterPosition, time * 1000L)
            }
        }


        /**
         * Values up to 60 show as seconds, larger ones as whole minutes: 60 gives 60s, 300 gives
         * 5min, 90 gives 1min.
         */
        private fun formatTime(time: Int): String {
            return if (time <= 60) {
                "${time}" + "s"
            } else {
                "${time / 60}" + "min"
            }
        }

        fun bind(pos: Int) {
            val item = times[pos]
            binding.tvTime.text = formatTime(item)

            // Every row is rebound on a selection change, so non-selected rows always get their
            // default colors back.
            if (selectedIndex == pos) {
                binding.cardView.setCardBackgroundColor(Color.parseColor("#F0F6FF"))
                binding.tvTime.setTextColor(ContextCompat.getColor(binding.root.context, R.color.blue_2254f))
            } else {
                binding.cardView.setCardBackgroundColor(
                    ContextCompat.getColor(binding.root.context, R.color.color_F6F7F9)
                )
                binding.tvTime.setTextColor(ContextCompat.getColor(binding.root.context, R.color.black_33383E))
            }

        }
    }

}
