/*
 * Turns a reply body into a string map. A JSON object that has a "data" field is spread into its
 * top-level fields. Any other body, including text that is not JSON, is stored whole under "data".
 */
package com.ixsatix.foundations.framework.response

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.ixsatix.foundations.sdk.http.HttpResponse

/**
 * 把接口返回的 body 转成结果表：成功时 body 即数据，放在 "data" 下；
 * 带 "data" 字段的包装对象则按字段展开（"code"、"msg" 等原样保留），交给 checkResponseFail 校验。
 */
object ResponseParser {

    /**
     * 列表接口的结果表
     */
    @JvmStatic
    fun toResultMap(response: HttpResponse<out String?>): Map<String?, String?> = parse(response.body())

    /**
     * 详情接口的结果表
     */
    @JvmStatic
    fun toDetailsMap(response: HttpResponse<out String?>): Map<String?, String?> = parse(response.body())

    private fun parse(body: String?): Map<String?, String?> {
        val result = HashMap<String?, String?>()
        // A null body gives an empty map, with no "data" key at all.
        if (body == null) return result
        val element: JsonElement? = try {
            JsonParser.parseString(body)
        } catch (e: Exception) {
            // Text that does not parse falls through to the else branch below and is kept whole.
            null
        }
        if (element != null && element.isJsonObject && element.asJsonObject.has("data")) {
            // For example, {"code":0,"data":{"a":1}} gives code "0" and data {"a":1} as JSON text.
            // JSON null values stay null.
            for ((key, value) in element.asJsonObject.entrySet()) {
                result[key] = when {
                    value.isJsonNull -> null
                    value.isJsonPrimitive -> value.asString
                    else -> value.toString()
                }
            }
        } else {
            // A body such as [1,2] comes back as the single entry data "[1,2]".
            result["data"] = body
        }
        return result
    }
}
