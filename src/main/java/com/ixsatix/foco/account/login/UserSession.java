/*
 * Process-wide holder of the signed-in user: it keeps the LoginInfo in memory, mirrors it to
 * SessionCache and reads UMS tokens. The getters fall back to the cached copy after a restart, and
 * a user counts as logged in only when it has an email.
 */
package com.ixsatix.foco.account.login;

import android.text.TextUtils;

import com.ixsatix.foco.account.session.SessionCache;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.shadowinterface.infra.user.LoginInfo;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.ums.session.UmsSession;

/**
 * 管理用户登录信息入口
 * 1 缓存loginInfo
 * 2 获取accessToken
 */
public class UserSession {

    /**
     * The holder class gives lazy, thread-safe creation through Java class initialization.
     */
    private static class SingletonHolder{
        static final UserSession INSTANCE = new UserSession();
    }

    private LoginInfo loginInfo;

    public static UserSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * loginInfo must be non-null, since its user_id is read for the crash reporter before the user
     * is persisted.
     */
    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        ShadowManager.getCrashReportBridge().setUserId(String.valueOf(loginInfo.user_id));
        SessionCache.saveLoginInfo(loginInfo);
    }

    /**
     * 清理用户信息
     */
    public void clearLoginInfo(){
        // Clears memory, the cached user and the UMS tokens, but not the saved login type or time.
        loginInfo = null;
        SessionCache.clearCache();
        UmsSession.getInstance().clear();
    }

    // 获取用户信息
    public LoginInfo getLoginInfo() {
        // The cached copy is not kept in the field, so each call after a restart parses the stored
        // JSON again; hasEmail does this twice.
        if(loginInfo != null){
            return loginInfo;
        }

        return SessionCache.loadLoginInfo();
    }

    // 是否绑定邮箱
    public boolean hasEmail(){
        return getLoginInfo() != null && !TextUtils.isEmpty(getLoginInfo().email);
    }

    // 是否为VIP
    public boolean isVip2(){
        return getLoginInfo() != null && getLoginInfo().isVip();
    }

    // 获取用户id
    public int getUserId(){
        // Gives 0 when there is no email, even if a user is cached.
        return hasEmail() ? (int) getLoginInfo().user_id : 0;
    }

    // 获取AccessToken
    public String getAccessToken(){
        // Never null: an empty or missing UMS token gives an empty string.
        return StringUtils.isNotEmpty(UmsSession.getInstance().getAccessToken()) ? UmsSession.getInstance().getAccessToken() : "";
    }

    // 获取昵称
    public String getNickname(){
        return hasEmail() ? getLoginInfo().nick : "";
    }
}
