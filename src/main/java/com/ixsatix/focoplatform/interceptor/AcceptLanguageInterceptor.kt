/*
 * OkHttp interceptor that sets the accept-language header on every request to LanguageHelper's
 * current language, replacing any existing value.
 */
package com.ixsatix.focoplatform.interceptor

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.language.LanguageHelper
import okhttp3.Interceptor
import okhttp3.Response

class AcceptLanguageInterceptor:Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .header("accept-language", LanguageHelper.getInstance().getLanguage(IxsatixApplication.getContext()))
            .build()
        return chain.proceed(newRequest)
    }
}
