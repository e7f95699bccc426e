/*
 * Receives a user's profile as parsed by Gson: @SerializedName ties each snake_case JSON key to a
 * camelCase field, and every accessor just reads or writes that field. A key missing from the JSON
 * leaves its field at the Java default, null for strings and objects and 0 for the ints, so 0
 * cannot be told apart from an absent value. Timestamps stay as strings and are never parsed here.
 */
package com.ixsatix.ums.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UmsUserInfoBean implements Serializable {

    @SerializedName("avatar")
    private String avatar;
    @SerializedName("banner")
    private String banner;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * credit and spendCredit are separate ints; no balance is worked out from them here.
     */
    @SerializedName("credit")
    private int credit;
    /**
     * Typed Object, so Gson fills it with whatever the JSON holds; with default settings a string
     * stays a String, a number becomes a Double and an object becomes a map, so callers must check
     * the type before casting.
     */
    @SerializedName("deleted_at")
    private Object deletedAt;
    @SerializedName("expired_at")
    private String expiredAt;
    @SerializedName("freeze_id")
    private int freezeId;
    /**
     * gender, grade, role and source are bare int codes; no mapping from number to meaning lives
     * in this class.
     */
    @SerializedName("gender")
    private int gender;
    @SerializedName("grade")
    private int grade;
    /**
     * Kept as an opaque string; nothing here reads or checks it.
     */
    @SerializedName("guest_finger")
    private String guestFinger;
    /**
     * An int, unlike the long userId in UmsTokenBean; a JSON number above 2147483647 cannot be
     * read into it.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("industry")
    private String industry;
    @SerializedName("invite_code")
    private String inviteCode;
    /**
     * A missing invite_default reads as 0, while a missing invite_code reads as null.
     */
    @SerializedName("invite_default")
    private int inviteDefault;
    /**
     * Object for the same reason as deletedAt; a JSON true arrives as a Boolean and a number as a
     * Double by default, so comparing it with an int needs a conversion.
     */
    @SerializedName("is_disable")
    private Object isDisable;
    /**
     * loginedAt, loginedIp and loginedOs are plain strings copied from the response, with no
     * parsing of the time or address.
     */
    @SerializedName("logined_at")
    private String loginedAt;
    @SerializedName("logined_ip")
    private String loginedIp;
    @SerializedName("logined_os")
    private String loginedOs;
    /**
     * mobile and mobileAreaCode are stored apart, matching how the request beans send them as
     * separate fields.
     */
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("mobile_area_code")
    private String mobileAreaCode;
    @SerializedName("nick")
    private String nick;
    @SerializedName("role")
    private int role;
    @SerializedName("source")
    private int source;
    @SerializedName("spend_credit")
    private int spendCredit;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("username")
    private String username;

    public String getAvatar() {
        return avatar;
    }

    public String getBanner() {
        return banner;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getCredit() {
        return credit;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public int getFreezeId() {
        return freezeId;
    }

    public int getGender() {
        return gender;
    }

    public int getGrade() {
        return grade;
    }

    public String getGuestFinger() {
        return guestFinger;
    }

    public int getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getInviteDefault() {
        return inviteDefault;
    }

    public Object getIsDisable() {
        return isDisable;
    }

    public String getLoginedAt() {
        return loginedAt;
    }

    public String getLoginedIp() {
        return loginedIp;
    }

    public String getLoginedOs() {
        return loginedOs;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileAreaCode() {
        return mobileAreaCode;
    }

    public String getNick() {
        return nick;
    }

    public int getRole() {
        return role;
    }

    public int getSource() {
        return source;
    }

    public int getSpendCredit() {
        return spendCredit;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setFreezeId(int freezeId) {
        this.freezeId = freezeId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setGuestFinger(String guestFinger) {
        this.guestFinger = guestFinger;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setInviteDefault(int inviteDefault) {
        this.inviteDefault = inviteDefault;
    }

    public void setIsDisable(Object isDisable) {
        this.isDisable = isDisable;
    }

    public void setLoginedAt(String loginedAt) {
        this.loginedAt = loginedAt;
    }

    public void setLoginedIp(String loginedIp) {
        this.loginedIp = loginedIp;
    }

    public void setLoginedOs(String loginedOs) {
        this.loginedOs = loginedOs;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileAreaCode(String mobileAreaCode) {
        this.mobileAreaCode = mobileAreaCode;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSpendCredit(int spendCredit) {
        this.spendCredit = spendCredit;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
