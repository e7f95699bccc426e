/*
 * Shows stroke presets as square grid cells and applies the chosen preset to the edit view model's
 * current image element. A tap either queues the preset with strokeHelper or applies it if it is
 * already loaded. Two strokeHelper LiveData observers then rebind rows when the selection or a
 * preset's load state changes. While a tapped preset loads it is highlighted; after applyStroke
 * the highlight falls back to strokeHelper.selectedEntity.
 */
package com.ixsatix.video.clip.edit.view.fragment.stroke

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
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
import com.ixsatix.video.clip.edit.model.media.Stroke
import com.ixsatix.video.clip.edit.model.media.element.video.ImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainImageVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipImageVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class StrokeAdapter(
    lifecycleOwner: LifecycleOwner,
    private val viewModel: EditViewModel,
    private val itemSize: Int,
    items: List<CmsEntity>
) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_stroke, items) {

    /**
     * Cast once at construction, so the adapter may only be built while currentElement is an
     * ImageVideo; otherwise the cast throws.
     */
    private val imageVideo = viewModel.currentElement as ImageVideo

    /**
     * A preset tapped before it finished loading. It outranks strokeHelper.selectedEntity for
     * highlighting and is applied as soon as its load reports Loaded.
     */
    private var selectedItem: CmsEntity? = null

    /**
     * The entity whose row the selection observer last rebound, kept so the next selection change
     * can rebind it to drop its highlight.
     */
    private var pendingItem: CmsEntity? = null

    init {
        viewModel.strokeHelper.selectedEntityLiveData.observe(lifecycleOwner, Observer {
            // The old row is rebound before the new one. For example, going from A to B rebinds A
            // without its highlight, rebinds B with it, and leaves pendingItem as B.
            pendingItem?.let { pending ->
                val index = data.indexOf(pending)
                if (index >= 0) {
                    notifyItemChanged(index + headerLayoutCount)
                    pendingItem = null
                }
            }
            if (it != null) {
                val index = data.indexOf(it)
                if (index >= 0) {
                    notifyItemChanged(index + headerLayoutCount)
                    pendingItem = it
                }
            }
        })
        viewModel.strokeHelper.modelLiveData.observe(lifecycleOwner, Observer { item ->
            val index = data.indexOf(item)
            if (index >= 0) {
                if (item.status == LoadState.Empty) {
                    showToast(R.string.video_res_load_failed)
                }
                // A tapped preset that finishes loading is applied at once. Any other update only
                // rebinds its row to show progress or the new state.
                if (selectedItem == item && item.status is LoadState.Loaded) {
                    applyStroke(item)
                } else {
                    notifyItemChanged(index)
                }
            }
        })
        // Empty or Idle items become selected and are handed to strokeHelper as pending. Loaded
        // items are applied. Taps during Loading do nothing.
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CmsEntity
            when (item.status) {
                is LoadState.Empty, is LoadState.Idle -> {
                    setSelectedItem(item)
                    viewModel.strokeHelper.enqueue(item)
                }
                is LoadState.Loaded -> {
                    // Tapping the preset that is already highlighted does not apply it again.
                    if (!view.isSelected) {
                        applyStroke(item)
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun setSelectedItem(item: CmsEntity?) {
        if (selectedItem != item) {
            selectedItem = item
            notifyDataSetChanged()
        }
    }

    private fun applyStroke(item: CmsEntity) {
        // Returns without changes unless the item is Loaded and its model is an EffectResource.
        val loaded = item.status as? LoadState.Loaded ?: return
        val resource = loaded.model as? CachedResource.EffectResource ?: return
        val downloadFileDir = resource.dirPath
        imageVideo.stroke = Stroke(
            downloadFileDir,
            resource.id
        )
        // Only MainImageVideo and PipImageVideo are pushed back to a track. Any other ImageVideo
        // keeps the new stroke without a track update.
        if (imageVideo is MainImageVideo) {
            viewModel.mainTrack.update(imageVideo)
        } else if (imageVideo is PipImageVideo) {
            viewModel.pipTrack.update(imageVideo)
        }
        viewModel.strokeHelper.selectedEntity = item
        // Clearing the tap selection makes convert mark strokeHelper.currentItem() instead.
        setSelectedItem(null)
    }

    override fun convert(holder: BaseViewHolder, item: CmsEntity) {
        with(holder.itemView.layoutParams) {
            width = itemSize
            height = itemSize
        }
        val imageView = holder.getView<IxsatixImageView>(R.id.imageView)
        Glide.with(imageView)
            .load(item.preview?.url)
            .placeholder(R.drawable.bg_background_edeff3)
            .error(R.drawable.bg_background_edeff3)
            .fallback(R.drawable.bg_background_edeff3)
            .into(imageView)
        // A preset flagged both VIP and coin shows the VIP icon. The mark is hidden for free
        // presets, whatever icon was set.
        if (item.forVip) {
            holder.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
        } else if (item.forCoin) {
            holder.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
        }
        holder.setVisible(R.id.vipMark, !item.forFree)
        // Rows are recycled, so the progress overlay is reset here and shown again only for a
        // Loading item.
        holder.setVisible(R.id.downloadView, false)
        holder.itemView.isSelected = item == (selectedItem ?: viewModel.strokeHelper.selectedEntity)
        val status = item.status
        if (status is LoadState.Loading) {
            holder.setVisible(R.id.downloadView, true)
            val percentView = holder.getView<CirclePercentView>(R.id.downloadProgress)
            // Progress is a fraction; for example, 0.375 becomes 37 after truncation.
            percentView.setPercent((status.progress * 100).toInt())
        }
    }

}
