/*
 * Contract for router interceptors. Returning true claims the route and stops dispatch, while
 * false passes it to the next interceptor and finally to WMRouter.
 */
package com.ixsatix.flutter.router.interceptor

import android.content.Context

interface RouteInterceptor {
    fun intercept(
            context: Context?,
            path: String,
            params: Map<String, Any>,
            fullPath: String)
            : Boolean
}
