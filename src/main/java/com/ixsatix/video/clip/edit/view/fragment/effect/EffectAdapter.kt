/*
 * Shows one tab's effect entries as square tiles and turns a tap into either a download or an
 * effect on the timeline. A tap on an Idle or Empty entry records it in selectedItem and enqueues
 * it with the effect helper. When entityUpdateLiveData later reports that entry Loaded, it is
 * applied without a second tap; any other update only redraws its tile. Applying adds an effect at
 * currentTime, or replaces the helper's pendingEffect, and then previews it. Every tile is redrawn
 * whenever the selected entity or the background changes.
 */
package com.ixsatix.video.clip.edit.view.fragment.effect

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.media.element.Element
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EffectAdapter(
        private val lifecycleOwner: LifecycleOwner,
        private val currentTime: Long,
        private val viewModel: EditViewModel,
        private val itemSize: Int,
        private val tabPosition: Int,
        items: List<CmsEntity>
) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_material, items) {

    /**
     * Entry whose download the user started by tapping it. It is applied as soon as an update
     * reports it Loaded, and it is cleared when a loaded entry is tapped.
     */
    private var selectedItem: CmsEntity? = null

    init {
        viewModel.effectHelper.selectedEntityLiveData.observe(lifecycleOwner, {
            notifyDataSetChanged()
        })

        viewModel.effectHelper.entityUpdateLiveData.observe(lifecycleOwner, { item ->
            val position = data.indexOf(item)
            if (position >= 0) {
                if (item.status == LoadState.Empty) {
                    showToast(R.string.video_res_load_failed)
                }
                // Only the entry tapped last is applied automatically; other finished downloads
                // just refresh their tile.
                if (selectedItem == item && item.status is LoadState.Loaded) {
                    applyEntity(item)
                } else {
                    notifyItemChanged(position)
                }
            }
        })

        viewModel.backgroundObservable.observe(lifecycleOwner, {
            notifyDataSetChanged()
        })

        setOnItemClickListener { adapter, view, index ->
            val entity = adapter.getItem(index) as CmsEntity
            val status = entity.status
            // A tap on an entry that is still Loading only reaches the analytics call below.
            if (status is LoadState.Empty || status is LoadState.Idle) {
                selectedItem = entity
                viewModel.effectHelper.enqueue(entity)
            } else if (status is LoadState.Loaded) {
                // The tile is selected when its entity equals selectedEntity, as set in convert,
                // so tapping the applied entry again does nothing. The return also skips the
                // analytics call.
                if (view.isSelected) return@setOnItemClickListener
                applyEntity(entity)
                selectedItem = null
            }
            VideoClipAnalytics.videoMaterialClick(
                    entity.id,
                    entity.title,
                    entity.model?.url,
                    "特效",
                    viewModel.effectHelper.tabs[tabPosition].name
            )
        }
    }

    /**
     * Only a Loaded status carrying a BlendModelResource changes the track. Any other status or
     * model still becomes selectedEntity, so the highlight moves. The first apply adds an effect
     * at currentTime. Later ones replace pendingEffect, so repeated taps swap one effect instead
     * of stacking several.
     */
    private fun applyEntity(entity: CmsEntity?) {
        val model = (entity?.status as? LoadState.Loaded)?.model
        if (model is CachedResource.BlendModelResource) {
            val lastElement = viewModel.effectHelper.pendingEffect
            if (lastElement == null) {
                val newElement = viewModel.effectTrack.addEffect(model, currentTime)
                viewModel.effectHelper.pendingEffect = newElement
                seekToElement(newElement)
            } else {
                val newElement = viewModel.effectTrack.replaceEffect(lastElement, model)
                viewModel.effectHelper.pendingEffect = newElement
                seekToElement(newElement)
            }
        }
        viewModel.effectHelper.selectedEntity = entity
    }

    private fun seekToElement(element: Element) {
        // Moves the playhead back to currentTime, then after 400 ms plays only from element.start
        // to element.end.
        viewModel.playerHelper.seekTo(currentTime)
        // Preview the element's range after a short delay.
        lifecycleOwner.lifecycleScope.launch {
            delay(400)
            viewModel.playerHelper.start(element.start, element.end, element.start)
        }
    }

    override fun convert(helper: BaseViewHolder, item: CmsEntity) {
        // Tiles are square, with the side computed by the fragment.
        helper.itemView.layoutParams.apply {
            width = itemSize
            height = itemSize
        }
        val imageView = helper.getView<IxsatixImageView>(R.id.imageView)
        Glide.with(imageView as View)
                .load(item.preview?.url)
                .placeholder(R.drawable.bg_background_edeff3)
                .error(R.drawable.bg_background_edeff3)
                .fallback(R.drawable.bg_background_edeff3)
                .into(imageView)
        // If an entry is both VIP and coin, the VIP mark wins.
        if (item.forVip) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
        } else if (item.forCoin) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
        }
        helper.setVisible(R.id.vipMark, !item.forFree)
        // Reset on every bind because view holders are reused; only the Loading branch shows it
        // again.
        helper.setVisible(R.id.downloadView, false)
        helper.itemView.isSelected = item == viewModel.effectHelper.selectedEntity
        when (val status = item.status) {
            is LoadState.Loading -> {
                helper.setVisible(R.id.downloadView, true)
                // Scales the progress to a whole percent, for example 0.375 × 100 = 37.5, which
                // toInt truncates to 37.
                helper.getView<CirclePercentView>(R.id.downloadProgress)
                        .setPercent((status.progress * 100).toInt())
            }
            else -> {}
        }
    }
}
