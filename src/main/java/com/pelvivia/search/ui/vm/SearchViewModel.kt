/*
 * Fetches search-screen data from SearchRepository inside launchSafely coroutines and publishes
 * each result to its own LiveData for observers. The load methods share no state and can be called
 * in any order. Hot words and relation data keep their previous value when the repository returns
 * an empty list, while result filters are replaced with an empty list instead.
 */
package com.pelvivia.search.ui.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelvivia.search.ui.bean.FilterBean
import com.pelvivia.search.ui.bean.HotWordBean
import com.pelvivia.search.ui.bean.RelationBean
import com.ixsatix.focoplatform.base.viewmodel.BaseViewModel
import com.ixsatix.foundations.framework.ext.launchSafely

class SearchViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Created on first access, so no repository exists until a load method runs.
     */
    private val repository by lazy { SearchRepository() }

    val popularSearchTerms: MutableLiveData<List<String>> by lazy {
        MutableLiveData()
    }

    val hotWordData: MutableLiveData<List<HotWordBean>> by lazy {
        MutableLiveData()
    }

    val relationData: MutableLiveData<List<RelationBean>?> by lazy {
        MutableLiveData()
    }

    val resultFilterData: MutableLiveData<List<FilterBean>?> by lazy {
        MutableLiveData()
    }

    fun loadHotWords() {
        launchSafely({
            val collection = repository.getHotWordDatas()
            if (collection.isNotEmpty()) {
                hotWordData.value = collection
            }
        })
    }

    fun loadPopularSearchTerms() {
        launchSafely({
            val data = repository.getPopularSearchTerms()
            if (data.isNotEmpty()) {
                val words = ArrayList<String>()
                // Only the first entry's resources supply terms, and an empty list is still posted
                // when they are null or empty; for example, data holding one entry with null
                // resources gives popularSearchTerms = [].
                if ((data[0].resources ?: emptyList()).isNotEmpty() == true) {
                    data[0].resources?.forEach {
                        words.add(it.title)
                    }
                }
                popularSearchTerms.value = words
            }
        })
    }

    /**
     * An empty search clears relationData to null without calling the repository, and the second
     * lambda also resets it to null.
     */
    fun loadRelationDatas(search: String) {
        launchSafely(
            {
                if (search.isNotEmpty()) {
                    val collection = repository.getRelationDatas(search)
                    if (collection.isNotEmpty()) {
                        relationData.value = collection
                    }
                } else {
                    relationData.value = null
                }
            },
            { _ ->
                relationData.value = null
            }
        )
    }

    /**
     * Observers can tell the outcomes apart: an empty ArrayList means no filters were found, while
     * null is set only by the second lambda.
     */
    fun loadSearchResultFilters(search: String) {
        launchSafely(
            {
                val collection = repository.getSearchResultFilterDatas(search)
                if (collection.isNotEmpty()) {
                    resultFilterData.value = collection
                } else {
                    resultFilterData.value = ArrayList()
                }
            },
            { _ ->
                resultFilterData.value = null
            }
        )
    }
}
