/*
 * Router interceptor that claims a path when an action was registered for it through
 * Router.register. The action runs only when a context is available.
 */
package com.ixsatix.flutter.router.interceptor

import android.content.Context
import com.ixsatix.flutter.router2.Router

class ActionInterceptor : RouteInterceptor {

    override fun intercept(
            context: Context?,
            path: String,
            params: Map<String, Any>,
            fullPath: String
    ): Boolean {

        val action = Router.findAction(path)
        if (action != null) {
            if (context != null) {
                action.handle(context, params)
            }
            // Returns true even without a context, so a registered path never falls through to
            // later interceptors or to WMRouter.
            return true
        }

        return false
    }

}
