/*
 * Finds JSON string values that begin with "//" and contain ".com", and prefixes them with
 * "https:". Both public entry points return null content unchanged. They rewrite only after the
 * check finds such a value. When the check finds one, it starts an asynchronous statistics report
 * keyed by the work id or the material id.
 */
package com.ixsatix.module.ttxs.imageedit.util

import com.ixsatix.foundations.sdk.ext.launchCoroutine
import com.ixsatix.module.ttxs.imageedit.common.statistic.ImageMarkStatisticUtils
import java.util.regex.Matcher

/**
 * 文本content中 url 不完整的兼容容错修复
 */
object ContentFixUtil {

    private fun createUrlMatcher(content: String): Matcher {
        // The non-greedy match runs from a quote followed by // up to the next quote, so each
        // match includes both quote characters.
        val pattern = "\"//.*?\"".toPattern()
        return pattern.matcher(content)
    }

    /**
     * 根据 materialId 上报 url 不完整的 string
     *
     * @param content json string
     * @param materialId 图片 materialId
     */
    @JvmStatic
    fun fixContentWithMaterialId(content: String?, materialId: Long?): String? {
        if (content == null) return null
        // When nothing matches, the original string is returned and no report is sent.
        if (!checkAndReportIncompleteUrl(content, materialId, null)) {
            return content
        }
        return completeUrls(content)
    }

    /**
     * 根据 workId 上报 url 不完整的 string
     *
     * @param content json string
     * @param workId 模板 workId
     */
    @JvmStatic
    fun fixContentWithWorkId(content: String?, workId: Long?): String? {
        if (content == null) return null
        if (!checkAndReportIncompleteUrl(content, null, workId)) {
            return content
        }
        return completeUrls(content)
    }

    private fun checkAndReportIncompleteUrl(content: String, materialId: Long?, workId: Long?): Boolean {
        val result = hasIncompleteUrl(content)
        if (result) {
            launchCoroutine {
                // A work id takes priority over a material id, and nothing is reported when both
                // are null.
                if (workId != null) {
                    ImageMarkStatisticUtils.reportIncompleteUrlByWorkId(workId)
                } else if (materialId != null) {
                    ImageMarkStatisticUtils.reportIncompleteUrlByMaterialId(materialId)
                }
            }
        }
        return result
    }

    /**
     * url 是否不完整（未包含http/https）
     *
     * @param content json string
     * @return true url 不完整
     */
    fun hasIncompleteUrl(content: String): Boolean {
        val matcher = createUrlMatcher(content)
        while (matcher.find()) {
            val str = matcher.group()
            // Quoted values that start with // but lack ".com" are ignored here and are also left
            // untouched by completeUrls.
            if (str.contains(".com")) {
                return true
            }
        }
        return false
    }

    /**
     * url 修复
     * url："//xxx.png" => 补全 "https:" + "//xxx.png" = "https://xxx.png"
     *
     * @param content json string
     * @return fix后的json string
     */
    fun completeUrls(content: String): String {
        val matcher = createUrlMatcher(content)
        // The set holds each distinct match once, and String.replace then rewrites every
        // occurrence of it in a single pass.
        val urls = HashSet<String>()
        while (matcher.find()) {
            val str = matcher.group()
            if (str.contains(".com")) {
                urls.add(str)
            }
        }
        var fixedContent = content
        for (url in urls) {
            val normalUrl = url.substring(1)
            fixedContent = fixedContent.replace(url, "\"https:$normalUrl")
        }
        return fixedContent
    }
}
