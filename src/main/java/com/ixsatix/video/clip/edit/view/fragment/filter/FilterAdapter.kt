/*
 * Shows one tab of filter items in a horizontal list and applies the tapped filter to the video
 * element that was current when the adapter was built. A tap on the item of type 0 clears the
 * filter. A tap on a filter item either applies it at once, if its resource is already loaded, or
 * queues it for download and remembers it as pendingEntity. Two LiveData observers on filterHelper
 * link the parts: each selection change redraws every row, and each load update either refreshes
 * one row or, for the pending entity, completes the apply.
 */
package com.ixsatix.video.clip.edit.view.fragment.filter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.media.Filter
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.extension.dpToPixels
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics

//滤镜
class FilterAdapter(
    lifecycleOwner: LifecycleOwner,
    private val viewModel: EditViewModel,
    items: List<CmsEntity>,
    position: Int
) : BaseMultiItemQuickAdapter<CmsEntity, BaseViewHolder>(items) {

    /**
     * Cast once at construction, so every later apply writes to this same element even if the
     * current element changes.
     */
    private val video = viewModel.currentElement as Video
    /**
     * Holds the last tapped item that was queued for download, so that it is applied when its load
     * finishes.
     */
    private var pendingEntity: CmsEntity? = null

    init {
        addItemType(0, R.layout.item_edit_filter_none)
        addItemType(1, R.layout.item_edit_filter)
        // The selection highlight of every row depends on selectedEntity, so any selection change
        // redraws all rows.
        viewModel.filterHelper.selectedLiveData.observe(lifecycleOwner, Observer {
            notifyDataSetChanged()
        })
        viewModel.filterHelper.updatedLiveData.observe(lifecycleOwner, Observer {
            // Updates for entities from other tabs give -1 and are ignored here.
            val position = getData().indexOf(it)
            if (position >= 0) {
                if (it.status == LoadState.Empty) {
                    showToast(R.string.video_res_load_failed)
                }
                // Only the pending entity is applied when it loads; other loaded items just redraw
                // their row.
                if (it == pendingEntity && it.status is LoadState.Loaded) {
                    applyFilter(it)
                } else {
                    notifyItemChanged(position)
                }
            }
        })
        setOnItemClickListener { adapter, view, itemPosition ->
            if (view.isSelected) {
                return@setOnItemClickListener
            }
            val cmsEntity = adapter.getItem(itemPosition) as CmsEntity
            if (cmsEntity.itemType == 0) {
                //点击了无效果
                video.filter = null
                if (video is MainVideo) {
                    viewModel.mainTrack.updateFilter(video)
                } else if (video is PipVideo) {
                    viewModel.pipTrack.updateVideoFilter(video)
                }
                viewModel.filterHelper.selectedEntity = cmsEntity
                VideoClipAnalytics.videoMaterialClick(0, "无效果","", "剪辑_滤镜", viewModel.filterHelper.tabs[position].name)
            } else {
                // Empty and Idle go to the download queue. Loading changes nothing, and analytics
                // is still logged below.
                if (cmsEntity.status is LoadState.Empty || cmsEntity.status is LoadState.Idle) {
                    pendingEntity = cmsEntity
                    viewModel.filterHelper.enqueue(cmsEntity)
                } else if (cmsEntity.status is LoadState.Loaded) {
                    applyFilter(cmsEntity)
                }
                val model = cmsEntity.model
                VideoClipAnalytics.videoMaterialClick(cmsEntity.id, cmsEntity.title,model?.url, "剪辑_滤镜", viewModel.filterHelper.tabs[position].name)
            }

        }
    }

    override fun convert(helper: BaseViewHolder, item: CmsEntity) {
        var selected = item == viewModel.filterHelper.selectedEntity
        // Type 0 is the no-effect item, which only shows its selection state.
        if (helper.itemViewType != 0) {
            val downloadStatus = item.status
            if (downloadStatus is LoadState.Loading) {
                helper.setVisible(R.id.downloadView, true)
                val progressView = helper.getView<CirclePercentView>(R.id.downloadProgress)
                // The progress is scaled by 100 and truncated, so 0.425 becomes 42.
                progressView.setPercent((downloadStatus.progress * 100).toInt())
            } else if (downloadStatus is LoadState.Loaded) {
                helper.setVisible(R.id.downloadView, false)
                val res = downloadStatus.model as CachedResource.FilterResource
                // For loaded items the highlight follows the video's current filter source, not
                // selectedEntity. A row whose dirPath equals video.filter?.source is highlighted
                // even when selectedEntity is another item.
                selected = res.dirPath  == video.filter?.source
            } else {
                helper.setVisible(R.id.downloadView, false)
            }
            helper.itemView.isSelected = selected
            helper.setText(R.id.titleView, item.title)
            val imageView = helper.getView<IxsatixImageView>(R.id.coverView)
            imageView.setCornerRadius(dpToPixels(4), 3)
            Glide.with(imageView).load(item.preview?.url).into(imageView)
            //标记 vip
            if (item.forVip) {
                helper.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
            } else if (item.forCoin) {
                helper.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
            }
            // The mark stays hidden for free items, whatever image was set above.
            helper.setVisible(R.id.vipMark, !item.forFree)
        } else {
            helper.itemView.isSelected = selected
        }
    }

    /**
     * Acts only on a Loaded state whose model is a FilterResource, and does nothing otherwise. It
     * builds the Filter from the resource's dirPath, intensity and id, stores it on the video, and
     * pushes it to the main or PiP track according to the video's type. It then marks the entity
     * as selected and clears pendingEntity.
     */
    fun applyFilter(cmsEntity: CmsEntity) {
        val loadState = cmsEntity.status
        if (loadState is LoadState.Loaded) {
            val model = loadState.model
            if (model is CachedResource.FilterResource) {
                val filter = Filter(
                    model.dirPath,
                    model.intensity,
                    model.id
                )
                video.filter = filter
                if (video is MainVideo) {
                    viewModel.mainTrack.updateFilter(video)
                } else if (video is PipVideo) {
                    viewModel.pipTrack.updateVideoFilter(video)
                }
                viewModel.filterHelper.selectedEntity = cmsEntity
                pendingEntity = null
            }
        }
    }

}
