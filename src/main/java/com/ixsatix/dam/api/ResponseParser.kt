/*
 * Wraps parseResourcesPage as an Rx map function, so a missing body or paging header becomes a
 * stream error for content-data requests.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.foundations.framework.http.bean.PageBean
import com.ixsatix.foundations.sdk.http.ApiResponse
import io.reactivex.functions.Function

internal object ResponseParser : Function<ApiResponse<List<ResourcesBean>>, PageBean<ResourcesBean>> {
    override fun apply(responseBody: ApiResponse<List<ResourcesBean>>): PageBean<ResourcesBean> {
        return DAMApiSource.parseResourcesPage(responseBody)
    }
}
