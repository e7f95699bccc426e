/*
 * Shows the media a user has picked. Type 1 items are bound as media thumbnails, and every other
 * type is left to subclasses through bindExtraItem. Additions and removals both pass through
 * notifyItemChange, which notifies the view and then reports the position to the SelectListener.
 * The same listener also receives item clicks. Items are matched for removal by file path.
 */
package com.ixsatix.module.ttxs.imageedit.module.picker.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.common.app.picker.manager.PickerManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundation.imagepicker.R
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.data.PickerItem
import com.ixsatix.module.imagepicker.utils.DurationUtils
import com.ixsatix.module.imagepicker.utils.ImageFormatUtils
import kotlin.math.max

open class CommonImagesSelectAdapter(var deleteListener: SelectListener):
    BaseMultiItemQuickAdapter<PickerItem, BaseViewHolder>(null) {
    init {
        // Only type 1 is registered here; subclasses register further types in their own init
        // blocks, which run after this one.
        addItemType(1, R.layout.picker_item_selected_media)
    }

    //通知列表插入或删除，并回调变化的位置
    private fun notifyItemChange(position: Int, isAddedAction: Boolean) {
        when {
            isAddedAction -> notifyItemInserted(position)
            else -> notifyItemRemoved(position)
        }
        // The listener is called after the view notification, so the adapter data already reflects
        // the change.
        deleteListener.onPositionChanged(position)
    }

    open fun addItem(data: PickerItem) {
        super.addData(data)
        // The appended item is last, at index size - 1; max keeps that index from going below 0.
        notifyItemChange(max(0, this.data.size - 1), true)
    }

    /**
     * Declared final, so subclasses can customize a row only through bindExtraItem, and every item
     * type gets the click listener below.
     */
    final override fun convert(helper: BaseViewHolder, item: PickerItem) {
        if (1 == item.itemType) {
            bindMediaItem(helper, item, item.mediaFile)
        } else {
            bindExtraItem(helper, item)
        }
        helper.itemView.setOnClickListener {
            // The position is read on click, so it stays correct after rows above it are inserted
            // or removed.
            deleteListener.onItemClick(helper.itemView, helper.layoutPosition)
        }
    }

    open fun bindExtraItem(helper: BaseViewHolder, item: PickerItem) {

    }

    fun bindMediaItem(helper: BaseViewHolder, item: PickerItem, mediaFile: MediaFile) {
        val path = item.mediaFile.path
        // Image-loading exceptions are printed and swallowed, so the duration and GIF tags below
        // are still bound.
        try {
            val pickerManager: PickerManager = PickerManager.getInstance()
            pickerManager
                .imageLoader
                .loadImage(helper.getView(R.id.iv_item_selected_photo), path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Video items show their formatted duration; other items hide the label with GONE so it
        // takes no layout space.
        if (mediaFile.isVideo) {
            helper.getView<View>(R.id.tv_item_videoDuration).visibility = View.VISIBLE
            val duration = DurationUtils.formatDuration(mediaFile.duration)
            (helper.getView<View>(R.id.tv_item_videoDuration) as TextView).text = duration
        } else {
            (helper.getView<View>(R.id.tv_item_videoDuration) as TextView).visibility = View.GONE
        }
        if (ImageFormatUtils.isGif(path)) {
            (helper.getView<View>(R.id.iv_gif_tag) as ImageView).visibility = View.VISIBLE
        } else {
            (helper.getView<View>(R.id.iv_gif_tag) as ImageView).visibility = View.GONE
        }
    }

    interface SelectListener {
        /**
         * 选中列表插入或删除后回调对应位置
         * @param position
         */
        fun onPositionChanged(position: Int)

        /**
         * 选中项被点击
         * @param view
         * @param position
         */
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * 删除选中列表中的媒体项目
     * @param mediaFile
     */
    fun removeMedia(mediaFile: MediaFile) {
        // The loop scans every item and keeps the last index whose path equals mediaFile.path.
        var targetPosition = 0
        for (i in data.indices) {
            if (data[i].mediaFile.path == mediaFile.path) {
                targetPosition = i
            }
        }

        remove(targetPosition)
        notifyItemChange(targetPosition, false)
    }

    override fun getItemCount(): Int {
        // Returns only the data size, so adapter positions map one to one onto data indices.
        return data.size
    }
}
