/*
 * Loads the day-sign home screen. refresh starts two independent coroutines: one fills
 * chooseTopicData with categories, the other asks for a single non-private day-sign and then polls
 * its result by shot id. Polling repeats every 100 ms until the first task reports status 1, which
 * is posted to dayToSignData, or until pollIntervalMs has passed since lastRequestTime. If the
 * window runs out, nothing is posted.
 */
package com.pelvivia.pelvivia.ui.daytosign.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelvivia.pelvivia.ui.daytosign.bean.ChooseTopicBean
import com.pelvivia.pelvivia.ui.daytosign.bean.CreateDaySignBean
import com.pelvivia.pelvivia.ui.daytosign.bean.DayToSignTaskBean
import com.pelvivia.pelvivia.ui.daytosign.repository.DayToSignRepository
import com.ixsatix.focoplatform.base.viewmodel.BaseViewModel
import com.ixsatix.foundations.framework.ext.launchSafely
import kotlinx.coroutines.delay

class DayToSignHomeVM(application: Application) : BaseViewModel(application) {

    private val repository by lazy { DayToSignRepository() }

    val dayToSignData by lazy{
        MutableLiveData<DayToSignTaskBean>()
    }

    val chooseTopicData by lazy{
        MutableLiveData<List<ChooseTopicBean>>()
    }

    private var lastRequestTime = 0L

    /**
     * Length in milliseconds of the polling window, counted from lastRequestTime.
     */
    private val pollIntervalMs = 6000

    private fun getCatagoryListData(){
        launchSafely({
            val result = repository.getCatagoryListData()
            chooseTopicData.value = result
        })
    }

    private fun getDayToSignData(ids:String){
        launchSafely({
            // Only the first returned task is checked; an empty result stops polling without
            // posting anything.
            val result = repository.getDayToSignResultData(ids)
            if(result.isNotEmpty()) {
                val data = result[0]
                if (data.status == 1) {
                    dayToSignData.value = data
                } else {
                    // keep polling until the task is finished or the polling window has passed
                    if (System.currentTimeMillis() - lastRequestTime < pollIntervalMs) {
                        // Each retry launches a new coroutine. A 6000 ms window with 100 ms pauses
                        // allows at most about 60 retries, fewer once request time is added.
                        delay(100)
                        getDayToSignData(ids)
                    }
                }
            }
        })
    }

    fun getDayToSignInfo(){

        launchSafely({
            val createDaySignBean = CreateDaySignBean()
            createDaySignBean.isPrivate = false
            createDaySignBean.count = 1
            val shot = repository.getDayToSignData(createDaySignBean)
            if(shot.isNotEmpty()){
                // The window starts when the shot id arrives, not when the creation request was
                // sent.
                lastRequestTime = System.currentTimeMillis()
                getDayToSignData(shot[0].shotId)
            }
        })
    }

    fun refresh(){
        getDayToSignInfo()
        getCatagoryListData()
    }

}
