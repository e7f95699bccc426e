/*
 * Shows one tab's contour presets in a grid and turns taps into downloads or selections on the
 * given ContourCapable element. Two LiveData streams from EditContourViewModel drive redraws:
 * entityLiveData moves the highlight from the old applied item to the new one, and itemLiveData
 * reports status changes for single items. A tap on an Idle or Error item records it as
 * selectedEntity and hands it to setItem. When itemLiveData later reports that same item as
 * Loaded2, it is applied through loadAndSelectItem. Applying clears selectedEntity, so the
 * highlight falls back to the view model's current entity.
 */
package com.ixsatix.video.clip.edit.view.panel.contour

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.capability.ContourCapable
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.viewmodel.panel.EditContourViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import kotlinx.coroutines.launch

class EditContourAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val element: ContourCapable,
    private val mode: BusinessMode,
    private val contourViewModel: EditContourViewModel,
    private val itemSize: Int,
    items: List<CmsEntity>,
    private val tabPosition: Int,
) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_contour, items) {
    init {
        // Redraws only the two rows affected by a change of applied entity: the one highlighted
        // before and the new one. Headers are added to the index because data positions exclude
        // them.
        contourViewModel.entityLiveData.observe(lifecycleOwner) { entity ->
            previousEntity?.let {
                data.indexOf(it)
                    .takeIf { index -> index >= 0 }
                    ?.let { index ->
                        notifyItemChanged(index + headerLayoutCount)
                        // Cleared only when the old row is still in this tab's list, so a stale
                        // entry is kept otherwise.
                        previousEntity = null
                    }
            }
            entity?.let {
                data.indexOf(entity)
                    .takeIf { index -> index >= 0 }
                    ?.let { index ->
                        notifyItemChanged(index + headerLayoutCount)
                        // Remembered only when the entity belongs to this tab, so other tabs'
                        // adapters ignore it on the next change.
                        previousEntity = entity
                    }
            }
        }

        contourViewModel.itemLiveData.observe(lifecycleOwner) { entity ->
            // 直接更新指定内容
            data.indexOf(entity).takeIf { it >= 0 }?.let { index ->
                if (entity.status == CmsStatus.IdleStatus) {
                    // An item reported back as Idle has failed to load, so the user gets the
                    // load-failed message while the row still redraws.
                    ToastUtils.show(R.string.video_res_load_failed)
                }
                // A finished download that the user tapped while it was pending is applied at
                // once, which also clears the pending choice; other updates just redraw the row.
                if (selectedEntity == entity && entity.status is CmsStatus.Loaded2) {
                    loadAndSelectItem(entity)
                } else {
                    notifyItemChanged(index)
                }
            }
        }

        setOnItemClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as CmsEntity
            // Idle and Error items start loading, Loaded2 items are applied, and any other state
            // such as Downloading ignores the tap.
            when (entity.status) {
                CmsStatus.IdleStatus,
                is CmsStatus.ErrorStatus,
                -> {
                    // 直接更新资源
                    updateSelectedEntity(entity)
                    // setItem only starts the request; the result comes back through itemLiveData
                    // above.
                    contourViewModel.setItem(entity)
                }

                is CmsStatus.Loaded2 -> {
                    // 当前选中项目，直接返回不更新
                    if (view.isSelected) return@setOnItemClickListener

                    // 选中更新资源
                    loadAndSelectItem(entity)
                }

                else -> {
                    // Taps during other states are ignored, so a download in progress cannot be
                    // started twice.
                    return@setOnItemClickListener
                }
            }
        }
    }

    /**
     * Last row highlighted via entityLiveData, so it can be redrawn when the highlight moves.
     */
    private var previousEntity: CmsEntity? = null
    /**
     * Item tapped while not yet loaded; while set, it takes the highlight in convert instead of
     * the applied entity.
     */
    private var selectedEntity: CmsEntity? = null

    private fun loadAndSelectItem(item: CmsEntity) {
        // Returns without effect unless the item is loaded with a Contour model, since only that
        // carries the md5 and resourceId the element needs.
        val entityModel = (item.status as? CmsStatus.Loaded2)?.model as? CmsModel.Contour ?: return
        lifecycleOwner.lifecycleScope.launch {
            // 更新资源
            contourViewModel.updateCapability(element, entityModel.md5, entityModel.resourceId)
            // Runs after updateCapability returns inside the coroutine, so the entity is marked
            // current once the element has been updated.
            contourViewModel.setCurrentEntity(item)
            updateSelectedEntity(null)
            Analytics.videoMaterialClick(
                businessMode = mode,
                id = item.id,
                title = item.title,
                md5 = item.model?.md5,
                type = "描边",
                category = (contourViewModel.dataState.tabs[tabPosition] as CmsTab).name,
                eventName = "属性面板"
            )
        }

    }

    /**
     * Same value returns early to avoid a full redraw. A full refresh is used because the old and
     * new pending rows can be anywhere in the list.
     */
    private fun updateSelectedEntity(value: CmsEntity?) {
        if (selectedEntity == value) return
        selectedEntity = value
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: CmsEntity) {
        // Every cell is forced to the square size computed by the fragment, whatever the layout
        // declares.
        helper.itemView.layoutParams.let {
            it.height = itemSize
            it.width = itemSize
        }

        val imageView = helper.getView<IxsatixImageView>(R.id.imageView)
        Glide.with(imageView)
            .load(item.preview?.url)
            .g0(R.drawable.bg_background_edeff3)
            .k(R.drawable.bg_background_edeff3)
            .m(R.drawable.bg_background_edeff3)
            .into(imageView)

        // A non-free item that is neither VIP nor coin shows no badge.
        if (item.forVip) helper.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
        else if (item.forCoin) helper.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
        helper.setGone(R.id.vipMark, !item.forFree && (item.forVip || item.forCoin))

        // Reset on every bind because holders are reused; only the Downloading branch below
        // changes it.
        helper.setGone(R.id.downloadView, false)

        // A pending tap outranks the applied entity. For example, with A applied and B tapped
        // while downloading, B is highlighted and A is not.
        helper.itemView.isSelected = item == (selectedEntity ?: contourViewModel.getCurrentEntity())

        val status = item.status
        if (status is CmsStatus.Downloading) {
            helper.setGone(R.id.downloadView, true)
            // Progress is a fraction, so 0.375 draws as 37 percent after truncation.
            helper.getView<CirclePercentView>(R.id.downloadProgress).setPercent((status.progress * 100).toInt())
        }
    }
}
