/*
 * Contract for code bound to a route path. It receives the context and the route's merged params.
 */
package com.ixsatix.flutter.router.interceptor

import android.content.Context

interface RouteAction {
    fun handle(context: Context?, params: Map<String, Any>): Boolean
}
