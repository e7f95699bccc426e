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
import com.sankuai.waimai.router.c.f
import com.sankuai.waimai.router.d.c
import com.sankuai.waimai.router.d.d
import com.sankuai.waimai.router.d.i

object Router {

    private val interceptors = mutableListOf<RouteInterceptor>()
    private val actions = HashMap<String, RouteAction>()

    @JvmStatic
    fun findAction(routePath: String): RouteAction? {
        return actions[routePath]
    }

    @JvmStatic
    fun init(context: Context) {
        if (EnvironmentManager.getInstance().isDebuggable()) {
            c.a(f())
            c.b(true)
            c.a(true)
        }

        com.sankuai.waimai.router.a_2.a(AppRouter(context))
        object : AsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                com.sankuai.waimai.router.a_2.a()
                return null
            }
        }.execute()
    }

    @JvmStatic
    @JvmOverloads
    fun open(context: Context?, routePath: String, params: Map<String, Any> = HashMap()) {
        Log.i("GDRouter", "GDRouter routePath = " + routePath)
        val split = splitPath(routePath)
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
        if (EnvironmentManager.getInstance().isDebuggable()) {
            actions[split.first]?.let {
                throw RuntimeException("already exist routePath: ${split.first}")
            }
        }
        actions[split.first] = action
    }

    @JvmStatic
    fun addInterceptors(_interceptors: List<RouteInterceptor>) {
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
        var routePath = (if (parsed.host != null && !parsed.host!!.contains("")) parsed.host else "") + parsed.path

        if (!routePath.startsWith("/")) {
            routePath = "" + routePath
        }

        if (url.startsWith("http")) {
            val containerBridge = ShadowManager.getContainerBridge()
            val domainWhiteList = containerBridge.getDomainWhiteList()
            if (!domainWhiteList.isNullOrEmpty() && domainWhiteList.contains(parsed.host)) {
                return Pair(routePath, parsed.query)
            }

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
        if (context == null) {
            LogUtils.log("GDRouter", "Context is null ")
            return
        }

        val builder = com.sankuai.waimai.router.b.a_2(context, path).a(object : d {
            override fun a(request: i) {
                LogUtils.log("GDRouter", "onSuccess:" + request.f())
            }

            override fun a(request: i, code: Int) {
                LogUtils.log("GDRouter", "onRouterSearchError, error uri is :" + fullPath)

                val decodedUrl = Uri.decode(fullPath)

                val normalizeUrl = normalizeUrl(decodedUrl)

                val containerBridge = ShadowManager.getContainerBridge()
                containerBridge.openSafetyPage(request.e(), normalizeUrl)
            }

        })
        for (entry in params.entries) {
            builder.a(entry.key, entry.value.toString())
            builder.a(entry.key, entry.value.toString() as Any)
        }
        builder.h()
    }

    private fun parseQuery(query: String?): HashMap<String, Any> {
        val map = HashMap<String, Any>()

        if (query == null || query.length <= 2) {
            return map
        }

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
                return parsed.scheme + ":/" + parsed.path + query
            }
        }

        return url
    }
}
