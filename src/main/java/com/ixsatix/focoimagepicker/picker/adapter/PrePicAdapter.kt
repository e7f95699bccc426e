/*
 * Lists the pre-selected slots, each a FocoMediaFile, and marks the first slot still lacking a
 * media file as the one to fill next. setFiles keeps the caller's list by reference and sends no
 * notification, so the caller refreshes the adapter.
 */
package com.ixsatix.focoimagepicker.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.focoimagepicker.picker.model.FocoMediaFile

class PrePicAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var files: ArrayList<FocoMediaFile>? = null

    fun setFiles(listFocoMediaFile: ArrayList<FocoMediaFile>) {
        files = listFocoMediaFile
    }


    override fun getItemCount(): Int {
        return this.files?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PrePicHolder) {
            // Recomputed on every bind, so the marked slot moves as slots get filled.
            val index = findPreSelectIndex()
            val isMatting = index == position
            this.files?.let {
                holder.bindFile(it[position], isMatting)
            }
        }
    }

    /**
     * Returns the index of the first slot whose mediaFile is null, or -1 when all slots are
     * filled, so that no position matches. Example: [filled, empty, empty] gives 1.
     */
    private fun findPreSelectIndex(): Int {
        this.files?.let {
            for (i in it.indices) {
                val file = it[i]
                if (file.mediaFile == null) {
                    return i
                }
            }
            return -1
        }
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = PrePicHolder(
            DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(context),
                PrePicHolder.res, parent, false
            ).root
        )
        return holder
    }
}
