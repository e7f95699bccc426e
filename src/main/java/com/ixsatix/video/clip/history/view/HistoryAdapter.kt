/*
 * Binds edit-history records into rows with a cover, update time, duration, exception marker and
 * download or loading state. Every bind reads the view model's isEditing flag and this adapter's
 * gridMode, so changing either shows only after rows are rebound. The cover is sized twice. First
 * loadCover sets a ratio from the record, then the image callback replaces it with one computed
 * from the decoded bitmap. Clicks on rows and on the more button go through BaseListAdapter's
 * listeners.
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
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.j.b_2
import com.bumptech.glide.request.k.d_2
import com.ixsatix.foundations.sdk.core.TimeFormatter
import com.ixsatix.foundations.sdk.imageloader.glideModule.GlideApp
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.history.EditHistoryViewModel
import com.ixsatix.video.clip.history.model.HistoryRecord
import com.ixsatix.video.databinding.ItemVideoHistoryNewBinding
import kotlin.math.roundToInt

class HistoryAdapter(
    private val recyclerView: RecyclerView,
    private var context: Context,
    private val viewModel: EditHistoryViewModel,
) : BaseListAdapter<HistoryRecord, HistoryAdapter.HistoryViewHolder>(getItemCallback()) {

    companion object {

        fun getItemCallback(): DiffUtil.ItemCallback<HistoryRecord> {
            return object : DiffUtil.ItemCallback<HistoryRecord>() {
                override fun areContentsTheSame(
                    oldItem: HistoryRecord,
                    newItem: HistoryRecord,
                ): Boolean {
                    // Relies on HistoryRecord's equals, so whatever that equals compares decides
                    // whether a row is rebound.
                    return oldItem == newItem
                }

                override fun areItemsTheSame(
                    oldItem: HistoryRecord,
                    newItem: HistoryRecord,
                ): Boolean {
                    // Local records match only another local record with the same localId, while
                    // remote records are matched on id alone.
                    return when (newItem) {
                        is HistoryRecord.LocalHistoryRecord ->
                            oldItem is HistoryRecord.LocalHistoryRecord && newItem.localId == oldItem.localId
                        is HistoryRecord.RemoteHistoryRecord ->
                            oldItem.id == newItem.id
                    }
                }
            }
        }
    }

    /**
     * Read at bind time and again when a cover finishes loading, so a switch affects rows only
     * once they are rebound.
     */
    var gridMode: Boolean = false

    private fun loadCover(item: HistoryRecord, cover: IxsatixImageView, constraintLayout: ConstraintLayout, position: Int) {
        val url = item.coverUrl ?: ""

        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        // Grid mode forces a square cover. List mode uses the stored size, so 720x1280 gives
        // "720:1280", and it falls back to 9:16 when either side is zero or negative.
        if (gridMode) {
            constraintSet.setDimensionRatio(R.id.iv_cover, "1:1")
            constraintSet.applyTo(constraintLayout)
        } else {
            if (item.height > 0 && item.width > 0) {
                constraintSet.setDimensionRatio(R.id.iv_cover, "${item.width}:${item.height}")
            } else {
                constraintSet.setDimensionRatio(R.id.iv_cover, "9:16")
            }
            constraintSet.applyTo(constraintLayout)
        }

        // Reset on every bind because a wide image loaded earlier may have switched this recycled
        // cover to the dark background.
        cover.setBackgroundColor(Color.parseColor("#F1F2F4"))

        GlideApp.with(context)
            .b()
            .S0(url)
            .k(R.drawable.ic_image_failpage)
            .h()
            .H0(
                object : b_2(cover) {
                    override fun onResourceReady(resource: Bitmap, transition: d_2<in Bitmap>?) {
                        // Only list mode resizes to the decoded bitmap; grid rows keep the square
                        // ratio set before loading.
                        if (!gridMode) {
                            // Cloned again so the set starts from the layout as it is when the
                            // image arrives, not as it was at bind time.
                            constraintSet.clone(constraintLayout)
                            val imageRatio = resource.height.toFloat() / resource.width.toFloat()
                            // Images wider than 9:16 get a fixed box with letterboxing: 2000x1000
                            // gives 0.5, so "168:95" and FIT_CENTER. Exactly 9:16 or taller is
                            // cropped to its own shape: 1080x1920 gives 56.25, so "56:100".
                            if (imageRatio < 9.0f / 16.0f) {
                                constraintSet.setDimensionRatio(R.id.iv_cover, "168:95")
                                cover.scaleType = ImageView.ScaleType.FIT_CENTER
                                cover.setBackgroundColor(Color.parseColor("#33383E"))
                            } else {
                                val width = resource.width.toFloat() / resource.height.toFloat() * 100f
                                constraintSet.setDimensionRatio(R.id.iv_cover, "${width.roundToInt()}:100")
                                cover.scaleType = ImageView.ScaleType.CENTER_CROP
                            }
                            constraintSet.applyTo(constraintLayout)
                        }
                        super.onResourceReady(resource, transition)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // The scale type changes only when a non-null error drawable is passed in.
                        errorDrawable?.let {
                            cover.adjustViewBounds = false
                            cover.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }
                        super.onLoadFailed(errorDrawable)
                    }

                }.f()
            )
    }

    class HistoryViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * Created once per holder and reused on every later bind of that holder.
         */
        var binding: ItemVideoHistoryNewBinding = ItemVideoHistoryNewBinding.bind(itemView)
            private set

        val defaultScaleType: ImageView.ScaleType = binding.ivCover.scaleType
        val defaultAdjustViewBounds: Boolean = binding.ivCover.adjustViewBounds
    }

    override fun bindItem(viewHolder: HistoryViewHolder, item: HistoryRecord, position: Int) {
        // The check icon shows only while editing, and its image reflects the record's selection.
        viewHolder.binding.ivCheck.isVisible = viewModel.isEditing
        viewHolder.binding.ivCheck.setImageResource(
            if (item.isSelected) {
                R.drawable.ic_video_history_check
            } else {
                R.drawable.ic_video_history_uncheck
            }
        )

        // Grid rows get a smaller touch padding around the more button, 6dp against 8dp in list
        // mode.
        if (gridMode) {
            val padding = DensityUtils.dp2px(6)
            viewHolder.binding.ivMore.setPadding(padding, padding, padding, padding)
        } else {
            val padding = DensityUtils.dp2px(8)
            viewHolder.binding.ivMore.setPadding(padding, padding, padding, padding)
        }

        // Remote records show the network time group and local ones the plain label; both hide
        // while editing or loading.
        viewHolder.binding.netWorkTimeGroup.isVisible = item is HistoryRecord.RemoteHistoryRecord && !viewModel.isEditing && !item.isLoading
        viewHolder.binding.tvUpdateTime.isVisible = item is HistoryRecord.LocalHistoryRecord && !viewModel.isEditing && !item.isLoading
        // Divided by 1000 because formatUpdateTime works in seconds; an updateTime of zero leaves
        // both labels empty.
        viewHolder.binding.tvUpdateTime.text = if (item.updateTime == 0L) "" else formatUpdateTime(item.updateTime / 1000)
        viewHolder.binding.tvUpdateTimeNetwork.text = if (item.updateTime == 0L) "" else formatUpdateTime(item.updateTime / 1000)

        // Duration shows only for local records with a positive duration, outside editing and
        // loading, and not for exception records in grid mode.
        viewHolder.binding.tvDuration.isVisible =
            item.duration > 0 && !viewModel.isEditing && item is HistoryRecord.LocalHistoryRecord && !item.isLoading && !(
                item.isException && gridMode
                )
        viewHolder.binding.tvDuration.text = if (item.duration > 0) {
            TimeFormatter.formatDuration(item.duration)
        } else {
            ""
        }
        viewHolder.binding.tvException.isVisible =
            item is HistoryRecord.LocalHistoryRecord && item.isException && !viewModel.isEditing && !item.isLoading
        viewHolder.binding.ivMore.isVisible = !viewModel.isEditing && !item.isLoading
        viewHolder.binding.givTopMask.isVisible = !viewModel.isEditing
        viewHolder.binding.givBottomMask.isVisible = !viewModel.isEditing
        // A selected record in editing mode gets the highlight color and a 2dp border; every other
        // row gets 1dp.
        viewHolder.binding.ivCover.borderColor =
            Color.parseColor(if (viewModel.isEditing && item.isSelected) "#2254F4" else "#0f000000")
        viewHolder.binding.ivCover.borderWidth =
            if (viewModel.isEditing && item.isSelected) DensityUtils.dp2px(2) else DensityUtils.dp2px(1)
        // A non-null downloadProgress shows the download indicator and hides the loading one, so
        // download state takes precedence.
        viewHolder.binding.downloadState.isVisible = item.downloadProgress != null
        viewHolder.binding.loadState.isVisible = item.downloadProgress == null && item.isLoading
        // The fraction becomes a percentage, so 0.42 gives 42 and a null progress gives 0.
        viewHolder.binding.circle.progress = (item.downloadProgress ?: 0f) * 100
        viewHolder.binding.ivCover.adjustViewBounds = viewHolder.defaultAdjustViewBounds
        viewHolder.binding.ivCover.scaleType = viewHolder.defaultScaleType
        loadCover(item, viewHolder.binding.ivCover, viewHolder.binding.constraint, position)

        // Attached again on every bind so the more button keeps reporting through the child-click
        // listener.
        setChildClickListeners(viewHolder, R.id.ivMore)
    }

    fun formatUpdateTime(timestamp: Long): String {
        // The timestamp is in seconds, and a future time gives a negative difference that falls
        // into the first case.
        val duration = (System.currentTimeMillis() / 1000 - timestamp).toInt()
        return when {
            duration < 60 -> context.getString(R.string.video_clip_update_now)
            // For example, 90 seconds gives "1" followed by the minutes-ago text, and 7200 seconds
            // gives "2" with the hours-ago text.
            duration in 60..3599 -> {
                (duration / 60).toString() + context.getString(
                    com.ixsatix.foundations.sdk.R.string.sdk_minutes_ago
                )
            }
            duration < 24 * 60 * 60 && duration >= 60 * 60 -> {
                (duration / 3600).toString() + context.getString(
                    com.ixsatix.foundations.sdk.R.string.sdk_hours_ago
                )
            }
            // Anything from one day up to under a year uses a date pattern without the year.
            duration < 365 * 24 * 60 * 60 && duration >= 24 * 60 * 60 -> {
                VideoHistoryAdapter.formatDate(timestamp, "MMdd HH:mm")
            }
            else -> {
                // A year or more uses a pattern that includes the year.
                VideoHistoryAdapter.formatDate(timestamp, "yyyyMMdd  HH:mm")
            }
        }.toString()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        // Inflated with the parent for layout params but not attached, since RecyclerView adds the
        // view itself.
        return HistoryViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_video_history_new, parent, false)
        )
    }
}
