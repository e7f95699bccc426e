/*
 * Builds one outgoing account request at a time: each create method writes only the fields its
 * request shape needs, while the rest keep whatever they held before. Because nothing is cleared,
 * calling a second create method on the same instance leaves the first call's fields in place, so
 * a new instance per request keeps shapes apart. Login-style methods set client_id, client_secret
 * and grant_type; code-request and logout methods set type instead and leave grant_type alone.
 */
package com.ixsatix.ums.bean;

import java.io.Serializable;

/**
 * 账户 相关 打包类
 */

public class UmsUploadAccountBean implements Serializable {
    /**
     * Fixed by the two email login methods to "password" or "verify_code"; every other login-style
     * method takes it from its caller.
     */
    private String grant_type;
    private String client_id;
    private String client_secret;
    private String verify_code;
    private String mobile;
    private String mobile_area_code;
    private String password;
    private String refresh_token;
    /**
     * Kept as a String, not a boolean, and only createVerifyCodeBean sets it.
     */
    private String is_register;
    private String capcha;
    private String type;
    private String open_id;
    private String union_id;
    private String token;
    private String login_token;
    private String email;
    /**
     * Only the two email methods set it, always to "email"; the mobile code request leaves it null
     * unless it was set earlier.
     */
    private String channel;

    /**
     * Email plus password login; grant_type is fixed to "password" so the caller cannot pass a
     * different grant.
     */
    public void createEmailLoginPwdBean(String email,  String password, String client_id, String client_secret) {
        this.email = email;
        this.password = password;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.grant_type = "password";
    }

    /**
     * Same shape as the password login, with verify_code in place of password and grant_type fixed
     * to "verify_code".
     */
    public void createEmailLoginVerifyBean(String email,  String verify_code, String client_id, String client_secret) {
        this.email = email;
        this.verify_code = verify_code;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.grant_type = "verify_code";
    }

    /**
     * Requests a code sent by email: type comes from the caller, channel is fixed, and no client
     * credentials are set.
     */
    public void createEmailVerifyCode(String type, String email, String capcha){
        this.type = type;
        this.email = email;
        this.channel = "email";
        this.capcha = capcha;
    }

    /**
     * Checks an emailed code; sets no type, no credentials and no grant_type.
     */
    public void createEmailValidationBean( String email, String verify_code) {
        this.channel = "email";
        this.email = email;
        this.verify_code = verify_code;
    }

    /**
     * Mobile login with a code; unlike the email variants, grant_type and is_register come in from
     * the caller.
     */
    public void createVerifyCodeBean(String mobile, String mobile_area_code, String verify_code,
                                     String is_register, String client_id, String client_secret, String grant_type) {
        this.mobile = mobile;
        this.mobile_area_code = mobile_area_code;
        this.verify_code = verify_code;
        this.is_register = is_register;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.grant_type = grant_type;
    }

    /**
     * Mobile plus password login, with grant_type supplied by the caller rather than fixed.
     */
    public void createPwdBean(String mobile, String mobile_area_code, String password,
                              String client_id, String client_secret, String grant_type) {
        this.mobile = mobile;
        this.mobile_area_code = mobile_area_code;
        this.password = password;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.grant_type = grant_type;
    }

    public void createInternationalBean(String token, String client_id, String client_secret, String grant_type) {
        this.token = token;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.grant_type = grant_type;
    }

    /**
     * Sets the area code and login_token but no mobile number.
     */
    public void createJiguangBean(String mobile_area_code, String login_token, String client_id, String client_secret, String grant_type) {
        this.mobile_area_code = mobile_area_code;
        this.login_token = login_token;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.grant_type = grant_type;
    }

    /**
     * Carries only the refresh token and client credentials; no user identifier is set.
     */
    public void createRefreshTokenBean(String refresh_token, String client_id, String client_secret, String grant_type) {
        this.refresh_token = refresh_token;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.grant_type = grant_type;
    }

    /**
     * Sets only password; credentials, type and grant_type stay as they were.
     */
    public void createDestructAccount(String password) {
        this.password = password;
    }

    /**
     * Sets type and token only; refresh_token is a separate field this method does not touch.
     */
    public void createLogoutAccount(String type, String token) {
        this.type = type;
        this.token = token;
    }

    /**
     * Mobile counterpart of createEmailVerifyCode, but channel is not set here.
     */
    public void createMobileVerifyCode(String type, String mobile, String mobile_area_code, String capcha) {
        this.type = type;
        this.mobile = mobile;
        this.mobile_area_code = mobile_area_code;
        this.capcha = capcha;
    }

    /**
     * Third-party login keyed by open_id and union_id, with type passed through exactly as given.
     */
    public void createThirdAuthBean(String type, String open_id, String union_id, String client_id,
                                    String client_secret, String grant_type) {
        this.type = type;
        this.open_id = open_id;
        this.union_id = union_id;
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.grant_type = grant_type;
    }

    public String getChannel() {
        return channel;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public String getEmail() {
        return email;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public String getIs_register() {
        return is_register;
    }

    public String getLogin_token() {
        return login_token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile_area_code() {
        return mobile_area_code;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getPassword() {
        return password;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUnion_id() {
        return union_id;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGrant_type(String grant_type) {
        this.grant_type = grant_type;
    }

    public void setIs_register(String is_register) {
        this.is_register = is_register;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobile_area_code(String mobile_area_code) {
        this.mobile_area_code = mobile_area_code;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }
}
