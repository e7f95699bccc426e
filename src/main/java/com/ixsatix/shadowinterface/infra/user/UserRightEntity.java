/*
 * Holds one user right as parsed by Gson. The SerializedName annotations map the JSON keys
 * expired_at, is_expire, right_code and time onto the private fields, so renaming a field does not
 * change parsing. Serializable lets instances be written with Java serialization.
 */
package com.ixsatix.shadowinterface.infra.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRightEntity implements Serializable {
    /**
     * A right code constant that callers can compare with getRightCode().
     */
    public static final String MATERIAL_REMOVE_LOGO_ACTIVITY = "material_service_remove_logo";

    /**
     * Kept as the raw string from JSON, and no date parsing happens here.
     */
    @SerializedName("expired_at")
    private String expiredAt;
    /**
     * The raw integer flag, returned unchanged by getIsExpire().
     */
    @SerializedName("is_expire")
    private int isExpire;
    @SerializedName("right_code")
    private String rightCode;
    @SerializedName("time")
    private int time;

    public String getExpiredAt() {
        return expiredAt;
    }

    public int getIsExpire() {
        return isExpire;
    }

    public String getRightCode() {
        return rightCode;
    }

    public int getTime() {
        return time;
    }

    public boolean isExpire() {
        return isExpire == 0;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setIsExpire(int isExpire) {
        this.isExpire = isExpire;
    }

    public void setRightCode(String rightCode) {
        this.rightCode = rightCode;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
