/*
 * Puts the response-to-page parsing in a transformer. loadContentData applies it before its
 * scheduler, so callers receive PageBean values and not raw responses.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.foundations.framework.http.bean.PageBean
import com.ixsatix.foundations.sdk.http.ApiResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

internal object ContentDataTransformer : ObservableTransformer<ApiResponse<List<ResourcesBean>>, PageBean<ResourcesBean>> {
    override fun apply(observable: Observable<ApiResponse<List<ResourcesBean>>>): ObservableSource<PageBean<ResourcesBean>> {
        return observable.map(ResponseParser)
    }
}
