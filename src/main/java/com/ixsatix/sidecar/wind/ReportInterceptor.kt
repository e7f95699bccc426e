/*
 * Runs as an OkHttp interceptor. After each request it reads a copy of the response body, parses
 * it as HttpResponseBean when the body is JSON, derives a status flag from the code, and hands
 * request and response details to GDSidecarWindLogUtils.httpTrace. Requests matching the tracker
 * addresses or a "/h5/log" path are passed through untraced. The request body is included only for
 * paths in requestBodyUploadFilter.
 */
package com.ixsatix.sidecar.wind

import com.ixsatix.analytics.android.sdk.analyticsa.GDSidecarWindLogUtils
import com.ixsatix.foundations.framework.http.bean.HttpResponseBean
import com.ixsatix.foundations.sdk.json.JsonUtils
import com.ixsatix.shadowinterface.manager.ShadowManager
import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

//for wind report log.
class ReportInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val requestUrlPath = request.j().d()
        // Each tracker check asks whether the fixed string contains the value from
        // request.j().h(). The last check asks whether requestUrlPath contains "/h5/log". Any hit
        // skips tracing entirely.
        if ("https://tracker.example/".contains(request.j().h()) ||
            "https://log.tracker.example/".contains(request.j().h())
            || "https://schema.tracker.example".contains(request.j().h()) ||
            requestUrlPath.contains("/h5/log")
        ) {
            return chain.proceed(request)
        }
        val response: Response = chain.proceed(request)
        val responseBody = response.body() ?: return response
        val source = responseBody.source()
        source.b(Long.MAX_VALUE)
        // The body is read from buffer.clone(), which leaves the buffered bytes in place, so the
        // caller still receives the full body.
        val buffer = source.buffer()
        var charset: Charset? = UTF_8
        // contentType.charset(UTF_8) returns the declared charset, or UTF-8 when none is declared.
        val contentType = responseBody.contentType()
        if (contentType != null) {
            charset = contentType.charset(UTF_8)
        }
        if (charset == null) return response
        // An OutOfMemoryError while copying the body is reported through the crash bridge, and the
        // response is returned without a trace.
        val responseBodyStr = try {
            buffer.clone().readString(charset)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            ShadowManager.getCrashReportBridge().postCatchedException(e)
            return response
        }
        var responseBean: HttpResponseBean? = null
        // The ok flag works like this: no bean or code 0 gives "0", code 2001 gives "1", and any
        // other nonzero code, such as 500, gives "-1".
        var ok = "0"
        if (JsonUtils.getInstance().isJson(responseBodyStr)) {
            responseBean =
                JsonUtils.getInstance().fromJson(responseBodyStr, HttpResponseBean::class.java)
        }
        if (responseBean != null && responseBean.code != 0) {
            ok = if (responseBean.code == 2001) "1" else "-1"
        }
        // A missing request-id header is traced as an empty string.
        val requestId = request.header("x-gd-request-id") ?: ""
        GDSidecarWindLogUtils.httpTrace(
            request.j().h(),
            requestUrlPath,
            request.h(),
            (response.R() - response.T()),
            response.j(),
            responseBean?.code ?: 0,
            ok,
            requestId,
            readRequestBody(response),
            getResponseBody(response, responseBodyStr),
            getRequestQuery(response),
            getRequestHeaders(response)
        )
        return response
    }

    // 只上报路径命中过滤列表的请求体
    private fun readRequestBody(response: Response): String {
        // When response.A() is true, this method and the three helpers below all return empty
        // strings.
        if (response.A()) return ""
        try {
            val requestPath = response.request().j().d()
            // Matching is by substring, so a path such as "/api/user/info" matches "/user".
            val hasUrl = requestBodyUploadFilter.firstOrNull {
                requestPath.contains(it)
            }
            if (hasUrl != null) {
                val requestBody = response.request().body()
                if (requestBody != null) {
                    val buffer = Buffer()
                    // The body is written into a new Buffer and decoded. Any Throwable thrown here
                    // is reported, and an empty string is returned.
                    requestBody.writeTo(buffer)
                    val contentType = requestBody.contentType()
                    val charset: Charset? =
                        if (contentType == null) UTF_8 else contentType.charset(UTF_8)
                    if (charset != null) {
                        return buffer.readString(charset)
                    }
                    return ""
                }
                return ""
            }
            return ""
        }catch ( ex :Throwable) {
            ShadowManager.getCrashReportBridge().postCatchedException(ex)
            ex.printStackTrace()
        }
       return ""
    }

    private fun getRequestHeaders(response: Response) =
        if (response.A()) "" else response.request().f().toString()

    private fun getRequestQuery(response: Response) =
        if (response.A()) "" else response.request().j().o()

    private fun getResponseBody(response: Response, bodyString: String) =
        if (response.A()) "" else bodyString

    companion object {

        private  val UTF_8 = Charset.forName("UTF-8")
        /**
         * The list is built on first use. Because matching uses contains, the "/user" entry also
         * matches every path that "/users" would match.
         */
        private  val requestBodyUploadFilter by lazy {
            arrayListOf("/users", "/user", "/oauth", "/payment")
        }
    }
}
