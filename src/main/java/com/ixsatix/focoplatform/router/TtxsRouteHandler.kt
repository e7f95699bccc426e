package com.ixsatix.focoplatform.router

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.ixsatix.flutter.router.interceptor.RouteInterceptor
import com.ixsatix.module.ttxs.webview.offline.OfflinePackageHolder
import com.ixsatix.module.ttxs.webview.offline.OfflinePageResolver
import com.ixsatix.module.ttxs.webview.url.UrlParser
import com.ixsatix.module.ttxs.webview.web.MyWebActivity

/**
 * 拦截 ttxs 相关的路由，存在本地离线页面时直接用 MyWebActivity 打开
 */
class TtxsRouteHandler : RouteInterceptor {

    override fun intercept(context: Context?, path: String, params: Map<String, Any>, fullPath: String): Boolean {
        //处理 ttxs://xxx、/xxx 以及 ttxs://url/xxx 形式的路径
        val realPath = resolvePath(path)
        val localPage = OfflinePackageHolder.getInstance().getModuleNameByUrl(realPath)
        //先确保存在本地化离线页面
        if (localPage != null) {
            val parser = buildWebRoute(realPath, params)
            val localUrl = buildLocalUrl(parser)
            if (localUrl != null) {
                MyWebActivity.launchWebPageWithOptions(context, localUrl, "",
                    parser.isTopbarVisible, parser.isShareButtonShown)
                return true
            }
        }
        return false
    }

    /**
     * 拼接 ttxs:// 地址及路由参数
     */
    private fun buildWebRoute(path: String, params: Map<String, Any>): UrlParser {
        val stringBuilder = StringBuilder("ttxs://${path}")
        val url = stringBuilder.toString()
        // 检查URL是否包含问号
        if (!url.contains("?")) {
            var isFirst = true
            for (key in params.keys) {
                //忽略所有框架自带的参数
                if(key.contains("com.sankuai.waimai.router.activity.")){
                    continue
                }
                if (isFirst) {
                    isFirst = false
                    stringBuilder.append("?")
                } else {
                    stringBuilder.append("&")
                }
                stringBuilder.append("$key=${Uri.encode(params[key].toString())}")
            }
        }
        return UrlParser(stringBuilder.toString())
    }

    private fun buildLocalUrl(parser: UrlParser): String? {
        val localPath = parser.localPath
        // An empty local path yields null, which makes intercept return false.
        if (TextUtils.isEmpty(localPath)) {
            return null
        }

        val stringBuilder = StringBuilder(
            OfflinePageResolver.getInstance().getPageHtmlUri2(localPath, parser.jumpUrl))
        if (localPath == "pgc-v2") {
            //pgc-v2 文章页：参数拼接到本地 url 上，并关闭点赞与评论
            val localUrl = stringBuilder.toString()
            // For pgc-v2 article pages, every parsed param is appended with the like and comment
            // flags forced to "0", and queryStr is not added.
            if (localUrl.contains("article.html") && parser.params != null) {
                for (key in parser.params.keys) {
                    var value = parser.params[key] as String?
                    if (key == "is_show_like" || key == "is_show_comment") {
                        value = "0"
                    }
                    val url = stringBuilder.toString()
                    // The first separator is "?" unless the resolver's URI already has a query.
                    if (url.contains("?")) {
                        stringBuilder.append("&")
                    } else {
                        stringBuilder.append("?")
                    }
                    stringBuilder.append("$key=${Uri.encode(value)}")
                }
                return stringBuilder.toString()
            }
        }
        // For every other page, the parsed query string is appended unchanged.
        if (parser.hasQueryStr()) {
            stringBuilder.append(parser.queryStr)
        }
        return stringBuilder.toString()
    }

    private fun resolvePath(rawPath: String): String {
        var url = stripUrlPrefix(rawPath)
        url = stripUrlSegment(url)
        return stripLeadingSlash(url)
    }

    private fun stripUrlPrefix(rawPath: String): String {
        var url = rawPath
        if (url.startsWith("ttxs://url/")) {
            val urls = url.split("ttxs://url/")
            if (urls.size >= 2) {
                url = urls[1]
            }
        }
        return url
    }

    private fun stripUrlSegment(rawPath: String): String {
        var url = rawPath
        if (url.startsWith("/url/")) {
            // 跳转真正的 URL 时，截取 /url/ 部分
            val urls = url.split("/url/")
            if (urls.size >= 2) {
                url = urls[1]
            }
        }
        return url
    }

    private fun stripLeadingSlash(rawPath: String): String {
        var url = rawPath
        if (url.startsWith("/")) {
            // Removes a single slash only, so "//a" becomes "/a".
            url = url.substring(1, url.length)
        }
        return url
    }
}
