/*
 * Process-wide singleton that holds the current user's tokens and client credentials in memory.
 * The token getters fall back to the persisted cache when the in-memory value is empty. saveToken
 * updates memory and cache together, and clear resets both. isTokenExpired compares the
 * refresh-token expiry with the device clock. Client credentials live in memory only, so they must
 * be set through setClientCredentials before the auth calls read them.
 */
package com.ixsatix.ums.session;

import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.ums.bean.UmsTokenBean;
import com.ixsatix.ums.cache.TokenCache;

public class UmsSession {
    private String accessToken;
    private String refreshToken;
    private String refreshTokenExpiresAt;

    private String clientId;
    private String clientSecret;

    /**
     * -1 marks that no user is signed in, and clear() restores it.
     */
    private long userId = -1;

    private String secretSeed = "YOUR_UMS_SECRET";

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        static final UmsSession INSTANCE = new UmsSession();
    }

    public static UmsSession getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Both tokens must be non-empty; otherwise neither memory nor the cache changes. The user id
     * and expiry are copied without any checks.
     */
    public void saveToken(UmsTokenBean tokenBean) {
        if (StringUtils.isNotEmpty(tokenBean.getAccessToken()) && StringUtils.isNotEmpty(tokenBean.getRefreshToken())) {
            this.userId=tokenBean.getUserId();
            this.accessToken = tokenBean.getAccessToken();
            this.refreshToken = tokenBean.getRefreshToken();
            this.refreshTokenExpiresAt = tokenBean.getRefreshTokenExpiresAt();
            TokenCache.save(tokenBean);
        }
    }

    /**
     * 存储设备密钥
     */
    public void setClientCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * A null or empty field causes a cache read and JSON parse on every call. After clear() the
     * cache is blank, so this returns the value held by a default bean.
     */
    public String getAccessToken() {
        if (StringUtils.isNotEmpty(accessToken)) {
            return accessToken;
        }
        return TokenCache.load().getAccessToken();
    }

    public String getRefreshToken() {
        if (StringUtils.isNotEmpty(refreshToken)) {
            return refreshToken;
        }
        return TokenCache.load().getRefreshToken();
    }

    public String getRefreshTokenExpiresAt() {
        if (StringUtils.isNotEmpty(refreshTokenExpiresAt)) {
            return refreshTokenExpiresAt;
        }
        return TokenCache.load().getRefreshTokenExpiresAt();
    }

    /**
     * 当前 token 是否过期
     */
    public boolean isTokenExpired() {
        try {
            String tokenExpiresAt = getRefreshTokenExpiresAt();
            if (StringUtils.isNotEmpty(tokenExpiresAt)) {
                long localExpiresAt = DateUtils.parseUtcToMillis(tokenExpiresAt);
                return System.currentTimeMillis() >= localExpiresAt;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public void clear() {
        this.userId = -1;
        this.accessToken = null;
        this.refreshToken = null;
        this.refreshTokenExpiresAt = null;
        TokenCache.clear();
    }

}
