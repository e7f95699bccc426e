/*
 * Shows one tab's mask materials in a grid and applies the one the user picks to the element being
 * edited. Rows are drawn from each entity's status: Idle and Error items are handed to the view
 * model when clicked, Downloading items show a progress ring, and Loaded2 items are applied. Two
 * view-model observers drive the list: a new entity list redraws everything, and a selection
 * change either redraws one row or applies the item. The private `selected` field holds a clicked
 * item that is still waiting to load; it is cleared once the mask is applied.
 */
package com.ixsatix.video.clip.edit.view.panel.mask

import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.capability.MaskCapability
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.viewmodel.panel.EditMaskViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics
import kotlinx.coroutines.launch

class EditMaskAdapter(
    val lifecycleOwner: LifecycleOwner,
    private val element: MaskCapability,
    private val mode: BusinessMode,
    private val maskViewModel: EditMaskViewModel,
    private val itemSize: Int,
    items: MutableList<CmsEntity>,
    private val tabPosition: Int,
) : BaseQuickAdapter<CmsEntity, BaseViewHolder>(R.layout.item_mask, items) {

    /**
     * The observers are tied to lifecycleOwner, so they stop when it is destroyed. An entity that
     * is not in this tab's data is ignored.
     */
    init {
        maskViewModel.entityLiveData.observe(lifecycleOwner, Observer { notifyDataSetChanged() })
        maskViewModel.selectedLiveData.observe(lifecycleOwner, Observer {
            val index = data.indexOf(it)
            if (index >= 0) {
                if (it.status == CmsStatus.IdleStatus) {
                    ToastUtils.show(R.string.video_res_load_failed)
                }
                // The mask is applied only when the item loaded is the one this adapter marked as
                // waiting. A load finishing for an item picked in another tab just redraws its row
                // here.
                if (selected == it && it.status is CmsStatus.Loaded2) {
                    selectItem(it)
                } else {
                    notifyItemChanged(index)
                }
            }
        })
        // A click on a Loaded2 row that is already highlighted does nothing, so the same mask is
        // not applied twice.
        setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CmsEntity
            when (val status = item.status) {
                is CmsStatus.IdleStatus -> {
                    selected = item
                    maskViewModel.selectItem(item)
                }
                is CmsStatus.ErrorStatus -> {
                    selected = item
                    maskViewModel.selectItem(item)
                }
                is CmsStatus.Loaded2 -> {
                    if (!view.isSelected) {
                        selectItem(item)
                    }
                }
            }
        }
    }

    /**
     * The setter redraws the whole list only on a real change. The old and new highlighted rows
     * can be anywhere in the grid.
     */
    private var selected: CmsEntity? = null
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    override fun convert(helper: BaseViewHolder, item: CmsEntity) {
        helper.itemView.layoutParams.apply {
            width = itemSize
            height = itemSize
        }
        val imageView = helper.getView<ImageView>(R.id.imageView)
        // Placeholder, error and fallback all use the same drawable, so a missing preview URL
        // looks the same as one that is still loading.
        Glide.with(imageView)
            .load(item.preview?.url)
            .centerCrop()
            .placeholder(R.drawable.bg_background_edeff3)
            .error(R.drawable.bg_background_edeff3)
            .fallback(R.drawable.bg_background_edeff3)
            .into(imageView)
        // VIP takes precedence over coin when both flags are set. The badge is hidden for free
        // items whatever icon was set.
        if (item.forVip) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
        } else if (item.forCoin) {
            helper.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
        }
        helper.setGone(R.id.vipMark, !item.forFree)
        // The download overlay is reset first because view holders are reused. Otherwise a
        // recycled row could keep a stale progress ring.
        helper.setGone(R.id.downloadView, false)

        // A waiting selection is highlighted in place of the mask already applied, so the user
        // sees their latest pick while it loads.
        if (selected == null) {
            helper.itemView.isSelected = item == maskViewModel.currentEntity
        } else {
            helper.itemView.isSelected = item == selected
        }

        val status = item.status
        if (status is CmsStatus.Downloading) {
            helper.setGone(R.id.downloadView, true)
            val progressView = helper.getView<CirclePercentView>(R.id.downloadProgress)
            // Progress is a fraction scaled to a whole percent, so 0.427 shows as 42.
            progressView.setPercent((status.progress * 100).toInt())
        }
    }

    /**
     * Only a Loaded2 item backed by a Material model is applied; anything else returns quietly.
     */
    private fun selectItem(item: CmsEntity) {
        (item.status as? CmsStatus.Loaded2)?.let {
            val model = it.model as? CmsModel.Material ?: return
            lifecycleOwner.lifecycleScope.launch {
                maskViewModel.update(element, model.url, model.id)
                maskViewModel.currentEntity = item
                // Clearing the waiting selection redraws the list. The highlight then follows
                // currentEntity again.
                selected = null
                val tabName: String = maskViewModel.maskState.tabs[tabPosition].name

                Analytics.videoMaterialClick(
                    mode,
                    item.id,
                    item.title,
                    item.model?.url,
                    "容器",
                    tabName,
                    "属性面板"
                )
            }
        }
    }
}
