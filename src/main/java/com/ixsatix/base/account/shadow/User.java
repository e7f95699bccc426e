/*
 * Declares the account operations that other modules call. These cover login state and tokens,
 * login and logout, registration, verification codes, email and phone binding, password checks,
 * account deletion and refreshing user info. Almost every operation returns void and reports back
 * through GDLoginCallback, whose type parameter is the result: Boolean for yes/no steps, LoginInfo
 * for user data, String or Integer for status. GDMAccountCallbackListener is used instead where
 * success carries no data. Synchronous getters such as isLogin, getLoginInfo and getGrade return
 * at once rather than through a callback.
 */
package com.ixsatix.base.account.shadow;

import com.ixsatix.shadowinterface.infra.user.LoginInfo;
import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.foundations.shadow.annotations.ShadowInterface;

import java.util.List;
import java.util.Map;

/**
 * 账号相关接口
 */
@Keep
@ShadowInterface("User")
public interface User {

    /**
     * 清空用户信息(不包含游客信息)
     */
    void clearUserInfo();

    /**
     * 登录状态
     */
    boolean isLogin();

    /**
     * 获得上次登录的用户信息
     */
    Map<String, Object> getLastLoginInfo();

    /**
     * register(注册)
     *
     * @param account  user name
     * @param password user input password
     * @param email    user email
     * @param code     register phone verify code
     */
    void register(String account, String password, String email, String code, String nickname, GDLoginCallback<Boolean> callback);

    /**
     * Access Token
     */
    String getAccountToken();

    /**
     * Gd User Token
     */
    String getUserToken();

    /**
     * Gd User Grade
     */
    int getGrade();

    /**
     * 用户积分
     */
    int getUserCredit();

    /**
     * Gd Guest id
     */
    long getGuestId() ;

    /**
     * Gd Guest Token
     */
    String getOldGuestToken();

    /**
     * Gd User Id
     */
    @Deprecated
    long getUserId();

    /**
     * 用户id或游客id，未登录时返回游客id
     */
    long getUserOrGuestId();

    /**
     * 获取昵称
     */
    String getNickName();

    /**
     * 账号类型
     */
    String getGrantType();

    /**
     * 登陆的类型
     */
    String loginTypeInt2Str(int loginType);

    /**
     * 登录的接口
     * @param account String 登陆账号
     * @param data  Map<String, Object> 登录时验证码等必要的参数
     * @param activity  Activity 登陆的页面
     * @param loginCallback GDLoginCallback<LoginInfo> 登录结果的回调
     */
    void login(String account, Map<String, Object> data, Activity activity, @NonNull GDLoginCallback<LoginInfo> loginCallback);

    /**
     * 登出， 只有在过期的时候才返回登出成功的回调
     * @param auto  false为用户主动退出， true为token过期之后退出
     */
    void logout(boolean auto, @Nullable GDLoginCallback<LoginInfo> callback);

    /**
     * 获取最近一次登陆的信息，若密码信息被清空，则返回null
     * @return  LoginInfo
     */
    LoginInfo getLoginInfo();

    /**
     * Replaces the held LoginInfo as a whole; saveLoginInfo takes no argument, so it can only act
     * on info already held, such as one set here.
     */
    void setLoginInfo(LoginInfo loginInfo);

    /**
     * Declared with no parameters and no result, so a failure cannot be reported back to the
     * caller through this call.
     */
    void saveLoginInfo();

    /**
     * 获取openId、unionId（未绑定邮箱时）
     */
    void getBindState(GDLoginCallback<String> callback);

    /**
     * 注销账号
     */
    void logoutAccount(String contactPerson, Map<String, String> condition);
    /**
     * Same operation as the overload above, without the condition map.
     */
    void logoutAccount(String contactPerson);

    /**
     * 重置邮箱密码
     * @param map   map包含必要的参数，邮箱，密码，验证码
     * @param callback  回调
     */
    void resetPwd(Map<String, Object> map, GDLoginCallback<Boolean> callback);

    /**
     * 邮箱获取验证码
     * @param type 0 注册 1 登录 2 换绑/解绑 3 重置密码
     * @param email email
     */
    void getEmailVerifyCode(int type, String email, GDLoginCallback<Boolean> loginCallback);

    /**
     * 手机获取验证码
     *
     * @param type 0 注册 1 登录 2 换绑/解绑 3 重置密码
     * @param phone phone
     */
    void getMobileVerifyCode(int type, String phone, String cellPhoneArea, String scene, GDLoginCallback<Boolean> callback);

    /**
     * 校验邮箱验证码
     * @param type 0 注册 1 登录 2 换绑/解绑 3 重置密码
     */
    void verifyEmailCode(int type, String email, String code, GDLoginCallback<Boolean> callback);

    /**
     * 调起Gd登陆界面
     * @param activity Activity 调起的界面的activity,可null,返回由登录模块自己管理
     * @param callback 调起结果回调，不可为null
     * @param data  参数map,可为null. 目前只有key为default_account时有效。
     */
    void openLoginPage(Activity activity, GDMAccountCallbackListener callback, @Nullable Map<String, Object> data);

    /**
     * 判断 password是否正确
     */
    void verifyPwd(String password, GDLoginCallback<Boolean> callback);

    /**
     * 获取最近一次绑定邮箱的状态
     */
    void getEmailBindStatus(String email, GDLoginCallback<Integer> callback);

    /**
     * 更新用户的信息
     */
    void requestUserInfo(GDLoginCallback<LoginInfo> callback);

    /**
     * 强制更新用户的信息，直接走服务，不管缓存
     */
    void requestUserInfoForce(GDLoginCallback<LoginInfo> callback);

    /**
     * 解绑账号
     *
     * @param param  包含的key：type  String 解绑的手机或者是邮箱
     */
    void unbindEmail(Map<String, Object> param, GDLoginCallback<Boolean> callback);

    /**
     * 绑定邮箱
     * @param mobile 被绑定的手机号
     * @param type 0 注册 1 登录 2 换绑/解绑 3 重置密码
     * @param code 验证码
     */
    void bindEmail(String mobile, int type, String code, GDLoginCallback<Boolean> callback);

    /**
     * 邮箱注册
     * @param email 被绑定的邮箱
     * @param password 密码
     * @param code 验证码
     */
    void emailRegister(Activity activity, String email, String password, String code, GDLoginCallback<Boolean> callback);

    /**
     * 查询手机号绑定状态
     *
     * @param cellPhoneArea 国际手机区号
     * @param phone 手机号
     * @param callback 回调
     */
    void getMobileBindStatus(String cellPhoneArea, String phone, GDLoginCallback<Boolean> callback);

    /**
     * 获取支持的社交第三方登录类型
     */
    List<Integer> getSupportedSocialTypes();

    /**
     * The listener reports only success or an error code and message; no rights data travels back
     * through it.
     */
    void requestUserRightsInfoTimeClock(GDMAccountCallbackListener listener);
}
