/*
 * Displays one online category's background items as a grid of square cells, each showing a
 * preview, a VIP or paid mark, a video mark, download progress and a selected state. Tapping an
 * item that is not downloaded yet starts its download through the background helper and remembers
 * it. When the helper reports that download as loaded, the item becomes the current background.
 * Tapping an item that is already loaded applies it at once. Changes to the view model's
 * background redraw the whole list, so the selection mark follows the current background.
 */
package com.ixsatix.video.clip.edit.view.fragment.background

import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.media.Background
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics

/**
 * itemSize is the side length of each square cell, and tabPosition indexes backgroundHelper.tabs
 * to get the category name for analytics.
 */
class BackgroundOnlineAdapter constructor(
        lifecycleOwner: LifecycleOwner,
        private val viewModel: EditViewModel,
        private val itemSize: Int,
        private val tabPosition:Int,
        items: MutableList<CmsEntity>) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_material, items) {
    /**
     * The item tapped while it still needed downloading; it is applied automatically only if it is
     * still this value when its load finishes.
     */
    private var selectedEntity: CmsEntity? = null

    init {
        viewModel.backgroundHelper.entityLiveData.observe(lifecycleOwner) { entity ->
            val index = data.indexOf(entity)
            if (index >= 0) {
                when (entity.status) {
                    LoadState.Empty -> {
                        showToast(R.string.video_res_load_failed)
                    }
                    else -> {
                        // Not handle
                    }
                }
                // Applying the background replaces a redraw of the row here.
                if (selectedEntity == entity && entity.status is LoadState.Loaded) {
                    (entity.status as LoadState.Loaded).model.let {
                        val background = Background.Media(it.cacheFilePath, it.id)
                        background.duration = viewModel.duration
                        viewModel.background = background
                    }
                } else {
                    // Redraws the row so download progress or the new state is shown.
                    notifyItemChanged(index)
                }
            }
        }
        viewModel.backgroundObservable.observe(lifecycleOwner){
            notifyDataSetChanged()
        }

        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CmsEntity
            // Items in any other state, such as one still loading, get no action, but the
            // analytics event below is still sent.
            when (item.status) {
                is LoadState.Empty, is LoadState.Idle -> {
                    selectedEntity = item
                    viewModel.backgroundHelper.enqueue(item)
                }
                is LoadState.Loaded -> {
                    when {
                        // A tap on the cell that is already the current background returns early
                        // and sends no analytics event.
                        view.isSelected -> {
                            return@setOnItemClickListener
                        }
                        else -> {
                            (item.status as LoadState.Loaded).model.let {
                                val background = Background.Media(it.cacheFilePath, it.id)
                                background.duration = viewModel.duration
                                viewModel.background = background
                                // Cleared so that a download the user tapped earlier cannot
                                // replace this choice when it finishes.
                                selectedEntity = null
                            }
                        }
                    }
                }
                else -> {
                    // Not handle
                }
            }
            VideoClipAnalytics.videoMaterialClick(item.id,item.title,item.model?.url,"",viewModel.backgroundHelper.tabs[tabPosition].name)
        }
    }

    override fun convert(helper: BaseViewHolder, item: CmsEntity) {
        // Cells are forced square at itemSize because the layout's own size is overridden on every
        // bind.
        helper.itemView.layoutParams.width = itemSize
        helper.itemView.layoutParams.height = itemSize
        helper.getView<IxsatixImageView>(R.id.imageView).let {
            Glide.with(it)
                    .load(item.preview?.url)
                    .placeholder(R.drawable.bg_background_edeff3)
                    .error(R.drawable.bg_background_edeff3)
                    .fallback(R.drawable.bg_background_edeff3)
                    .into(it)
        }
        // VIP takes priority over the coin mark when both flags are set.
        if(item.forVip)
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
        else if(item.forCoin)
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
        // The mark is shown for every item that is not free.
        helper.setVisible(R.id.vipMark,!item.forFree)
        helper.setVisible(R.id.videoMark, item.type.equals("dynamic_background", ignoreCase = true))
        when (val status = item.status) {
            is LoadState.Loading -> {
                helper.setVisible(R.id.downloadView, true)
                // Progress is a fraction, so 0.42 shows as 42 percent.
                helper.getView<CirclePercentView>(R.id.downloadProgress).setPercent((status.progress * 100).toInt())
            }
            else -> {
                helper.setVisible(R.id.downloadView, false)
            }
        }

        // Reset first because row views are recycled. The row counts as selected only if the
        // current background is a media background whose material id matches this loaded item's
        // model id.
        helper.itemView.isSelected = false
        (viewModel.background as? Background.Media)?.let{ mediaParam ->
            (item.status as? LoadState.Loaded)?.let {
                helper.itemView.isSelected = mediaParam.materialId == it.model.id
            }
        }
    }
}
