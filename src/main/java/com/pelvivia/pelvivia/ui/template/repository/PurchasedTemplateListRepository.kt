/*
 * Fetches one page of the user's purchased resources from the DAM API, leaving out matting items.
 * The request runs on the IO dispatcher.
 */
package com.pelvivia.pelvivia.ui.template.repository

import com.ixsatix.dam.api.DAMApiSource
import com.ixsatix.dam.bean.ResourcesBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.withContext

class PurchasedTemplateListRepository {

    /**
     * A failed request surfaces as an exception from await, and may return null data.
     */
    suspend fun getPurchasedTemplateList(page:Int,pageSize:Int):MutableList<ResourcesBean>? = withContext(Dispatchers.IO){
        val params = hashMapOf<String, String>().apply {
            // All query values are sent as strings, so the numbers are formatted into text here.
            put("page_size", "$pageSize")
            put("source_type", "purchased")
            put("page_num", "$page")
            put("no_type", "matting")
        }
        DAMApiSource.getRepoContentData(params, 1).awaitFirst().data
    }
}
