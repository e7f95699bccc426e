/*
 * Persists session data under three keys of one named CacheStore: the user as JSON, the login
 * type, and the login time in milliseconds. Clearing blanks only the user entry, so the type and
 * time survive a logout until they are overwritten.
 */
package com.ixsatix.foco.account.session;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.storage.CacheStore;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.shadowinterface.infra.user.LoginInfo;

public class SessionCache {

    /**
     * An empty string, not removal, marks that there is no user; loadLoginInfo treats it as null.
     */
    public static void clearCache(){
        CacheStore.getStore("ac_cache_data").put("login_info", "");
    }

    public static void saveLoginInfo(LoginInfo loginInfo){
        String data = DefaultJsonHelper.getInstance().toJson(loginInfo);
        CacheStore.getStore("ac_cache_data").put("login_info", data);
    }

    public static void saveLoginType(String type){
        CacheStore.getStore("ac_cache_data").put("login_type", type);
    }

    public static LoginInfo loadLoginInfo(){
        String data = CacheStore.getStore("ac_cache_data").get("login_info", "");
        if(StringUtils.isNotEmpty(data)){
            return DefaultJsonHelper.getInstance().fromJson(data, LoginInfo.class);
        }
        return null;
    }

    public static String loadLoginType(){
        return CacheStore.getStore("ac_cache_data").get("login_type", "");
    }

    public static void saveLoginTime(){
        // Wall-clock milliseconds; loadLoginTime gives 0 if this was never saved.
        CacheStore.getStore("ac_cache_data").put("login_time", System.currentTimeMillis());
    }

    public static long loadLoginTime(){
        return CacheStore.getStore("ac_cache_data").get("login_time", 0L);
    }
}
