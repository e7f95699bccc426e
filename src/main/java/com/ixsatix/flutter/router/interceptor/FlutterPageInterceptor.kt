/*
 * Router interceptor that asks FlutterManager for a Flutter page mapped to the route path. When
 * there is one, it opens the page in GDFlutterActivity with the merged route params. Paths with no
 * Flutter mapping are left to the next handler.
 */
package com.ixsatix.flutter.router.interceptor

import android.content.Context
import com.ixsatix.flutter.FlutterManager
import com.ixsatix.flutter.container.GDFlutterActivity

class FlutterPageInterceptor : RouteInterceptor {
    override fun intercept(
            context: Context?,
            path: String,
            params: Map<String, Any>,
            fullPath: String
    ): Boolean {
        val flutterPath = FlutterManager.instance.getFlutterPath(path)
        if (flutterPath != null) {
            // The context is passed on as received, possibly null.
            GDFlutterActivity.openPage(context, flutterPath, params)
            return true
        }

        return false
    }
}
