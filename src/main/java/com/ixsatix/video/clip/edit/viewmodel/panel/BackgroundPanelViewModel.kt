/*
 * Keeps the background panel's state by handing loading and selection to DataCapabilityImpl and
 * ItemCapabilityImpl under the "background" key. Separately, it holds a LiveData list of local
 * background file paths. On first access, that list moves paths stored in SdkStore into the
 * materials directory and empties the stored list. It then scans the directory for files named
 * background_. addLocalItem puts a path at the front of the list, and reload cancels loading
 * before cancelling queued selections.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import androidx.lifecycle.MutableLiveData

import com.ixsatix.foundations.sdk.core.FileUtils
import com.ixsatix.video.clip.Config
import com.ixsatix.video.clip.edit.getFileNameWithoutExtension
import com.ixsatix.video.clip.edit.model.CmsEntity
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.moveLocalBackgroundToMaterials
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import com.ixsatix.video.sdk.SdkStore

import java.io.File

class BackgroundPanelViewModel(
  parent : EditViewModel
) : PanelCapability {

  private val dataCapability = DataCapabilityImpl("background", parent)
  private val itemCapability = ItemCapabilityImpl("background", parent)
  private val editViewModel = parent

  /**
   * Built lazily, so the migration and the directory scan run once, on the first read; if the
   * listing returns null, the list is left empty.
   */
  val localItemsObservable by lazy {
    MutableLiveData<List<String>>().also {
      clearLocalUploads()
      val localBackgroundFiles = FileUtils.listFiles(Config.materialsDir)
        ?.filter { it.exists() && it.isFile }
      val localBackgrounds = mutableListOf<String>()
      localBackgroundFiles?.forEach {
        // 只收集以 background_ 命名的背景文件
        val name = getFileNameWithoutExtension(it.path)
        if (name.startsWith("background_")) {
          localBackgrounds.add(it.path)
        }
      }
      it.value = localBackgrounds
    }
  }

  /**
   * 迁移之前上传的本地背景图，同时清除上传的key
   */
  private fun clearLocalUploads() {
    // Paths whose files no longer exist are skipped; the key is then reset to an empty list, so a
    // later call moves nothing.
    SdkStore.get<List<String>>(SDK_KEY_LOCAL_UPLOAD_BACKGROUND)
      .forEach {
        if (File(it).exists()) {
          moveLocalBackgroundToMaterials(it)
        }
      }
    SdkStore.put(SDK_KEY_LOCAL_UPLOAD_BACKGROUND, listOf<String>())
  }

  fun addLocalItem(item : String) {
    // The new path goes first and distinct keeps the first occurrence, so re-adding a known path
    // moves it to the front: adding b to [a, b] gives [b, a]; the lazy block has already set the
    // value, so it is not null.
    localItemsObservable.value = mutableListOf(item).apply {
      addAll(localItemsObservable.value!!)
    }.distinct()
  }

  fun reload() {
    clearCapabilityData()
    reloadItems()
  }

  override fun refresh(force: Boolean) {
    dataCapability.loadData(force)
  }

  override fun loadMore(force: Boolean) {
    dataCapability.loadTab(force)
  }

  override fun loadEntities(force: Boolean, tabToLoad: CmsTab, pageSize: Int, pageNum: Int, entityIds: MutableList<Long>?) {
    dataCapability.loadItems(force, tabToLoad, pageSize, pageNum, entityIds)
  }

  fun selectItem(item: CmsEntity) {
    itemCapability.enqueue(item)
  }

  val pageState: PanelCapability.PanelData
    get() = dataCapability.data

  val pageStateLiveData: MutableLiveData<PanelCapability.PanelData>
    get() = dataCapability.dataLiveData

  val selectedItemLiveData: MutableLiveData<CmsEntity>
    get() = itemCapability.liveData

  fun reloadItems() {
    itemCapability.cancelAll()
  }

  fun clearCapabilityData() {
    dataCapability.cancelLoading()
  }

  companion object {
    private const val SDK_KEY_LOCAL_UPLOAD_BACKGROUND = "local_upload_background"
  }
}
