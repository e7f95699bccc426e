/*
 * Feeds a photo grid whose first cell is always the camera tile. A placeholder MediaFile of type
 * "camera" holds index 0, so adapter positions map straight onto list indices. The view type is 0
 * there and 1 elsewhere, and onCreateViewHolder builds CameraHolder or PhotoHolder from that type.
 * Each new holder is resized to a square before it is returned.
 */
package com.ixsatix.focoimagepicker.picker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.imagepicker.data.MediaFile

class PhotoAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val photos: ArrayList<MediaFile> = arrayListOf()

    init {
        photos.add(MediaFile().apply {
            type = "camera"
        })
    }

    override fun getItemCount(): Int = photos.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Camera cells carry no media, so only photo holders are bound.
        if (holder !is CameraHolder) {
            (holder as? PhotoHolder)?.bindMediaFile(mediaFile = photos[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //构建holder
        val holder = if (viewType == 0) {
            CameraHolder(
                DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(context),
                    CameraHolder.layoutRes, parent, false
                ).root
            )
        } else {
            PhotoHolder(
                DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(context),
                    PhotoHolder.layoutRes, parent, false
                ).root
            )

        }
        //计算宽高
        onResetLayoutParams(holder.itemView)
        return holder
    }

    /**
     * Makes the cell a square one third of the screen width less 24 dp, minus the cell's own
     * horizontal margins. Example: screen 1080 px, 24 dp = 72 px, margins 4 + 4 give (1080 - 72) /
     * 3 = 336, minus 8 = 328 px, and integer division drops any remainder.
     */
    private fun onResetLayoutParams(itemView: View) {
        val marginWidth = 24f
        val layoutParams = itemView.layoutParams
        var widthOffset = 0
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            widthOffset += layoutParams.leftMargin + layoutParams.rightMargin
        }
        val contentWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(
            context, marginWidth
        )

        val itemWidth = contentWidth / 3
        val finalWidth = itemWidth - widthOffset
        itemView.layoutParams.width = finalWidth
        itemView.layoutParams.height = finalWidth
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    /**
     * Appends after the camera placeholder and earlier media; no change notification is sent here,
     * so the caller refreshes the adapter.
     */
    fun addMediaList(listMedia: ArrayList<MediaFile>) {
        photos.addAll(listMedia)
    }
}
