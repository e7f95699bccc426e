/*
 * Carries the tokens returned by an authentication call; Gson's @SerializedName maps each
 * snake_case JSON key onto a camelCase field, so renaming a field leaves the mapping intact while
 * changing an annotation string breaks it.
 */
package com.ixsatix.ums.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UmsTokenBean implements Serializable {
    @SerializedName("access_token")
    private String accessToken;
    /**
     * Expiry times stay as raw strings; nothing here parses or compares them.
     */
    @SerializedName("access_token_expires_at")
    private String accessTokenExpiresAt;
    /**
     * Gson binds through the field, so the accessor names isNew and setNew do not affect reading
     * is_new.
     */
    @SerializedName("is_new")
    private boolean isNew;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("refresh_token_expires_at")
    private String refreshTokenExpiresAt;
    @SerializedName("scope")
    private String scope;
    /**
     * A long, so ids beyond the int limit of 2147483647 still fit; a missing key leaves 0.
     */
    @SerializedName("user_id")
    private long userId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getRefreshTokenExpiresAt() {
        return refreshTokenExpiresAt;
    }

    public String getScope() {
        return scope;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTokenExpiresAt(String accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setRefreshTokenExpiresAt(String refreshTokenExpiresAt) {
        this.refreshTokenExpiresAt = refreshTokenExpiresAt;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
