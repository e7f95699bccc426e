/*
 * Maps each raw editor-content response through EditorResponseParser, so loadEditorContent hands
 * out parsed pages. A parsing exception ends the stream with an error.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.foundations.framework.http.bean.PageBean
import com.ixsatix.foundations.sdk.http.ApiResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

internal object EditorContentTransformer : ObservableTransformer<ApiResponse<List<ResourcesBean>>, PageBean<ResourcesBean>> {
    override fun apply(observable: Observable<ApiResponse<List<ResourcesBean>>>): ObservableSource<PageBean<ResourcesBean>> {
        return observable.map(EditorResponseParser)
    }
}
