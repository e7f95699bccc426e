/*
 * Supplies a paged list of ModuleContentBean items and a separate banner list to observers,
 * reading both through one lazily created CreateRepository. The banner LiveData is first filled
 * from a cache read and then from a network request. An empty cache leaves it unchanged, and a
 * failed request empties it only on the first load.
 */
package com.pelvivia.pelvivia.ui.create.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixsatix.focoplatform.base.viewmodel.AppListViewModel
import com.ixsatix.shadowinterface.beans.home.ModuleContentBean
import com.ixsatix.foundations.framework.ext.launchSafely

class CreateViewModel(application: Application) :
    AppListViewModel<ModuleContentBean>(application){


    override suspend fun t(page: Int): List<ModuleContentBean>? {
        return mHomeRepository.f(page)
    }

    private val mHomeRepository: CreateRepository by lazy { CreateRepository() }

    val bannerData: MutableLiveData<List<ModuleContentBean>> by lazy { MutableLiveData() }

    private fun requestBanner(isFirst: Boolean = false) {
        launchSafely({
            bannerData.value = mHomeRepository.b(1, "banner")
        }, {
            // Only the first load clears the banner when the request fails
            if (isFirst) {
                bannerData.value = mutableListOf()
            }
        })
    }

    private fun getBannerFromCache() {

        launchSafely({
            val cached = mHomeRepository.d("banner_center_cache_data")
            // An empty cache result is ignored, so it never overwrites a banner that is already
            // shown.
            if (cached.isNotEmpty()) {
                bannerData.value = cached
            }
        })
    }

    override suspend fun d(): List<ModuleContentBean>? {
        return mHomeRepository.e()
    }

    fun loadInitial() {
        getBannerFromCache()
        g()
        requestBanner(true)
        i()
    }

    /**
     * Unlike loadInitial, this skips the cache and keeps the current banner if the request fails.
     */
    fun reload() {
        requestBanner()
        i()
    }
}
