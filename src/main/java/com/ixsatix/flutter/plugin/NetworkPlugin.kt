/*
 * Runs HTTP requests for Flutter and reports the network state. handleRequest builds an ApiRequest
 * from the call in one of two argument shapes and executes it through FoundationApiClient. It
 * replies later from the observer callbacks: with a JSON string from handlePage when headers were
 * given, otherwise with the raw body. handleState replies with the network type name, or none.
 */
package com.ixsatix.flutter.plugin

import android.text.TextUtils
import com.ixsatix.foundations.api.ApiRequest
import com.ixsatix.foundations.api.FoundationApiClient
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.http.ApiException
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.sdk.core.StringUtils
import com.ixsatix.foundations.sdk.http.HttpResponse
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class NetworkPlugin {

    companion object {
        private const val METHOD_REQUEST = "request"
        private const val METHOD_STATE = "state"
    }

    /**
     * Builds a JSON object with "page", the x-pagination header parsed as an object, and "data",
     * the body. Each key is left out when its source is missing. A parse failure is only logged,
     * and anything already added is kept.
     */
    private fun handlePage(response: HttpResponse<String?>): String {
        val header = response.headers().get("x-pagination")
        val result = JSONObject()
        try {
            if (!TextUtils.isEmpty(header)) {
                result.put("page", JSONObject(header))
            }
            val resultBody = response.body()
            // The first character decides the parse: a body starting with { becomes an object and
            // anything else an array. For example, [] gives an empty data array, while bodies
            // shorter than two characters are skipped.
            if (resultBody != null && resultBody.length >= 2) {
                if (resultBody[0] == '{') {
                    result.put("data", JSONObject(resultBody))
                } else {
                    result.put("data", JSONArray(resultBody))
                }
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
        return result.toString()
    }

    fun handleRequest(methodCall: MethodCall, result: MethodChannel.Result) {
        val method = methodCall.argument<String>("method")
        val apiRequest: ApiRequest = ApiRequest()
        // A missing method becomes the empty string rather than null.
        apiRequest.setMethod(method?.uppercase(Locale.getDefault()) ?: "")
        apiRequest.setHost(methodCall.argument("host"))
        val headers = methodCall.argument<Map<String, String>>("headers")
        // If a headers map is present, even an empty one, the call uses the full shape (url,
        // headers, query, body) and gets the paginated reply. Without headers, the shape is path
        // plus params.
        val isPage = headers != null
        if (headers != null) {
            apiRequest.setUrl(methodCall.argument("url"))
            apiRequest.setHeaders(headers)
            apiRequest.setQueryParams(methodCall.argument("query"))
            apiRequest.setBodyParams(methodCall.argument("body"))
        } else {
            apiRequest.setUrl(methodCall.argument("path"))
            apiRequest.setBodyParams(methodCall.argument("params"))
        }
        // The channel result is answered inside the observer, once per request: either by
        // onSuccess or by onError.
        FoundationApiClient.getInstance().execute(apiRequest).subscribe(object : ApiObserver<HttpResponse<String?>>() {
            override fun onSuccess(data: HttpResponse<String?>) {
                if (isPage) {
                    result.success(handlePage(data))
                } else {
                    result.success(data.body())
                }
            }

            override fun onError(e: ApiException) {
                // The API error code is turned into a string because channel error codes are
                // strings.
                result.error("" + e.code, e.msg, null)
            }
        })
    }


    fun handleState(methodCall: MethodCall, result: MethodChannel.Result) {
        val networkType = NetworkUtils.getNetworkType(IxsatixApplication.getContext())
        // A null or empty network type is reported as none.
        if (StringUtils.isNotEmpty(networkType)) {
            result.success(networkType)
        } else {
            result.success("none")
        }
    }

}
