/*
 * Loads panel content from CmsService on the IO dispatcher and publishes it through LiveData.
 * loadData, loadTab and loadItems share one PanelData object and one Job. Each method starts only
 * when forced or when the shared status is Idle or Error, and it cancels the previous job first.
 * Results are written back in viewModelScope, then onDataChanged runs, then dataLiveData is
 * posted. statusLiveData follows the status only where updateStatus is used, and cancelLoading
 * stops whatever load is running.
 */
package com.ixsatix.video.clip.edit.viewmodel.panel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.video.clip.edit.model.CmsStatus
import com.ixsatix.video.clip.edit.model.CmsTab
import com.ixsatix.video.clip.edit.model.Status
import com.ixsatix.video.clip.edit.service.CmsService
import com.ixsatix.video.clip.edit.viewmodel.EditViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class DataCapabilityImpl(val type: String, private val viewModel: EditViewModel) : PanelCapability {

    companion object

    /**
     * Built lazily with Idle status, so the first load of any kind passes the gate. The same
     * instance is changed and posted again on every load, so observers always get one object.
     */
    open val data by lazy { PanelCapability.PanelData().apply { status = Status.Idle } }

    open val dataLiveData = MutableLiveData<PanelCapability.PanelData>()

    open val statusLiveData = MutableLiveData<Status>().apply {
        value = Status.Idle
    }

    /**
     * Writes the status into data and copies it to statusLiveData. Setting value needs the main
     * thread, and every caller here runs in viewModelScope.
     */
    private fun updateStatus(status: Status) {
        data.status = status
        statusLiveData.value = data.status
    }

    private var job: Job? = null

    override fun loadData(force: Boolean) {

        // Blocks an unforced call while the status is Loading or Loaded. For example, Loaded with
        // force false does nothing.
        if (force || (data.status == Status.Idle || data.status == Status.Error)) {
            job?.cancel()
            // Set directly instead of through updateStatus, so statusLiveData never sees Loading
            // or Loaded from loadData.
            data.status = Status.Loading
            job = viewModel.viewModelScope.launch {
                try {
                    val (tabs, tabItems) = withContext(Dispatchers.IO) {
                        CmsService.listTabsAndEntities(type)
                    }
                    data.tabs = tabs
                    data.entities = tabItems
                    data.status = Status.Loaded
                    onDataChanged(data)
                    dataLiveData.value = data
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Logger.e(
                        "DataCapabilityImpl",
                        "[loadData] error happens : " + Log.getStackTraceString(e)
                    )
                    data.status = Status.Error
                    dataLiveData.value = data
                }
            }


        }
    }

    override fun loadTab(force: Boolean) {

        if (force || (data.status == Status.Idle || data.status == Status.Error)) {
            job?.cancel()
            updateStatus(Status.Loading)
            job = viewModel.viewModelScope.launch {
                try {
                    val tabItem = withContext(Dispatchers.IO) {
                        // Takes the first tab whose config type equals this capability's type. If
                        // none matches, tabs are left unchanged and the status becomes Error.
                        CmsService.fetchTabs().firstOrNull {
                            it.config.type == type
                        }
                    }
                    if (tabItem != null) {
                        data.tabs = listOf(tabItem)
                    }
                    val status =
                        if (tabItem == null) {
                            Status.Error
                        } else {
                            Status.Loaded
                        }
                    updateStatus(status)
                    onDataChanged(data)
                    dataLiveData.value = data
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Logger.e(
                        "DataCapabilityImpl",
                        "[loadTab] error happens : " + Log.getStackTraceString(e)
                    )
                    data.status = Status.Error
                    dataLiveData.value = data
                    // data.status is already Error here, so this call only pushes it to
                    // statusLiveData, after dataLiveData.
                    updateStatus(data.status)
                }
            }
        }
    }


    //全量刷新 此时只刷新一个tabName数据
    override fun loadItems(force: Boolean, tabToLoad: CmsTab, pageSize: Int, pageNum: Int, entitiyIds: List<Long>?) {
        if (force || (data.status == Status.Idle || data.status == Status.Error)) {
            job?.cancel()
            updateStatus(Status.Loading)
            job = viewModel.viewModelScope.launch {
                try {
                    val items = withContext(Dispatchers.IO) {
                        val items = CmsService.listByTab(type, tabToLoad, pageSize, pageNum)
                        // Detail fetching runs only for ids in entitiyIds that appear in this
                        // page. Items whose status is already Loaded2 keep their model and are not
                        // fetched again.
                        if (entitiyIds != null && entitiyIds.isNotEmpty()) {
                            entitiyIds.forEach { entityId ->
                                items.firstOrNull { it.id == entityId }?.let { item ->
                                    if (item.status !is CmsStatus.Loaded2) {
                                        Logger.d("DataCapabilityImpl", "need to futher detail loading of : " + item.title)
                                        val detailed = CmsService.fetchEntity(item.id)
                                        // Mutates the item inside the list from listByTab, so the
                                        // detailed model is published with the page.
                                        item.model = CmsService.extractAttr(detailed, type)
                                    } else {
                                        Logger.d("DataCapabilityImpl", "have cache for detail  : " + item.title)
                                    }
                                }
                            }
                        }
                        items
                    }
                    data.tabs = listOf(tabToLoad)
                    // Wraps the page as a single-element list, replacing entities from any earlier
                    // load.
                    data.entities = mutableListOf(items)
                    // An empty page counts as Error, so the next unforced call is allowed to
                    // retry.
                    val status = if (items.isNullOrEmpty()) Status.Error else Status.Loaded
                    updateStatus(status)
                    onDataChanged(data)
                    dataLiveData.value = data
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Logger.e(
                        "DataCapabilityImpl",
                        "[loadItems] error happens : " + Log.getStackTraceString(e)
                    )
                    data.status = Status.Error
                    dataLiveData.value = data
                    updateStatus(data.status)
                }
            }

        }
    }

    /**
     * Called after data is filled but before dataLiveData is set, so subclasses see new data
     * first. It is not called when loading fails.
     */
    open fun onDataChanged(data: PanelCapability.PanelData) {

    }

    /**
     * The status is left as is. If it was Loading, only a forced call can start a new load.
     */
    open fun cancelLoading() {
        job?.cancel()
        job = null
    }
}
