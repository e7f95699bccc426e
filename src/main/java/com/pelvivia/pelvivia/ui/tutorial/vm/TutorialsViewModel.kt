/*
 * Loads the tutorial list through TutorialsRepository and publishes it in data; a failed load
 * publishes null, so observers must accept a null list.
 */
package com.pelvivia.pelvivia.ui.tutorial.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixsatix.focoplatform.base.viewmodel.BaseViewModel
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.foundations.framework.ext.launchSafely

class TutorialsViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on the first loadData call.
     */
    private val mRepository: TutorialsRepository by lazy { TutorialsRepository() }

    val data: MutableLiveData<List<ModuleContentBean>> by lazy { MutableLiveData<List<ModuleContentBean>>() }

    fun loadData() {
        launchSafely({
            data.value = mRepository.getTutorialDatas()
        }, { _ ->
            data.value = null
        })
    }
}
