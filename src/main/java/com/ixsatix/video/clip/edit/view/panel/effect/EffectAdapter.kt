/*
 * Shows effect materials in a grid, downloads an item on its first tap and applies it to the
 * timeline once it is loaded. A tap on an idle or failed item starts a load through the view model
 * and remembers the entity in selectedEntity. The status-change observer then applies that entity
 * when its load finishes, so a completed download takes effect without a second tap. Applying an
 * effect creates, adds to or replaces an effect element, stores it and the chosen entity in the
 * effect state, then replays that element's range. Changes to the chosen item or the background
 * redraw every cell.
 */
package com.ixsatix.video.clip.edit.view.panel.effect

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @description 特效列表
 */
class EffectAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val currentTime: Long,
    private val viewModel: EditViewModel,
    private val itemSize: Int,
    private val tabPosition: Int,
    val items: List<CmsEntity>,
) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_material, items) {

    /**
     * 当前选中的item实体
     */
    private var selectedEntity: CmsEntity? = null

    /**
     * The observers are bound to lifecycleOwner, so they stop with it and need no manual removal.
     */
    init {
        viewModel.effectState.currentElementItemModeLive.observe(lifecycleOwner) { notifyDataSetChanged() }
        viewModel.effectState.statusChangedEvent.observe(lifecycleOwner) {
            // An event for an entity that is not in this adapter's data gives -1 and is ignored.
            val position = data.indexOf(it)
            if (position < 0) return@observe

            // An entity that falls back to idle is reported to the user as a failed load.
            if (it.status == CmsStatus.IdleStatus) {
                ToastUtils.show(R.string.video_res_load_failed)
            }

            // Only the entity tapped while idle or errored is applied automatically; any other
            // status change just redraws that cell.
            if (selectedEntity == it && it.status is CmsStatus.Loaded) {
                // 当前selectedEntity加载成功
                updateElement(it)
            } else {
                notifyItemChanged(position)
            }
        }
        viewModel.backgroundState.background.observe(lifecycleOwner) { notifyDataSetChanged() }
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CmsEntity

            when (item.status) {
                is CmsStatus.IdleStatus, is CmsStatus.ErrorStatus -> {
                    // Remembered so that the status observer can apply this entity once its load
                    // completes.
                    selectedEntity = item
                    viewModel.effectState.loadItem(item)
                }
                is CmsStatus.Loaded -> {
                    // The selected state is set in convert for the cell matching
                    // currentElementItemMode, so tapping the applied effect again changes nothing
                    // and sends no analytics.
                    if (view.isSelected) return@setOnItemClickListener // 已经选中，不做任何操作

                    updateElement(item)
                    // Cleared so that a later load event for this entity is not applied a second
                    // time.
                    selectedEntity = null
                }
                else -> {
                }
            }
            // This is reached for every tap that did not return early, including taps on items
            // whose status falls into the empty else branch.
            val businessMode = viewModel.businessMode
            Analytics.videoMaterialClick(businessMode, item.id, item.title, item.model?.typeValue,
                "特效", viewModel.effectState.tabModelLive.tabs[tabPosition].name, "属性面板")
        }
    }

    /**
     * 更新元素
     * @param entity CmsEntity?
     */
    private fun updateElement(entity: CmsEntity?) {
        (entity?.status as? CmsStatus.Loaded)?.model?.let {
            // Only effect models change an element; for any other model or a non-loaded status,
            // currentElementItemMode is still set below.
            if (it is CmsModel.CmsEffectModel) {
                val currentElement = viewModel.effectState.currentElement
                if (currentElement == null) {
                    // 第一次添加特效，直接新增元素
                    val newElement = viewModel.elementEditor.createEffectElement(it, currentTime)
                    viewModel.effectState.currentElement = newElement

                    // 播放新增的特效
                    seekToItem(newElement)
                } else {
                    // 第N次添加特效，在当前elecmetn的基础上添加或者修改特效
                    val currentItemMode = viewModel.effectState.currentEffectItem
                    // With no current effect item, the effect is added to the existing element;
                    // otherwise it replaces the current one.
                    val newElement = if (currentItemMode == null) {
                        viewModel.elementEditor.addEffect(currentElement, it)
                    } else {
                        viewModel.elementEditor.replaceEffect(currentElement, it)
                    }
                    viewModel.effectState.currentElement = newElement

                    // 播放新增或者修改的特效
                    seekToItem(newElement)
                }
            }
        }

        // Recorded even when nothing was applied; convert uses it to mark which cell is selected.
        viewModel.effectState.currentElementItemMode = entity
    }

    /**
     * seek to 元素的start位置，并播放元素
     * @param item ElementCoat
     */
    private fun seekToItem(item: ElementCoat) {
        // Pauses at the panel's opening time, then after 400 ms calls startPlayback with the
        // element's start, end and start again, inside the owner's scope so the call is cancelled
        // with that lifecycle.
        viewModel.playerViewModel.pauseAt(currentTime)
        lifecycleOwner.lifecycleScope.launch {
            // 延迟后再播放元素所在区间
            delay(400)

            viewModel.playerViewModel.startPlayback(
                item.start,
                item.end,
                item.start,
            )
        }
    }

    /**
     * Each cell is forced to a square of itemSize pixels, the size the fragment computes from the
     * screen width.
     */
    override fun convert(helper: BaseViewHolder, item: CmsEntity) {
        helper.itemView.layoutParams.let {
            it.width = itemSize
            it.height = itemSize
        }

        val imageView: IxsatixImageView = helper.getView(R.id.imageView)
        Glide.with(imageView)
            .load(item.preview?.url)
            .diskCacheStrategy(DiskCacheStrategy.e)
            .g0(R.drawable.bg_background_edeff3)
            .k(R.drawable.bg_background_edeff3)
            .m(R.drawable.bg_background_edeff3)
            .into(imageView)

        // When both flags are set, the VIP icon takes precedence over the coin icon.
        if (item.forVip) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
        } else if (item.forCoin) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
        }

        // The mark is hidden for free items, whichever icon was set above.
        helper.setGone(R.id.vipMark, !item.forFree)
        // Reset on every bind because cells are recycled; only a downloading entity shows the
        // progress view again below.
        helper.setGone(R.id.downloadView, false)
        helper.itemView.isSelected = item == viewModel.effectState.currentElementItemMode

        when (val status = item.status) {
            is CmsStatus.Downloading -> {
                helper.setGone(R.id.downloadView, true)
                // Progress is scaled by 100 and truncated, so 0.375 shows as 37.
                helper.getView<CirclePercentView>(R.id.downloadProgress).setPercent((status.progress * 100).toInt())
            }
            else -> {
            }
        }
    }
}
