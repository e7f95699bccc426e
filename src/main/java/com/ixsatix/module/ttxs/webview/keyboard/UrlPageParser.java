/*
 * Converts a page URL into a JSON object with one "page" key. URLs that start with "http" pass
 * through unchanged. Any other URL is reduced to a path starting after the first "h5".
 */
package com.ixsatix.module.ttxs.webview.keyboard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe:解析URL，获取页面路径Page
 */
public class UrlPageParser {

    /**
     * @param url 页面地址
     * @return 含 page 字段的 JSONObject
     * @throws JSONException
     */
    public static JSONObject parsePage(String url) throws JSONException {
        JSONObject json = new JSONObject();
        // Any scheme prefix such as "https" also matches here.
        if (url.startsWith("http")) {
            json.put("page", url);
            return json;
        }

        // When "h5" is missing, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String result = url.substring(url.indexOf("h5"));
        if (result.contains("?")) {
            result = result.split("\\?")[0];
        }
        String[] pathArry = result.split("/");
        String[] old_namepath = pathArry[1].split("-");
        StringBuilder sb = new StringBuilder(old_namepath[0]);
        StringBuilder pagePath;
        if (old_namepath.length > 1) {
            for (int i = 1; i < old_namepath.length - 1; i++) {
                sb.append("-").append(old_namepath[i]);
            }
        }
        pagePath = new StringBuilder(sb.toString());
        for (int i = 2; i < pathArry.length; i++) {
            pagePath.append("/").append(pathArry[i]);
        }
        json.put("page", pagePath.toString());
        return json;
    }
}
