/*
 * Does the same page parsing as ResponseParser, for the editor-content stream. Both end in
 * parseResourcesPage, so both fail on a missing body or header.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.foundations.framework.http.bean.PageBean
import com.ixsatix.foundations.sdk.http.ApiResponse
import io.reactivex.functions.Function

internal object EditorResponseParser : Function<ApiResponse<List<ResourcesBean>>, PageBean<ResourcesBean>> {
    override fun apply(responseBody: ApiResponse<List<ResourcesBean>>): PageBean<ResourcesBean> {
        return DAMApiSource.parseResourcesPage(responseBody)
    }
}
