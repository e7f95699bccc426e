/*
 * Turns the repo id map into a content-page request for one repo type. When the caller set no type
 * filter, it adds a default exclusion list.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.R
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.bean.PageBean
import com.ixsatix.foundations.framework.application.IxsatixApplication
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class RepoContentsMapper(
    private val type: Int,
    private val params: MutableMap<String, String>
) : Function<HashMap<Int, Long>, ObservableSource<out PageBean<ResourcesBean>>> {
    override fun apply(ids: HashMap<Int, Long>): ObservableSource<out PageBean<ResourcesBean>> {
        if (ids[type] == null) {
            throw ApiException(
                404, IxsatixApplication.getContext().getString(R.string.repository_id_not_found)
            )
        }
        // This writes into the caller's map, so repository_id stays there after the call.
        params["repository_id"] = ids[type].toString()
        // Only an absent type key adds the exclusion list. An empty string still counts as set.
        if (params["type"] == null) {
            params["no_type"] = "matting,page,movie,clipper"
        }
        return DAMApiSource.loadContentData(params)
    }
}
