/*
 * Abstract ViewModel that routes the PanelCapability calls to two helpers built from the same type
 * key and parent. DataCapabilityImpl serves refresh, tab paging and entity loading, and holds page
 * data and status as LiveData. ItemCapabilityImpl queues selected items and publishes them through
 * its own LiveData. The getters read through to the helpers on every access, so they reflect
 * whatever the helpers hold at that moment.
 */
package com.ixsatix.video.clip.edit.viewmodel.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.clip.edit.viewmodel.panel.DataCapabilityImpl
import com.ixsatix.video.clip.edit.viewmodel.panel.ItemCapabilityImpl
import com.ixsatix.video.clip.edit.viewmodel.panel.PanelCapability

/**
 * 包含了统一业务结构中的数据加载&item选中的处理.
 */
abstract class BaseVideoCMSViewModel(
  parent : EditViewModel, private val type : String
) : ViewModel(), PanelCapability {

  /**
   * Both helpers are built once, at construction, from the subclass's type key, so loading and
   * selection always target the same panel type.
   */
  private val dataCapability = DataCapabilityImpl(type, parent)
  private val itemCapability = ItemCapabilityImpl(type, parent)
  open val editViewModel = parent

  override fun refresh(force: Boolean) {
    dataCapability.loadData(force)
  }

  override fun loadMore(force: Boolean) {
    dataCapability.loadTab(force)
  }

  override fun loadEntities(force: Boolean, tabToLoad: CmsTab, pageSize: Int, pageNum: Int, entitiyIds: MutableList<Long>?) {
    dataCapability.loadItems(force, tabToLoad, pageSize, pageNum, entitiyIds)
  }

  open fun selectItem(item: CmsEntity) {
    itemCapability.enqueue(item)
  }

  open val pageState: PanelCapability.PanelData
    get() = dataCapability.data

  open val pageStateLiveData: MutableLiveData<PanelCapability.PanelData>
    get() = dataCapability.dataLiveData

  open val statusLiveData: MutableLiveData<Status>
    get() = dataCapability.statusLiveData

  open val selectedItemLiveData: MutableLiveData<CmsEntity>
    get() = itemCapability.liveData
}
