/*
 * Looks up the repo id for one type and loads an editor-content page for it. When the type has no
 * id, it fails with a 404 ApiException that carries a localized message.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.R
import com.ixsatix.dam.bean.ResourcesBean
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.bean.PageBean
import com.ixsatix.foundations.framework.application.IxsatixApplication
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class EditorContentsMapper(
    private val type: Int,
    private val params: MutableMap<String, String>
) : Function<HashMap<Int, Long>, ObservableSource<out PageBean<ResourcesBean>>> {
    override fun apply(ids: HashMap<Int, Long>): ObservableSource<out PageBean<ResourcesBean>> {
        if (ids[type] == null) {
            throw ApiException(
                404, IxsatixApplication.getContext().getString(R.string.repository_id_not_found)
            )
        }
        // Changes the caller's params map in place.
        params["repository_id"] = ids[type].toString()
        return DAMApiSource.loadEditorContent(params)
    }
}
