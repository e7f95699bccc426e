/*
 * Creates day-to-sign tasks through the repository, publishes placeholder beans for their ids,
 * then polls the result data every 100 ms until each task reaches status 1 or 15 seconds have
 * passed. The list flow and the single-item flow each keep their own start time, which must be set
 * before polling begins; a start time of zero makes the timeout check fail at once, so only one
 * request is made.
 */
package com.pelvivia.pelvivia.ui.daytosign.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignBean
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBean
import com.pelvivia.pelvivia.ui.daytosign.repository.DayToSignRepository
import com.ixsatix.focoplatform.base.viewmodel.BaseViewModel
import com.ixsatix.foundations.framework.ext.launchSafely
import kotlinx.coroutines.delay

class DayToSignResultVM(application: Application) : BaseViewModel(application) {

    private val repository: DayToSignRepository by lazy { DayToSignRepository() }

    val dayToSignListData: MutableLiveData<List<DayToSignTaskBean>> by lazy { MutableLiveData() }

    val dayToSignData: MutableLiveData<DayToSignTaskBean> by lazy { MutableLiveData() }

    val dayToSignRefreshData: MutableLiveData<DayToSignTaskBean> by lazy { MutableLiveData() }

    private var listRequestTime = 0L //列表请求时间
    private var refreshRequestTime = 0L //单个刷新请求时间
    private val pollTimeoutMillis = 15000  //15s 结束轮询

    /**
     * Makes one request for a comma-separated id list. Items with status 1 are posted one at a
     * time to dayToSignData, and the rest are gathered for the next round. With recursion false,
     * only one pass is made.
     */
    private fun loadDayToSignData(ids: String, recursion: Boolean) {
        launchSafely({
            val daySignResultList = repository.getDayToSignResultData(ids)
            val ids = StringBuilder()
            daySignResultList.forEach {
                if (it.status != 1) {
                    ids.append(it.id).append(",")
                } else {
                    dayToSignData.value = it
                }
            }
            if (ids.isNotEmpty()  && recursion) { //仍存在状态不为1的数据，继续轮询
                // Drops the trailing comma, so "a,b," becomes "a,b".
                val moreIds = ids.substring(0, ids.length - 1)
                // Elapsed time is measured from listRequestTime, so all rounds share one 15 s
                // budget. Past it, the unfinished ids get no further emission.
                if (System.currentTimeMillis() - listRequestTime < pollTimeoutMillis){
                    delay(100)
                    loadDayToSignData(moreIds, recursion)
                }
            }
        }, {
            // The second block posts null so observers of single items see that a round failed.
            dayToSignData.value = null
        })
    }

    /**
     * Each returned shotId gets a placeholder bean, published before any result arrives. An empty
     * response publishes an empty list and starts no polling.
     */
    fun getDayToSignInfo(bean: CreateDaySignBean) {
        launchSafely({
            val daySignDataList = repository.getDayToSignData(bean)
            val ids = StringBuilder()
            val daySignResultList = mutableListOf<DayToSignTaskBean>()
            daySignDataList.forEach {
                ids.append(it.shotId).append(",")
                daySignResultList.add(DayToSignTaskBean(it.shotId))
            }
            dayToSignListData.value = daySignResultList
            if (ids.isNotEmpty()) {
                val moreIds = ids.substring(0, ids.length - 1)
                listRequestTime = System.currentTimeMillis()
                loadDayToSignData(moreIds, true)
            }
        }, {
            dayToSignListData.value = null
        })
    }

    /**
     * Splits ids on commas to build the placeholders. Without recursion, listRequestTime keeps its
     * old value, which does not matter because no later rounds run.
     */
    fun loadDayToSignIds(ids: String, recursion: Boolean) {
        val daySignResultList = mutableListOf<DayToSignTaskBean>()
        val list = ids.split(",")
        list.forEach {
            daySignResultList.add(DayToSignTaskBean(it))
        }
        dayToSignListData.value = daySignResultList
        if (recursion) listRequestTime = System.currentTimeMillis()
        loadDayToSignData(ids, recursion)
    }

    fun refreshDayToSign(id: String, rid: String) {
        launchSafely({
            val daySignResultList = repository.getDayToSignResultData(id)
            if (daySignResultList.isNotEmpty()) {
                val itemData = daySignResultList[0]
                // Status 1 tags the item with rid and posts it. Status 3 or 4 ends polling with
                // nothing posted. Any other status retries after 100 ms, within 15 s of
                // refreshRequestTime.
                if (itemData.status == 1) {
                    itemData.rid = rid
                    dayToSignRefreshData.value = itemData
                } else {
                    if (itemData.status != 3 && itemData.status != 4) {
                        if (System.currentTimeMillis() - refreshRequestTime < pollTimeoutMillis){
                            delay(100)
                            refreshDayToSign(id, rid)
                        }
                    }
                }
            }
        })
    }

    /**
     * Only the first created item is polled, and id is passed along as its rid.
     */
    fun refreshData(bean: CreateDaySignBean, id:String) {
        launchSafely({
            val list = repository.getDayToSignData(bean)
            if (list.isNotEmpty()) {
                val itemData = list[0]
                refreshRequestTime = System.currentTimeMillis()
                refreshDayToSign(itemData.shotId, id)
            }
        })
    }
}
