/*
 * Binds the background materials of one tab into square cells with a preview, a VIP or paid mark,
 * a dynamic-background mark, download progress and a selection state. Tapping an idle or failed
 * item starts a download through backgroundMaterials. Status changes then come back through the
 * entityChanged LiveData. That redraws the cell while the item is not loaded, and applies the
 * item's url as the background once it is Loaded. Tapping an item that is already loaded applies
 * its local file directly. Both routes drop the item back to IdleStatus when DownloadService
 * cannot resolve the file on disk.
 */
package com.ixsatix.video.clip.edit.view.panel.background

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.background.BackgroundCoat
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.service.DownloadService
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics

class EditBackgroundAdapter(lifecycleOwner: LifecycleOwner,
                            private val viewModel: EditViewModel,
                            private val itemSize: Int,
                            items: MutableList<CmsEntity>,
                            private val tabPosition: Int) :
        BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_material, items) {

    init {
        // The observer lives as long as lifecycleOwner. Entities that are not in this adapter's
        // data make indexOf return -1 and are ignored.
        viewModel.backgroundMaterials().entityChanged().observe(lifecycleOwner, Observer<CmsEntity> { item ->
            val index = data.indexOf(item)
            if (index >= 0) {

                if (item.status == CmsStatus.IdleStatus) {
                    // 加载失败执行这里
                    ToastUtils.show(R.string.video_res_load_failed)
                }

                if (item.status is CmsStatus.Loaded) {

                    val model = (item.status as CmsStatus.Loaded).model
                    // When the file cannot be found, the status is reset and the observer returns
                    // before applying or redrawing.
                    if (DownloadService.resolveLocalPath(model.url) == null) {
                        item.status = CmsStatus.IdleStatus
                        return@Observer
                    }

                    viewModel.background().setUrlWithDuration(model.url, model.duration)

                } else {
                    notifyItemChanged(index)
                }

            }
        })

        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CmsEntity
            val status = item.status
            // An item that is Downloading matches neither branch, so a tap on it only reaches the
            // analytics call.
            if (status is CmsStatus.IdleStatus || status is CmsStatus.ErrorStatus) {
                viewModel.backgroundMaterials().download(item)
            } else if (status is CmsStatus.Loaded) {

                // A selected cell is already the current background, so the tap returns early and
                // the analytics call is skipped too.
                if (view.isSelected) {
                    return@setOnItemClickListener
                }
                val download = DownloadService
                if (download.resolveLocalPath(status.model.url) == null) {
                    item.status = CmsStatus.IdleStatus
                    ToastUtils.show(R.string.video_res_load_failed)
                    return@setOnItemClickListener
                }
                // The resolved local path is looked up again here, and its toString value is
                // passed along with the model's duration.
                viewModel.background().setPathWithDuration(download.resolveLocalPath(status.model.url).toString(), status.model.duration)
            }

            // This runs for every tap that did not return early, including taps that only start a
            // download. The second classification is the name of the tab at tabPosition.
            Analytics.videoMaterialClick(
                    viewModel.businessMode(),
                    item.id,
                    materialName = item.title,
                    item.model?.url,
                    materialClassification1 = "背景",
                    materialClassification2 = viewModel.backgroundMaterials().tabs().items()[tabPosition].let { (it as CmsTab).name },
                    materialClassification3 = "属性面板")
        }
    }

    override fun convert(helper: BaseViewHolder, item: CmsEntity) {

        // Cells are forced square to itemSize, which the caller passes in.
        helper.itemView.layoutParams.also {
            it.height = itemSize
            it.width = itemSize
        }

        val imageView = helper.getView<IxsatixImageView>(R.id.imageView)
        // A null preview url shows the fallback drawable, and a failed load shows the error
        // drawable.
        Glide.with(imageView)
                .load(item.preview?.url)
                .placeholder(R.drawable.bg_background_edeff3)
                .error(R.drawable.bg_background_edeff3)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .fallback(R.drawable.bg_background_edeff3)
                .into(imageView)

        // When an item is both forVip and forCoin, the VIP icon wins.
        if (item.forVip) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
        } else if (item.forCoin) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
        }

        // In this holder the boolean passed to setGone decides whether the view is shown. The mark
        // therefore appears for any item that is not free, and the video mark appears when the
        // type contains "dynamic_background", ignoring case.
        helper.setGone(R.id.vipMark, !item.forFree)
        helper.setGone(R.id.videoMark, item.type.contains("dynamic_background", ignoreCase = true))

        // 状态
        val status = item.status
        if (status is CmsStatus.Downloading) {
            helper.setGone(R.id.downloadView, true)
            val view = helper.getView<CirclePercentView>(R.id.downloadProgress)
            // Progress is a fraction scaled to a whole percent, so 0.375 shows as 37.
            view.setPercent((status.progress * 100).toInt())
        } else {
            helper.setGone(R.id.downloadView, false)
        }

        helper.itemView.isSelected = false

        val type = viewModel.background().currentType()
        helper.itemView.isSelected = type is BackgroundCoat.Type.FileType && type.startTime == item.id
    }
}
