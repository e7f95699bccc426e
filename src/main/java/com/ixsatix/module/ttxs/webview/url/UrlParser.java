package com.ixsatix.module.ttxs.webview.url;

import android.net.Uri;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.webview.offline.OfflinePackageHolder;
import com.evrinia.daydaytobusiness.refactor.module.debug.DebugConfig;

import java.util.HashMap;
import java.util.Set;

public class UrlParser {

    private String sourceUrl;
    private String jumpUrl;
    private String localPath;
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Starts empty and is filled only by extractJumpUrl, so hasQueryStr is false when no usable
     * query was found.
     */
    private String queryStr = "";

    public UrlParser(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        parseUrl2();
    }

    /**
     * 提取跳转链接 - 从 url 后面分离参数
     */
    private String extractJumpUrl(String jumpUrl) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return jumpUrl;
        }

        // Splits at the first "?": "a.com/p?x=1" gives the base "a.com/p" and the query "?x=1".
        if (!StringUtils.isEmpty(jumpUrl) && jumpUrl.contains("?")) {
            String baseUrl = jumpUrl.substring(0, jumpUrl.indexOf("?"));// 跳转地址
            Logger.debug("UrlParam", "checkJumpUrl() - 无参数 mJumpUrl : " + baseUrl);
            String queryUrl = jumpUrl.substring(jumpUrl.indexOf("?"));// 原始参数链接 eg. ?a=1&b=1
            Logger.debug("UrlParam", "checkJumpUrl() - 参数链接部分 queryUrl : " + queryUrl);
            // The query must be longer than two characters, counting the "?", to be kept: "?a" is
            // ignored while "?a=1" is stored.
            if (!TextUtils.isEmpty(queryUrl) && queryUrl.length() > 2) {
                queryStr = queryUrl;
                Logger.debug("UrlParam", "checkJumpUrl() - 最终参数链接 mQueryStr : " + queryStr);
            }
            jumpUrl = baseUrl;
        }
        return jumpUrl;
    }

    private void putParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }

    private void resolveLocalPath(String jumpUrl) {
        this.localPath = OfflinePackageHolder.getInstance().getModuleNameByUrl(jumpUrl);
    }

    private boolean hasParams() {
        return (null != params && params.size() > 0);
    }

    private void parseUrl2() {
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }

        Logger.debug("UrlParam", "parseUrl() - 开始 -------------- \n");
        Logger.debug("UrlParam", "parseUrl() - 源链接 --> " + sourceUrl);

        if (sourceUrl.startsWith("ttxs://")) {
            if (sourceUrl.startsWith("ttxs://url/")) {
                this.jumpUrl = extractJumpUrl(sourceUrl.substring(11));
            } else {
                this.jumpUrl = extractJumpUrl(sourceUrl.substring(7));
            }
            // The offline module is looked up from the jump URL without its query.
            resolveLocalPath(this.jumpUrl);
            collectQueryParams();
        } else if (sourceUrl.startsWith("http")) {
            this.jumpUrl = sourceUrl;
            // The return value is dropped here, so the call only records queryStr and jumpUrl
            // keeps its query.
            extractJumpUrl(this.jumpUrl);
            collectQueryParams();
        }

        Logger.debug("UrlParam", "parseUrl() - 修改后 mUrl --> " + sourceUrl);
        Logger.debug("UrlParam", "parseUrl() - 跳转链接 --> " + jumpUrl);
        Logger.debug("UrlParam", "parseUrl() - 本地目录 --> " + localPath);
        Logger.debug("UrlParam", "parseUrl() - 是否有参数 --> " + hasParams());
        // Parameter values are logged only in a debug environment.
        if (hasParams() && DebugConfig.getInstance().isDebugEnvironment()) {
            Logger.debug("UrlParam", "parseUrl() - 参数 HIDE_TOPBAR --> " + params.get("hide_topbar"));
            Logger.debug("UrlParam", "parseUrl() - 参数 HIDE_SHARE --> " + params.get("hide_share"));
            Logger.debug("UrlParam", "parseUrl() - 参数 HIDE_TOPBAR_RIGHT --> " + params.get("hide_topbar_right"));
        }
    }

    private void collectQueryParams() {
        // Parameters are read from the whole source link, not the stripped jump URL. Empty names
        // or values are skipped, and for a repeated name getQueryParameter returns the first
        // value.
        Set<String> names = Uri.parse(sourceUrl).getQueryParameterNames();
        if (names != null) {
            for (String name : names) {
                if (StringUtils.isNotEmpty(name)) {
                    String value = Uri.parse(sourceUrl).getQueryParameter(name);
                    if (StringUtils.isNotEmpty(value)) {
                        putParam(name, value);
                    }
                }
            }
        }
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public String getQueryStr() {
        return this.queryStr;
    }

    public boolean hasQueryStr() {
        return StringUtils.isNotEmpty(this.queryStr);
    }

    public boolean isTopbarVisible() {
        // The top bar is visible unless hide_topbar is exactly "1"; a missing key counts as
        // visible.
        return this.params == null || !"1".equals(params.get("hide_topbar"));
    }

    public boolean isShareButtonShown() {
        // True only when hide_share or hide_topbar_right is present and neither equals "1".
        // {hide_share: "0"} gives true, an empty map gives false, and {hide_share: "0",
        // hide_topbar_right: "1"} gives false.
        return null != this.params
                &&
                ((this.params.containsKey("hide_share") || this.params.containsKey("hide_topbar_right"))
                        && !"1".equals(this.params.get("hide_share"))
                        && !"1".equals(this.params.get("hide_topbar_right"))
                        && (!"1".equals(this.params.get("hide_share"))
                        || !"1".equals(this.params.get("hide_topbar_right"))));
    }

    public boolean hasLocalPath() {
        return StringUtils.isNotEmpty(localPath);
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

}
