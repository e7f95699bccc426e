/*
 * Shows one fixed header row in a RecyclerView. getItemCount always returns 1, and
 * onBindViewHolder binds nothing, so the row shows only the static content of the inflated
 * ItemTargetDurationHeaderBinding layout.
 */
package com.ixsatix.video.clip.edit.view.panel.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.ixsatix.video.databinding.ItemTargetDurationHeaderBinding

class DurationHeaderAdapter : RecyclerView.Adapter<DurationHeaderAdapter.VH>() {

    inner class VH(itemView: View) : ViewHolder(itemView) {
        private val view: View = itemView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // With attachToRoot set to false, the parent only supplies layout params, and RecyclerView
        // attaches the row itself.
        val binding = ItemTargetDurationHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding.root)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {}

    override fun getItemCount(): Int {
        return 1
    }
}
