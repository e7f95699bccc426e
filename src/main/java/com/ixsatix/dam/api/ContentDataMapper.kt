/*
 * Looks up the repo id for one type and loads a plain content page. The caller's params go through
 * unchanged except for repository_id.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.R
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.bean.PageBean
import com.ixsatix.foundations.framework.application.IxsatixApplication
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class ContentDataMapper(
    private val type: Int,
    private val params: MutableMap<String, String>
) : Function<HashMap<Int, Long>, ObservableSource<out PageBean<ResourcesBean>>> {
    override fun apply(ids: HashMap<Int, Long>): ObservableSource<out PageBean<ResourcesBean>> {
        // A missing type stops the chain with a 404 ApiException before any request is made.
        if (ids[type] == null) {
            throw ApiException(
                404, IxsatixApplication.getContext().getString(R.string.repository_id_not_found)
            )
        }
        params["repository_id"] = ids[type].toString()
        return DAMApiSource.loadContentData(params)
    }
}
