/*
 * Central router. open splits a route into path and query, merges the caller's params over the
 * query values and offers the result to each interceptor in the order they were added. Routes that
 * no interceptor claims go to the WMRouter library, and if it fails to resolve one, the
 * container's safety page opens the full route instead. Registered actions live in a shared map
 * that ActionInterceptor reads through findAction. init sets up WMRouter and starts its lazy
 * loading on a background task.
 */
package com.ixsatix.flutter.router2

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.util.Log
import com.ixsatix.flutter.router.AppRouter
import com.ixsatix.flutter.router.interceptor.RouteAction
import com.ixsatix.flutter.router.interceptor.RouteInterceptor
import com.ixsatix.foundations.framework.config.EnvironmentManager
import com.ixsatix.foundations.sdk.log.LogUtils
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.components.DefaultLogger
import com.sankuai.waimai.router.core.Debugger
import com.sankuai.waimai.router.core.OnCompleteListener
import com.sankuai.waimai.router.core.UriRequest

object Router {

    /**
     * Plain collections with no synchronization. The interceptors list keeps insertion order,
     * which is the dispatch order.
     */
    private val interceptors = mutableListOf<RouteInterceptor>()
    /**
     * Keyed by the path part of a route only, so query strings never tell two registrations apart.
     */
    private val actions = HashMap<String, RouteAction>()

    @JvmStatic
    fun findAction(routePath: String): RouteAction? {
        // Exact-match lookup on a path already split by open.
        return actions[routePath]
    }

    @JvmStatic
    fun init(context: Context) {
        // Router debug logging is switched on only in debuggable builds.
        if (EnvironmentManager.getInstance().isDebuggable()) {
            Debugger.setLogger(DefaultLogger())
            Debugger.setEnableDebug(true)
            Debugger.setEnableLog(true)
        }

        com.sankuai.waimai.router.Router.init(AppRouter(context))
        // lazyInit runs off the calling thread, so init returns without waiting for it.
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                com.sankuai.waimai.router.Router.lazyInit()
                return null
            }
        }.execute()
    }

    @JvmStatic
    @JvmOverloads
    fun open(context: Context?, routePath: String, params: Map<String, Any> = HashMap()) {
        Log.i("GDRouter", "GDRouter routePath = " + routePath)
        val split = splitPath(routePath)
        // Caller params win over query values with the same key. For example, a route with ?id=1
        // opened with params {id: 2} is dispatched with id 2.
        val queryParams = parseQuery(split.second)
        for (param in params.entries) {
            queryParams[param.key] = param.value
        }
        if (!dispatchToInterceptors(context, split.first, queryParams, routePath)) {
            routeWithWaimai(context, split.first, queryParams, routePath)
        }
    }

    @JvmStatic
    fun register(routePath: String, action: RouteAction) {
        val split = splitPath(routePath)
        // Duplicate paths throw only in debuggable builds. Otherwise a later action replaces the
        // earlier one for that path.
        if (EnvironmentManager.getInstance().isDebuggable()) {
            actions[split.first]?.let {
                throw RuntimeException("already exist routePath: ${split.first}")
            }
        }
        actions[split.first] = action
    }

    @JvmStatic
    fun addInterceptors(_interceptors: List<RouteInterceptor>) {
        // Appends to the list, so calling this again adds interceptors after the existing ones,
        // and the same instance can appear twice.
        interceptors.addAll(_interceptors)
    }

    @JvmStatic
    fun registerAll(routePathArray: Array<String>, action: RouteAction) {
        routePathArray.forEach {
            register(it, action)
        }
    }

    @JvmStatic
    fun dispatchToInterceptors(
        context: Context?,
        path: String,
        params: Map<String, Any>,
        fullPath: String
    ): Boolean {
        // Stops at the first interceptor that returns true.
        interceptors.forEach {
            val result = it.intercept(context, path, params, fullPath)
            if (result) return true
        }
        return false
    }

    // 拆分出路由路径和参数，白名单外的 http 链接整体作为路径
    @JvmStatic
    fun splitPath(url: String): Pair<String, String?> {
        val parsed = Uri.parse(url)
        // The route path is built from the host, when the host check passes, followed by the URI
        // path.
        var routePath = (if (parsed.host != null && !parsed.host!!.contains("")) parsed.host else "") + parsed.path

        if (!routePath.startsWith("/")) {
            routePath = "" + routePath
        }

        // Http links are handled separately. A host on the container's domain whitelist is routed
        // by its parsed path and query like any other route. For any other http link, the whole
        // URL becomes the route path.
        if (url.startsWith("http")) {
            val containerBridge = ShadowManager.getContainerBridge()
            val domainWhiteList = containerBridge.getDomainWhiteList()
            if (!domainWhiteList.isNullOrEmpty() && domainWhiteList.contains(parsed.host)) {
                return Pair(routePath, parsed.query)
            }

            // For a non-whitelisted link ending in ?x=1, the query is x=1 and the path is the
            // entire link, query included. This query string is not decoded.
            return if (url.contains("?")) {
                val index = url.indexOf("?", 0)
                val params = url.substring(index + 1)
                Pair(url, params)
            } else {
                Pair(url, "")
            }
        }

        return Pair(
            routePath,
            parsed.query
        )
    }

    @JvmStatic
    fun normalizeUrl(url: String): String {
        return stripEmptyHost(url)
    }

    private fun routeWithWaimai(
        context: Context?,
        path: String,
        params: Map<String, Any>,
        fullPath: String
    ) {
        // Without a context, nothing is started and the route is only logged.
        if (context == null) {
            LogUtils.log("GDRouter", "Context is null ")
            return
        }

        val builder = DefaultUriRequest(context, path).onComplete(object : OnCompleteListener {
            override fun onSuccess(request: UriRequest) {
                LogUtils.log("GDRouter", "onSuccess:" + request.getUri())
            }

            override fun onError(request: UriRequest, code: Int) {
                // When WMRouter cannot resolve the route, the original full route is URL-decoded,
                // passed through normalizeUrl and opened in the container's safety page.
                LogUtils.log("GDRouter", "onRouterSearchError, error uri is :" + fullPath)

                val decodedUrl = Uri.decode(fullPath)

                val normalizeUrl = normalizeUrl(decodedUrl)

                val containerBridge = ShadowManager.getContainerBridge()
                containerBridge.openSafetyPage(request.getContext(), normalizeUrl)
            }

        })
        // Each param is converted to a string and set both as an intent extra and as a request
        // field.
        for (entry in params.entries) {
            builder.putExtra(entry.key, entry.value.toString())
            builder.putField(entry.key, entry.value.toString() as Any)
        }
        builder.start()
    }

    private fun parseQuery(query: String?): HashMap<String, Any> {
        val map = HashMap<String, Any>()

        // Queries of two characters or fewer, such as a=, give an empty map.
        if (query == null || query.length <= 2) {
            return map
        }

        // Each pair is split at its first =, so a=b=c gives key a with value b=c. A pair without =
        // makes substring throw; the catch keeps the pairs already parsed and drops the rest.
        try {
            val array = query.split("&").toTypedArray()
            for (param in array) {
                val index = param.indexOf("=")
                map[param.substring(0, index)] = param.substring(index + 1, param.length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return map
    }

    // 满足条件时去掉 host，只保留 scheme、path 和 query
    private fun stripEmptyHost(url: String): String {
        val parsed = Uri.parse(url)

        if ("" == parsed.scheme) {
            val host = parsed.host
            if (host != null && host.contains("")) {
                val query = if (parsed.query == null) "" else "?" + parsed.query
                // The result has the form scheme:/path?query with a single slash and no authority
                // part, and the query is added only when one exists.
                return parsed.scheme + ":/" + parsed.path + query
            }
        }

        return url
    }
}
