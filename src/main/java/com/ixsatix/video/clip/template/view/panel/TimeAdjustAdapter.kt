/*
 * Shows a horizontal strip of frame thumbnails, each the default width except the last item, which
 * setDuration can widen. setItems replaces the list and refreshes every row. setDuration does not
 * refresh, so call it before setItems or before some other rebind. On each bind, the holder sets
 * its width, then its corner style, then its image. The image comes from a cached file in
 * Config.materialsDir when one exists. Otherwise it is decoded on the IO dispatcher, shown on the
 * main thread, and saved to that cache path for later binds.
 */
package com.ixsatix.video.clip.template.view.panel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.R
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.edit.service.MediaService
import com.ixsatix.video.clip.template.vo.FrameItem
import com.ixsatix.video.databinding.ItemTimeAdjustBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class TimeAdjustAdapter(
    val fragment: Fragment,
) : RecyclerView.Adapter<TimeAdjustAdapter.VH>() {

    companion object {
        val defaultWidth = DensityUtils.dpToPx(48)
    }

    private val items = mutableListOf<FrameItem>()

    /**
     * Only the last item uses this width; every other position stays at defaultWidth.
     */
    private var itemWidth = defaultWidth

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemTimeAdjustBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.updateItemWidth(position)
        holder.applyPositionStyle(position)
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun setItems(paths: List<FrameItem>) {
        items.clear()
        items.addAll(paths)
        notifyDataSetChanged()
    }

    /**
     * Scales the last item's width from a 2000 ms baseline and rounds up: 3000 ms gives 1.5 ×
     * defaultWidth, so 216 px when defaultWidth is 144 px. A duration of 0 falls back to
     * defaultWidth.
     */
    fun setDuration(duration: Long) {
        val standardDuration = 2 * 1000
        itemWidth = if (duration == 0L) {
            defaultWidth
        } else {
            ceil(duration.toDouble() / standardDuration * defaultWidth).toInt()
        }
    }

    inner class VH(
        val binding: ItemTimeAdjustBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private var loadJob: Job? = null

        init {
            binding.ivFrame.setInnerStroke(false)
        }

        // 从视频文件中获取，可能比较耗时，需要IO调度
        private suspend fun extractVideoFrame(vo: FrameItem, time: Long): Bitmap? {
            // Takes the smaller of the two size ratios, clamps it to at least 1 and rounds it.
            // With defaultWidth at 144 px, a 1080×1920 source gives min(7.5, 13.3) = 7.5, which
            // rounds to 8.
            val sample = max(min(vo.width.toFloat() / defaultWidth, vo.height.toFloat() / defaultWidth), 1f).roundToInt()
            return MediaService.extractFrame(vo.path, time, sample)
        }

        private fun decodeSampledBitmap(vo: FrameItem): Bitmap? {
            val getSizeOptions = BitmapFactory.Options()
            // 将其设置为true后,解析图片返回的不是bitmap，而是null，
            // 但是会将图片的宽度，高度，以及MyPic类型返回
            getSizeOptions.inJustDecodeBounds = false
            // 这个inSampleSize的值如果为1就是原图，如果是2就是宽高变为outOptions.outWidth/2 , outOptions.outHeight/2
            var i = 1
            // Doubles i until both sides fit within defaultWidth, then uses the step before it.
            // For 400×400 with 144 px, i reaches 4 and the sample size is 2, giving 200 px sides.
            while (true) {
                if (vo.width / i <= defaultWidth && vo.height / i <= defaultWidth) {
                    getSizeOptions.inSampleSize = i / 2
                    break
                }
                i *= 2
            }
            return BitmapFactory.decodeFile(vo.path, getSizeOptions)
        }

        fun bind(vo: FrameItem) {
            loadJob?.cancel()
            loadJob = null
            // Type 4 items and items with an empty path always show the placeholder and never
            // touch the cache.
            if (vo.type == 4 || vo.path.isEmpty()) {
                Glide.with(fragment).load(R.drawable.template_track_video_placehold).centerCrop().into(binding.ivFrame)
                return
            }
            val duration = vo.duration
            // The cache is keyed only by vo.fileName, so two items with the same file name share
            // one thumbnail.
            val cacheImg = File(Config.materialsDir, vo.fileName)

            // The load runs in the fragment's lifecycleScope, so it is cancelled when the
            // fragment's lifecycle ends.
            if (!FileUtils.exists(cacheImg.absolutePath)) {
                // 异步加载
                loadJob = fragment.lifecycleScope.launch(Dispatchers.IO) {
                    // type 1 is decoded straight from its file, other types take a frame from the video
                    val decodeVideoImg = if (vo.type == 1) decodeSampledBitmap(vo) else extractVideoFrame(vo, duration)
                    withContext(Dispatchers.Main) {
                        // 主线程加载
                        Glide.with(fragment).load(decodeVideoImg).centerCrop().into(binding.ivFrame)
                    }
                    // The bitmap is saved after it is displayed, so the next bind of this item
                    // reads the cache file.
                    decodeVideoImg?.let {
                        FileUtils.saveBitmap(it, cacheImg.absolutePath, 100)
                    }
                }
            } else {
                // 主线程加载
                Glide.with(fragment).load(cacheImg.absoluteFile).centerCrop().into(binding.ivFrame)
            }
        }

        fun applyPositionStyle(position: Int) {
            // In a one-item list, position 0 takes this first branch only.
            if (position == 0) {
                binding.ivFrame.setRoundedCorners(9, DensityUtils.dpToPx(3).toFloat())
            } else if (position == items.size - 1) {
                binding.ivFrame.setRoundedCorners(6, DensityUtils.dpToPx(3).toFloat())
            } else {
                binding.ivFrame.setRoundedCorners(0)
            }
        }

        fun updateItemWidth(position: Int) {
            // Recycled holders are reset to defaultWidth, because a view that was last may be
            // reused at another position.
            if (itemWidth == defaultWidth || position != items.size - 1) {
                if (itemView.layoutParams.width != defaultWidth) {
                    itemView.layoutParams.width = defaultWidth
                }
                return
            }
            itemView.layoutParams.width = itemWidth
        }
    }
}
