/*
 * Shows one tab's filter entries with two row types: type 0 is the "none" entry and type 1 is a
 * downloadable filter. A click on the none row clears the element's filter. A click on a filter
 * row starts a download, keeping the row in selectedItem, or applies the filter at once if it is
 * already Loaded2. Two view-model observers redraw rows and apply the pending row once its
 * download finishes. applyFilterItem is the single path that builds an ElementNewFilter and hands
 * it to setFilter and selectItem.
 */
package com.ixsatix.video.clip.edit.view.panel.filter

import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView
import com.ixsatix.foundations.uikit.widget.CirclePercentView
import com.ixsatix.painter.core.model.ElementNewFilter
import com.ixsatix.video.R
import com.ixsatix.video.clip.base.BusinessMode
import com.ixsatix.video.clip.base.DensityUtils
import com.ixsatix.video.clip.base.ToastUtils
import com.ixsatix.video.clip.edit.coat.element.ElementCoat
import com.ixsatix.video.clip.edit.coat.element.capability.FilterCapable
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsModel
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.viewmodel.panel.FilterPanelViewModel
import com.ixsatix.video.clip.utils.analytics.Analytics

class EditFilterAdapter(lifecycleOwner: LifecycleOwner,
                        private val element: FilterCapable,
                        private val mode: BusinessMode,
                        private val filterViewModel: FilterPanelViewModel,
                        val items: List<CmsEntity>,
                        tabPosition: Int) :
        BaseMultiItemQuickAdapter<CmsEntity, BaseViewHolder>(items) {

  init {
    // The view type of each row comes from CmsEntity.itemType, so entries must use 0 or 1 to match
    // these layouts.
    addItemType(0, R.layout.item_edit_filter_none)
    addItemType(1, R.layout.item_edit_filter)

    // Redraws every row on any filter update, so the highlight follows the element's current
    // filter wherever it was changed.
    filterViewModel.filterUpdates().observe(lifecycleOwner) {
      notifyDataSetChanged()
    }

    // Entities not in this adapter's data give index -1 and are ignored.
    filterViewModel.filterStatus().observe(lifecycleOwner) { entity ->
      val position = data.indexOf(entity)
      if (position >= 0) {
        // An entity reported back as IdleStatus shows the load-failed toast.
        if (entity.status == CmsStatus.IdleStatus) {
          ToastUtils.show(R.string.video_res_load_failed)
        }
        // Only the row the user tapped to download is applied when it reaches Loaded2; other
        // status changes just rebind that one row.
        if (selectedItem == entity && entity.status is CmsStatus.Loaded2) {
          applyFilterItem(entity)
        } else {
          notifyItemChanged(position)
        }
      }
    }

    setOnItemClickListener { adapter, view, position ->
      if (view.isSelected) return@setOnItemClickListener

      val item = adapter.getItem(position) as CmsEntity
      // The none entry passes null filter and null path to clear the element's filter, then
      // records the entry as selected.
      if (item.itemType == 0) {
        filterViewModel.setFilter(element, null, null)
        filterViewModel.selectItem(item)
        Analytics.videoMaterialClick(
            mode,
            0,
            "无效果",
            "",
            "剪辑_滤镜",
            filterViewModel.tabGroup().tabs()[tabPosition].name,
            "属性面板")
        return@setOnItemClickListener
      }

      val status = item.status
      // Idle and error rows both start a download and become the pending row; clicks while
      // Downloading only send the analytics event.
      if (status is CmsStatus.IdleStatus || status is CmsStatus.ErrorStatus) {
        selectedItem = item
        filterViewModel.downloadFilter(item)
      } else if (status is CmsStatus.Loaded2) {
        applyFilterItem(item)
      }

      Analytics.videoMaterialClick(
          mode,
          item.id,
          item.title,
          item.model?.url,
          "剪辑_滤镜",
          filterViewModel.tabGroup().tabs()[tabPosition].name,
          "属性面板")
    }
  }

  /**
   * Pending download target. A later tap on another idle row replaces it, so only the last
   * requested download is auto-applied, and applyFilterItem clears it.
   */
  private var selectedItem: CmsEntity? = null

  private fun applyFilterItem(item: CmsEntity) {
    val status = item.status
    // Rows that are not Loaded2 with a CmsFilterModel are left unchanged, and selectedItem keeps
    // its value.
    if (status is CmsStatus.Loaded2) {
      val filterModel = status.model as? CmsModel.CmsFilterModel
      if (filterModel != null) {
        val filter = ElementNewFilter()
        filter.url = filterModel.url
        filter.intensity = filterModel.intensity
        // For an ElementCoat, a non-null intensity from adjustIntensity overwrites both the
        // element's existing filter and the new filter before setFilter runs.
        if (element is ElementCoat) {
          filterViewModel.adjustIntensity(element, filter, filterModel.localPath)?.toFloat()?.let {
            element.filter?.intensity = it
            filter.intensity = it
          }
        }
        filterViewModel.setFilter(element, filter, filterModel.localPath)
        filterViewModel.selectItem(item)
        selectedItem = null
      }
    }
  }

  override fun convert(helper: BaseViewHolder, item: CmsEntity) {
    // The default highlight is the view model's selected entity. Loaded filter rows override it by
    // URL match with element.filter.
    var selected = item == filterViewModel.selectedEntity()

    if (helper.itemViewType != 0) {
      val status = item.status
      if (status is CmsStatus.Downloading) {
        // Shows the progress overlay; a progress of 0.37 is shown as 37 percent.
        helper.setGone(R.id.downloadView, true)
        helper.getView<CirclePercentView>(R.id.downloadProgress).setPercent((status.progress * 100).toInt())
      } else if (status is CmsStatus.Loaded2) {
        helper.setGone(R.id.downloadView, false)
        // The cast assumes every Loaded2 row in this adapter carries a CmsFilterModel.
        selected = (status.model as CmsModel.CmsFilterModel).url == element.filter?.url
      } else {
        helper.setGone(R.id.downloadView, false)
      }

      helper.itemView.isSelected = selected

      helper.setText(R.id.titleView, item.title)

      val coverView = helper.getView<IxsatixImageView>(R.id.coverView)
      coverView.setCornerRadius(DensityUtils.dpToPx(4), 3)
      Glide.with(coverView).load(item.preview?.url).into(coverView)

      // VIP takes precedence over the coin mark; the mark is hidden only for free items.
      if (item.forVip) {
        helper.setImageResource(R.id.vipMark, R.drawable.ic_video_vip)
      } else if (item.forCoin) {
        helper.setImageResource(R.id.vipMark, R.drawable.ic_video_pay)
      }
      helper.setGone(R.id.vipMark, !item.forFree)
    } else {
      helper.itemView.isSelected = selected
    }
  }
}
