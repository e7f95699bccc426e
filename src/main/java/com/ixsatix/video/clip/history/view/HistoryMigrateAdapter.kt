/*
 * Shows history records as selectable cells whose cover, check icon and border follow each
 * record's checked state. bindItem hands the cover to bindCover, which sets a first aspect ratio
 * from squareCover or the record's stored size, loads the bitmap asynchronously, then applies a
 * refined ratio to the cell's ConstraintLayout and asks that layout to be measured again.
 */
package com.ixsatix.video.clip.history.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.dp
import com.ixsatix.video.clip.history.model.HistoryRecord
import com.ixsatix.video.databinding.ItemVideoHistoryMigrateBinding
import kotlin.math.roundToInt

/**
 * The RecyclerView is held so the image callbacks can check whether it is mid-layout before
 * asking for a new layout.
 */
class HistoryMigrateAdapter(val recyclerView: RecyclerView, private val context: Context) :
    BaseListAdapter<HistoryRecord, HistoryMigrateAdapter.HistoryMigrateViewHolder>(getItemCallback()) {

    /**
     * When true, every cover is forced to 1:1 and the bitmap's own shape is ignored; it is read at
     * bind time and again when a load finishes.
     */
    var squareCover = false

    /**
     * The cloned ConstraintSet is captured by the load callback, so in the non-square branch the
     * ratio set here only reaches the layout when the callback calls applyTo.
     */
    private fun bindCover(item: HistoryRecord, cover: IxsatixImageView, layout: ConstraintLayout, position: Int) {
        val url = item.coverUrl() ?: ""
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        if (squareCover) {
            constraintSet.setDimensionRatio(R.id.iv_cover, "1:1")
            constraintSet.applyTo(layout)
        } else {
            // The stored size is written width first, so 1920 wide by 1080 high gives
            // "1920:1080"; a zero or negative side falls back to 9:16.
            if (item.width() > 0 && item.height() > 0) {
                constraintSet.setDimensionRatio(R.id.iv_cover, "${item.width()}:${item.height()}")
            } else {
                constraintSet.setDimensionRatio(R.id.iv_cover, "9:16")
            }
        }
        cover.setBackgroundColor(Color.parseColor("#F1F2F4"))
        GlideApp.with(context)
            .asBitmap()
            .load(url)
            .k(R.drawable.ic_image_failpage)
            .h()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (!squareCover) {
                        // For example, 2000 wide by 1000 high gives 0.5, below 0.5625 (9/16), so
                        // the letterboxed 168:95 branch with a dark backdrop is taken.
                        val ratio = resource.height.toFloat() / resource.width
                        // 比16:9更宽的图片
                        if (ratio < 0.5625f) {
                            constraintSet.setDimensionRatio(R.id.iv_cover, "168:95")
                            cover.scaleType = ImageView.ScaleType.FIT_CENTER
                            cover.setBackgroundColor(Color.parseColor("#33383E"))
                        } else {
                            // The width is scaled against a fixed 100: 1920 by 1080 gives 177.78,
                            // rounded to "178:100".
                            val width = (resource.width.toFloat() / resource.height * 100).roundToInt()
                            constraintSet.setDimensionRatio(R.id.iv_cover, "$width:100")
                            cover.scaleType = ImageView.ScaleType.CENTER_CROP
                        }
                    }
                    constraintSet.applyTo(layout)
                    // The cell is measured again with the new ratio without being rebound; the
                    // request is skipped while RecyclerView computes a layout.
                    if (!recyclerView.isComputingLayout) {
                        layout.requestLayout()
                    }
                    cover.setImageBitmap(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // With no error drawable, nothing changes and the grey backdrop stays.
                    errorDrawable?.let {
                        cover.adjustViewBounds = false
                        cover.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        constraintSet.applyTo(layout)
                        if (!recyclerView.isComputingLayout) {
                            layout.requestLayout()
                        }
                        cover.setImageDrawable(errorDrawable)

                    }
                }

                // Nothing is done when the load is cleared, so the view keeps whatever image it
                // last showed.
                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
    }

    class HistoryMigrateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemVideoHistoryMigrateBinding.bind(itemView)
    }

    /**
     * Each bind starts a cover load; checked records get the check icon and a blue 2dp border,
     * unchecked ones a faint 1dp border.
     */
    override fun bindItem(migrateViewHolder: HistoryMigrateViewHolder, item: HistoryRecord, position: Int) {
        val cover = migrateViewHolder.binding.ivCover
        val layout = migrateViewHolder.binding.constraint
        bindCover(item, cover, layout, position)
        migrateViewHolder.binding.ivCheck.setImageResource(
            if (item.isChecked()) {
                R.drawable.ic_video_history_check
            } else {
                R.drawable.ic_video_history_uncheck
            }
        )
        migrateViewHolder.binding.ivCover.setBorderColor(
            Color.parseColor(
                if (item.isChecked()) {
                    "#2254F4"
                } else {
                    // 6%透明度
                    "#0f000000"
                }
            )
        )
        migrateViewHolder.binding.ivCover.setBorderWidth(if (item.isChecked()) 2.dp else 1.dp)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryMigrateViewHolder {
        val view = LayoutInflater.from(
            context
        ).inflate(R.layout.item_video_history_migrate, parent, false)
        return HistoryMigrateViewHolder(view)
    }

    companion object {
        /**
         * Both checks use equals, so a record whose content changed is treated as a removal plus
         * an insertion rather than an in-place update.
         */
        fun getItemCallback(): DiffUtil.ItemCallback<HistoryRecord> {
            return object : DiffUtil.ItemCallback<HistoryRecord>() {
                override fun areItemsTheSame(oldItem: HistoryRecord, newItem: HistoryRecord): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(oldItem: HistoryRecord, newItem: HistoryRecord): Boolean {
                    return oldItem == newItem
                }
            }
        }
    }
}
