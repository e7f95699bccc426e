/*
 * Lists shape entries as square thumbnails and applies the chosen one as a mask on the video being
 * edited. Clicking an entry that isn't loaded marks it as pending in selectedEntity and enqueues
 * its download on shapeHelper. When entityLiveData later reports that entry as loaded while it is
 * still pending, it is applied at once; otherwise only its row is redrawn. Applying stores the
 * shape on the video, updates the track that matches the video's type, records the entry in
 * shapeHelper.selected and clears the pending mark.
 */
package com.ixsatix.video.clip.edit.view.fragment.shape

import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.showToast
import com.ixsatix.video.clip.edit.model.CachedResource
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.LoadState
import com.ixsatix.video.clip.edit.model.media.Shape
import com.ixsatix.video.clip.edit.model.media.element.video.Video
import com.ixsatix.video.clip.edit.model.media.element.video.main.MainVideo
import com.ixsatix.video.clip.edit.model.media.element.video.pip.PipVideo
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel

class ShapeAdapter(
    lifecycleOwner: LifecycleOwner,
    private val viewModel: EditViewModel,
    private val itemSize: Int,
    items: List<CmsEntity>
) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_shape, items) {

    /**
     * Holds the entry whose download is waiting to be applied. The setter refreshes the whole list
     * only when the value changes. While this is set, it is highlighted instead of
     * shapeHelper.selected.
     */
    private var selectedEntity: CmsEntity? = null
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * This is read once at construction, so the current element must already be a Video or the
     * cast throws.
     */
    private val video = viewModel.currentElement as Video

    init {
        viewModel.shapeHelper.selectedLiveData.observe(lifecycleOwner, Observer<CmsEntity> {
            notifyDataSetChanged()
        })
        viewModel.shapeHelper.entityLiveData.observe(lifecycleOwner, Observer<CmsEntity> { entity ->
            val pos = data.indexOf(entity)
            // Updates for entities outside this list are ignored. An Empty status counts as a
            // failed load and shows a toast.
            if (pos >= 0) {
                if (entity.status == LoadState.Empty) {
                    showToast(R.string.video_res_load_failed)
                }

                // 在列表外下载完毕之后直接使用
                if (selectedEntity == entity && entity.status is LoadState.Loaded) {
                    applyShapeToVideo(entity)
                } else {
                    notifyItemChanged(pos)
                }
            }
        })
        setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as CmsEntity
            val s = entity.status
            // Empty and Idle both start a download, so clicking a failed entry retries it. A
            // Loading entry ignores the click.
            if (s is LoadState.Empty || s is LoadState.Idle) {
                selectedEntity = entity
                viewModel.shapeHelper.enqueue(entity)
            } else if (s is LoadState.Loaded) {
                // 点击已选中
                if (view.isSelected) return@setOnItemClickListener
                applyShapeToVideo(entity)
            }
        }
    }

    private fun applyShapeToVideo(entity: CmsEntity) {
        val s = entity.status
        if (s is LoadState.Loaded) {
            val d = s.model
            // Only MaskResource models are applied. Any other loaded model leaves the video and
            // the selection unchanged.
            if (d is CachedResource.MaskResource) {
                video.shape = Shape(d.cacheFilePath, d.id, d.width, d.height)
                if (video is MainVideo) {
                    viewModel.mainTrack.updateShape(video)
                } else if (video is PipVideo) {
                    viewModel.pipTrack.updateVideoShape(video)
                }
                // Clearing the pending mark afterwards refreshes the list when one was set, so the
                // highlight falls back to shapeHelper.selected.
                viewModel.shapeHelper.selected = entity
                selectedEntity = null
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: CmsEntity) {
        // Views are recycled, so the size, badge, highlight and download overlay are all set again
        // on every bind.
        helper.itemView.layoutParams.let {
            it.width = itemSize
            it.height = itemSize
        }
        val imageView = helper.getView<ImageView>(R.id.imageView)
        Glide.with(imageView)
            .load(item.preview?.url)
            .centerCrop()
            .placeholder(R.drawable.bg_background_edeff3)
            .error(R.drawable.bg_background_edeff3)
            .fallback(R.drawable.bg_background_edeff3)
            .into(imageView)

        // vip标志
        if (item.forVip) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
        } else if (item.forCoin) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
        }
        // The VIP icon takes precedence over the coin icon, and the badge stays hidden for free
        // entries.
        helper.setVisible(R.id.vipMark, !item.forFree)

        helper.setVisible(R.id.downloadView, false)
        helper.itemView.isSelected = item == (selectedEntity ?: viewModel.shapeHelper.selected)

        // 下载中
        val state = item.status
        if (state is LoadState.Loading) {
            helper.setVisible(R.id.downloadView, true)
            helper.getView<CirclePercentView>(R.id.downloadProgress).apply {
                // Progress is multiplied by 100 for the percent view, so 0.42 gives 42.
                setPercent((state.progress * 100).toInt())
            }
        }
    }
}
