/*
 * Stores one token bean as JSON under a single key of a named cache store and reads it back.
 * Clearing writes an empty string, which load then treats the same as nothing stored.
 */
package com.ixsatix.ums.cache;

import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.ums.bean.UmsTokenBean;

public class TokenCache {
    private static final String cacheFileName = "ums_cache_data";
    private static final String cacheKey = "ums_token_data";

    /**
     * Writes an empty string instead of removing the key, so a later load sees no data and returns
     * a blank bean.
     */
    public static void clear() {
        CacheStore.getInstance(cacheFileName).putString(cacheKey, "");
    }
    public static void save(UmsTokenBean tokenModel) {
        String token = DefaultJsonHelper.getInstance().toJson(tokenModel);
        CacheStore.getInstance(cacheFileName).putString(cacheKey, token);
    }

    /**
     * Never returns null: when the stored string is empty, a new default bean is returned instead
     * of parsing.
     */
    public static UmsTokenBean load() {
        String token = CacheStore.getInstance(cacheFileName).getString(cacheKey, "");
        UmsTokenBean tokenModel;
        if (StringUtils.isNotEmpty(token)) {
            tokenModel = DefaultJsonHelper.getInstance().fromJson(token, UmsTokenBean.class);
        } else {
            tokenModel = new UmsTokenBean();
        }

        return tokenModel;
    }
}
