/*
 * Contract for the account service that other modules reach through ShadowManager.getUserBridge().
 * It exposes the current login state (LoginInfo, user and guest ids, token, VIP flag, credit,
 * grade, nickname) through synchronous getters. Login, logout, registration, verify codes and
 * binding return nothing and report back through callbacks instead. GDLoginCallback carries either
 * a typed payload or a failure code and message, while GDMAccountCallbackListener carries no
 * payload. The email and password methods near the end have empty default bodies, so an
 * implementation only supports them if it overrides them.
 */
package com.ixsatix.shadowinterface.infra.user;

import android.app.Activity;

import com.ixsatix.shadowinterface.listener.GDLoginCallback;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;

import java.util.List;
import java.util.Map;

public interface User {

    LoginInfo getLoginInfo();

    void setLoginInfo(LoginInfo loginInfo);

    void requestUserInfo(GDLoginCallback<LoginInfo> loginCallback);

    int getUserId();

    String getUserToken();

    boolean isLogin();

    boolean isVip();

    String getGrantType();

    String loginTypeInt2Str(int loginType);

    List<Integer> getSupportedSocialTypes();

    int getUserCredit();

    int getUserOrGuestId();

    String getNickName();

    /**
     * 获取老设计师 guest token
     */
    String getOldGuestToken();

    void logout(boolean clear, GDLoginCallback<LoginInfo> callback);

    int getGuestId();

    void logoutAccount();

    void login(String loginType, Map<String, Object> loginParams, Activity activity, GDLoginCallback<LoginInfo> loginCallback);

    void openLoginPage(Activity activity, GDMAccountCallbackListener loginCallback, Map<String, Object> loginParams);

    void register(String mobile, String verifyType, String verifyCode, String areaCode, String password, GDLoginCallback<Boolean> registerCallback);

    void getMobileVerifyCode(int type, String mobile, String areaCode, String imgCode, GDLoginCallback<Boolean> callback);

    void getMobileBindStatus(final String mobile, final String areaCode, final GDLoginCallback<Boolean> customizedCallback);

    void requestUserRightsInfoTimeClock(GDMAccountCallbackListener listener);

    int getGrade();

    void saveLoginInfo();

    Map<String, Object> getLastLoginInfo();

    /**
     * The default body is empty, so unless an implementation overrides it, loginCallback is never
     * called and a caller waiting on it gets no result.
     */
    default void requestUserInfoForce(GDLoginCallback<LoginInfo> loginCallback){}

    /**
     * Like every default method below, this is a no-op that never invokes its callback unless
     * overridden.
     */
    default void resetPwd(Map<String, Object> resetPwd, GDLoginCallback<Boolean> callback) {
    }

    /**
     * 获取绑定状态
     */
    default void getBindState(GDLoginCallback<String> callback) {
    }

    /**
     * 绑定/更换邮箱
     */
    default void bindEmail(String email, int type, String verifyCode, GDLoginCallback<Boolean> callback) {
    }

    /**
     * The default does nothing, so unless an implementation overrides it, cached user data is left
     * as it is.
     */
    default void clearUserInfo() {
    }

    default void emailRegister(Activity activity, String email, String password, String verifyCode, GDLoginCallback<Boolean> callback) {
    }

    default void unbindEmail(Map<String, Object> unbindParam, GDLoginCallback<Boolean> callback) {
    }

    default void getEmailBindStatus(final String email, final GDLoginCallback<Integer> customizedCallback) {
    }

    default void verifyPwd(String psw, GDLoginCallback<Boolean> callback) {
    }

    default void getEmailVerifyCode(int type, String email, GDLoginCallback<Boolean> callback) {
    }

    default void verifyEmailCode(int type, String email, String verifyCode, GDLoginCallback<Boolean> callback) {
    }

}
