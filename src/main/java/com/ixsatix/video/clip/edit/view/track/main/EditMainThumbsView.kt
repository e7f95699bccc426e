/*
 * Shows a clip's frame thumbnails as a row of square child views, creating only those near the
 * visible part of the track. bindThumbs maps the clip's position and the viewport to a pixel
 * window, then to a range of thumbnail indices. It recycles views outside that range into
 * bindingPool and fills the range from bindingsByIndex, the pool or fresh inflation.
 */
package com.ixsatix.video.clip.edit.view.track.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import com.ixsatix.video.VideoConstants
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ScreenMetrics
import com.ixsatix.video.clip.edit.EditActivity
import com.ixsatix.video.clip.edit.base.durationToPixels
import com.ixsatix.video.clip.edit.model.FrameEntity
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.service.VideoFrameCache
import com.ixsatix.video.databinding.ItemVideoFrameBinding
import java.util.HashMap
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min

// lazy 显示缩略图
class EditMainThumbsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    /**
     * Owned by this view, so a released binding is only reused by the view that inflated it.
     */
    private val bindingPool = LinkedList<ItemVideoFrameBinding>()
    
    private val bindingsByIndex = HashMap<Int, ItemVideoFrameBinding>()
    
    /**
     * Resolved on first use in bindThumbs; the cast throws if the context is not an EditActivity.
     */
    private val trackViewLazy = lazy { (context as EditActivity).findViewById<EditMainTrackView>(R.id.mainTrackView) }

    private val trackRootViewLazy = lazy { (context as EditActivity).findViewById<View>(R.id.trackRootView) }
    
    private val trackRootView: View by trackRootViewLazy
    private val trackView: EditMainTrackView by trackViewLazy
    
    fun bindThumbs(thumbs: List<FrameEntity>, model: MainVideo, scale: Float, viewportX: Int) {
        /// 首先计算显示可视区域，是滑动后的  或比可视区域要宽的区域
        /// 1. 计算出 start 等尺子刻度到 viewportX 的位置
        /// 2. 计算出 selfStart 整个缩略图向左偏移的距离
        /// 3. 计算出 duration 的结束位置
        /// 4. 裁剪掉显示区域外的内容
        val start = model.start.durationToPixels(scale) + ScreenMetrics.centerX + (trackView.layoutParams as RelativeLayout.LayoutParams).leftMargin + trackRootView.paddingLeft
        // start is the clip's left edge and maxX the viewport position, both in track-root pixels;
        // the loaded window spans from centerX left of the viewport to two screen widths past
        // that.
        val maxX = viewportX + trackRootView.paddingLeft
        val selfStart = model.selfStart.durationToPixels(scale)
        val end = start + (model.duration + 1).durationToPixels(scale)
        val leftX = maxX - ScreenMetrics.centerX
        val rightX = leftX + ScreenMetrics.width * 2
        if (start > rightX || end < leftX) {
            return
        }
        // Children lay out from x = 0, so scrolling by selfStart hides the trimmed-off start of
        // the row.
        scrollX = selfStart
        val startX = max(start, leftX)
        val endX = min(end, rightX)
        // Window pixels become cell indices via (x - start + selfStart) / cell size, e.g. cell
        // 100, start 500, leftX 800, selfStart 200 gives index 5, widened to 4 below.
        var startIdx = max((startX + selfStart - start) / VideoFrameCache.defaultFrameCount, 0)
        var endIdx = (endX + selfStart - start) / VideoFrameCache.defaultFrameCount
        // 预留一些边界
        startIdx = max(0, startIdx - 1)
        // An empty thumbs list gives endIdx -1, so every binding is released and none is created.
        endIdx = min(endIdx + 1, thumbs.size - 1)
        // 释放不在区域内的数据
        val iterator = bindingsByIndex.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val (index, binding) = entry
            if (index in startIdx..endIdx) {
                continue
            }
            iterator.remove()
            removeView(binding.root)
            bindingPool.add(binding)
        }
        // 创建 view 进行赋值 显示其位置与大小
        for (i in startIdx..endIdx) {
            // 组装图片
            var binding = bindingsByIndex[i]
            if (binding == null) {
                binding = bindingPool.poll() ?: DataBindingUtil.inflate<ItemVideoFrameBinding>(LayoutInflater.from(context), R.layout.item_video_frame, null, false)!!
                // Each cell is a square defaultFrameCount pixels wide, placed at i times that and
                // inserted beneath existing children.
                val layoutParams = LayoutParams(VideoFrameCache.defaultFrameCount, VideoFrameCache.defaultFrameCount)
                layoutParams.leftMargin = VideoFrameCache.defaultFrameCount * i
                addView(binding.root, 0, layoutParams)
                bindingsByIndex[i] = binding
            }
            // Skips cells that already show an equal frame; executePendingBindings applies a
            // change at once rather than on the next frame.
            if (binding.getFrameInfo() == thumbs[i]) {
                continue
            }
            binding.setVariable(VideoConstants.MODE_CLIP, thumbs[i])
            binding.executePendingBindings()
        }
    }
        
}
