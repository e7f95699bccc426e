/*
 * Takes the id for one repo type out of the id map and emits it as a single value. When the id is
 * absent, it throws a 404 ApiException with a localized message.
 */
package com.ixsatix.dam.api

import com.ixsatix.dam.R
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.application.IxsatixApplication
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class RepoIdMapper(
    private val type: Int
) : Function<HashMap<Int, Long>, ObservableSource<out Long>> {
    override fun apply(ids: HashMap<Int, Long>): ObservableSource<out Long> {
        if (ids[type] == null) {
            throw ApiException(404, IxsatixApplication.getContext().getString(R.string.repository_id_not_found))
        }
        return Observable.just(ids[type]!!)
    }
}
