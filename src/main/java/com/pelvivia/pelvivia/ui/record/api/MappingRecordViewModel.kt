/*
 * Loads, syncs and deletes the user's design records through the DAM API on behalf of the paged
 * list screen. The repository id is fetched lazily and cached in repoId, which deletion needs.
 * loadData fetches it before the first refresh, while syncId and syncMappingRecord fetch it again
 * with the extra flag set. The base list view model drives paging through requestListData, and
 * sync and delete report success to a callback by reading a status field from the raw JSON reply.
 */
package com.pelvivia.pelvivia.ui.record.api

import android.app.Application
import com.ixsatix.dam.api.DAMApiSource
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.foundations.framework.ext.launchSafely
import com.ixsatix.foundations.framework.http.bean.HttpResponse
import com.ixsatix.shadowinterface.manager.ShadowManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MappingRecordViewModel(application: Application) : AppListViewModel(application) {
    /**
     * Long.MIN_VALUE marks that no repository id has been fetched yet; loadData checks for it.
     */
    private var repoId = Long.MIN_VALUE

    companion object {
        val pageSize: Int
            get() = defaultPageSize

        private val defaultPageSize = 20
    }

    /**
     * Returns the same 20 that the companion exposes, so the paging logic and the request's
     * page_size always agree.
     */
    override val pageSize: Int
        get() = MappingRecordViewModel.defaultPageSize

    fun syncMappingRecord(unit: (isSuccess: Boolean) -> Unit) {
        launchSafely({
            repoId = DAMApiSource.getRepoId(1, true).awaitFirst()
            val userBridge = ShadowManager.getUserBridge()
            val str = DAMApiSource.syncMaterials(userBridge.guestId.toString()).awaitFirst()
            (if (str.isNotEmpty()) JSONObject(str).optInt("code") == 200 else false).apply {
                unit.invoke(this)
            }
        }, {
            unit.invoke(false)
        })
    }

    override suspend fun requestListData(pageNum: Int): HttpResponse<out MutableList<out Any>>? {
        // Runs on the IO dispatcher and requests one page of user works, custom and uploaded
        // items, returning the response's data for the base class to append.
        return withContext(Dispatchers.IO) {
            DAMApiSource.getRepoContents(
                HashMap<String?, Any?>().apply {
                    put("source_type", "user-work,custom,upload")
                    put("page_size", MappingRecordViewModel.pageSize.toString())
                    put("page_num", pageNum.toString())
                    put("content_type", "0")
                }, 1
            ).awaitFirst().getData()
        }
    }

    fun deleteMappingRecord(data: List<ResourcesBean>, unit: (isSuccess: Boolean) -> Unit) {
        launchSafely({
            // Only beans flagged as selected are sent, as one comma-joined id string; an empty
            // selection sends an empty string.
            val ids = data.filter {
                it.isSelected
            }.map {
                it.id
            }
            val str = DAMApiSource.deleteMaterials(repoId, ids.joinToString(",")).awaitFirst()
            (if (str.isNotEmpty()) JSONObject(str).optInt("status") == 200 else false).apply {
                unit.invoke(this)
            }
        }, {
            unit.invoke(false)
        })
    }

    /**
     * Fetches the repository id first on the first load, so refresh always runs with repoId set.
     */
    fun loadData() {
        if (repoId == Long.MIN_VALUE) {
            launchSafely({
                repoId = DAMApiSource.getRepoId(1).awaitFirst()
                refresh()
            })
        } else {
            refresh()
        }
    }

    fun syncId() {
        launchSafely({
            repoId = DAMApiSource.getRepoId(1, true).awaitFirst()
        })
    }

}
