/*
 * Static entry point for signing in with Google, Facebook or email and password, and for logging
 * out. A sign-in runs as a chain of async callbacks. The provider or password login yields UMS
 * tokens, and fetchUserInfo then waits for the account listener. bindEmail fills in the bound
 * email and persists the user through UserSession. Finally onLoginSuccess records the login type
 * and time and posts a login event. The static lastLoginType is set by signIn and read only at the
 * end of that chain, and saveCredentials must run first because it also refreshes or drops the
 * saved session.
 */
package com.ixsatix.foco.account.login;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.base.account.user.AccountManager;
import com.ixsatix.foco.account.session.SessionCache;
import com.ixsatix.foundations.framework.callback.Callbacks;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.international.sharesdk.login.ThirdPartyLogin;
import com.ixsatix.module.common.bean.text.NameItem;
import com.ixsatix.module.common.bean.text.TitleItem;
import com.ixsatix.shadowinterface.infra.user.LoginInfo;
import com.ixsatix.ums.api.UmsAccountRepository;
import com.ixsatix.ums.bean.UmsBindingInfoBean;
import com.ixsatix.ums.bean.UmsTokenBean;
import com.ixsatix.ums.callback.ResultCallback;
import com.ixsatix.ums.session.UmsAuth;
import com.ixsatix.ums.session.UmsSession;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录注册的入口:
 *  目前支持：
 *  email+password
 *  google,facebook
 *  用户退出登录
 */
public class LoginManager {

    /**
     * Login type of the most recent signIn call; a later signIn overwrites it before an earlier
     * one finishes, and onLoginSuccess saves whatever it holds at that moment.
     */
    private static String lastLoginType;

    /**
     * 已登录且有refreshToken时刷新token，否则退出登录
     */
    private static void refreshToken() {
        // Needs both a cached user with an email and a stored refresh token; with either missing,
        // the session is dropped at once through logout.
        if(UserSession.getInstance().hasEmail() && StringUtils.isNotEmpty(UmsSession.getInstance().getRefreshToken())){
            UmsAuth.refreshToken(UmsSession.getInstance().getRefreshToken(), new ResultCallback<UmsTokenBean>() {
                @Override
                public void onSuccess(UmsTokenBean data) {
                    UmsSession.getInstance().saveToken(data);
                    // Passing null re-fetches and re-persists the user without running
                    // onLoginSuccess, so no login-success event is posted on a refresh.
                    fetchUserInfo(null);
                }

                // Any other code, such as 500, keeps the current session, while 401 or 1000001
                // would log out.
                @Override
                public void onFailure(int code, String msg) {
                    // 服务端错误码或4xx时退出登录
                    if (code >= 1000000 || ((code >= 400) && (code < 500))) {
                        logout(null);
                    }
                }
            });
        }else {
            logout(null);
        }
    }

    public interface LoginCallback {

        void onSuccess(LoginInfo loginInfo);

        void onError(int code, String errMsg);
    }

    /**
     * Unknown signType values fall through the switch with no callback call. content is read only
     * for email_password and must then hold String values under email and password.
     */
    public static void signIn(Activity activity, String signType, Map<String, Object> content, final LoginCallback callback){
       switch (signType){
           case "google":
               // Set before the flow starts so that onLoginSuccess can save it when the chain
               // ends.
               lastLoginType = "google";
               signInWithGoogle(activity, callback);
               break;
           case "facebook":
               lastLoginType = "facebook";
               signInWithFacebook(activity, callback);
               break;
           case "email_password":
               String email = (String) content.get("email");
               String password = (String) content.get("password");
               lastLoginType = "email_password";
               loginWithEmail(email, password, callback);
               break;
       }
    }

    private static void signInWithGoogle(Activity activity, final LoginCallback callback) {
        ThirdPartyLogin.getInstance().login(activity, "google", new ThirdPartyLogin.LoginListener() {
            @Override
            public void onSuccess(String token, String userId, String email) {
                if (StringUtils.isNotEmpty(token)) {
                    // Google passes the provider's email on so it is stored as an extra on the
                    // user; Facebook passes null, which skips that step.
                    loginWithToken(token, email, "google", callback);
                } else {
                    notifyFailure(-1, "Google Token Is Null", callback);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and provider errors all report code -1 with a text message.
                notifyFailure(-1, "Sign in action cancelled", callback);
            }

            @Override
            public void onError(String message) {
                notifyFailure(-1, message, callback);
            }
        });
    }

    private static void signInWithFacebook(Activity activity, final LoginCallback callback) {
        ThirdPartyLogin.getInstance().login(activity, "facebook", new ThirdPartyLogin.LoginListener() {
            @Override
            public void onSuccess(String token, String userId, String email) {
                if (StringUtils.isNotEmpty(token)) {
                    loginWithToken(token, null, "facebook", callback);
                } else {
                    notifyFailure(-1, "Facebook Token Is Null", callback);
                }
            }

            @Override
            public void onCancel() {
                notifyFailure(-1, "Sign in action cancelled", callback);
            }

            @Override
            public void onError(String message) {
                notifyFailure(-1, message, callback);
            }
        });
    }

    private static void loginWithToken(String accessToken, final String email, String signType, final LoginCallback callback){
        // Exchanges the provider token and sign type for UMS tokens; a null token bean counts as
        // failure even though the call succeeded.
        UmsAuth.loginWithSms(accessToken, signType, new ResultCallback<UmsTokenBean>() {
            @Override
            public void onSuccess(UmsTokenBean data) {
                if (data != null) {
                    fetchUserInfoWithEmail(email, callback);
                } else {
                    notifyFailure(-1, "AccessToken Is Null", callback);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyFailure(code, msg, callback);
                Logger.d("GDLoginManager", "code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * The result comes from an AccountManager listener, and a non-null user is then completed by
     * bindEmail using the current UMS access token, so a token login must already have succeeded.
     * callback may be null, and then results are dropped.
     */
    public static void fetchUserInfo(final LoginCallback callback){
        AccountManager.getInstance().addListener(new Callbacks.DataCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if(loginInfo != null){
                    bindEmail(UmsSession.getInstance().getAccessToken(), loginInfo, callback);
                }else {
                    notifyFailure(-1, "User Info Is Null", callback);
                }
            }

            @Override
            public void onFailure(Throwable error, String msg, int code) {
                notifyFailure(code, msg, callback);
                Logger.d("GDLoginManager", "code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Shared failure path for every step, so a null callback simply ends the chain.
     */
    private static void notifyFailure(int code, String message,final LoginCallback callback) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    /**
     * Remote logout runs only with a non-empty access token, and its result goes to callback.
     * Local state is cleared either way, so callback is never called when there is no token.
     */
    public static void logout(final ResultCallback callback) {
        String accessToken = UserSession.getInstance().getAccessToken();
        if(!TextUtils.isEmpty(accessToken)){
            UmsAuth.logoutAccount("access_token", accessToken, callback);
        }
        UserSession.getInstance().clearLoginInfo();
        // The saved type is read before it is blanked below, so the matching provider is logged
        // out; clearLoginInfo leaves that key intact.
        ThirdPartyLogin.getInstance().logout(SessionCache.loadLoginType());
        SessionCache.saveLoginType("");
        // Listeners get this event only after all local state is cleared.
        EventBus.getDefault().post(new NameItem("login_out_success"));
    }

    /**
     * Builds each missing nested container before writing, so the email lands in
     * user_extra.tmp_data.extra even on a fresh LoginInfo; an existing email entry is replaced.
     */
    private static void putEmailExtra(LoginInfo loginInfo, String email) {
        if(loginInfo.user_extra == null){
            loginInfo.user_extra = new LoginInfo.UserExtra();
        }

        if(loginInfo.user_extra.tmp_data == null){
            loginInfo.user_extra.tmp_data = new LoginInfo.UserExtra.TmpData();
        }

        if(loginInfo.user_extra.tmp_data.extra == null){
            loginInfo.user_extra.tmp_data.extra = new HashMap<>();
        }
        loginInfo.user_extra.tmp_data.extra.put("email", email);
    }

    /**
     * Called directly, it leaves lastLoginType as the last signIn set it, and that value is what
     * onLoginSuccess saves.
     */
    public static void loginWithEmail(final String email, String password, final LoginCallback callback) {
        UmsAuth.loginWithPassword(email, password, new ResultCallback<UmsTokenBean>() {
            @Override
            public void onSuccess(UmsTokenBean data) {
                if (data != null) {
                    fetchUserInfoWithEmail(email, callback);
                } else {
                    notifyFailure(-1, "data error", callback);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyFailure(code, msg, callback);
            }
        });
    }

    /**
     * Wraps fetchUserInfo so that a login, unlike a token refresh, ends in onLoginSuccess. With a
     * non-empty email, the extra is added and the user is persisted a second time after bindEmail
     * has already stored it.
     */
    private static void fetchUserInfoWithEmail(final String email, final LoginCallback callback){
        fetchUserInfo(new LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if(loginInfo != null){
                    if(!TextUtils.isEmpty(email)){
                        putEmailExtra(loginInfo, email);
                        UserSession.getInstance().setLoginInfo(loginInfo);
                    }
                    onLoginSuccess(loginInfo, callback);
                }else {
                    notifyFailure(-1, "User Info Is Null", callback);
                }
            }

            @Override
            public void onError(int code, String msg) {
                notifyFailure(code, msg, callback);
                Logger.d("GDLoginManager", "code:" + code + " msg:" + msg);
            }
        });
    }

    /**
     * Order: the type and login time are stored, then the event is posted, then the caller is
     * told.
     */
    private static void onLoginSuccess(LoginInfo loginInfo, LoginCallback callback){
        SessionCache.saveLoginType(lastLoginType);
        SessionCache.saveLoginTime();
        EventBus.getDefault().post(new TitleItem("login_success"));
        if(callback != null){
            callback.onSuccess(loginInfo);
        }
    }

    public static void saveCredentials(String id, String secret, String server) {
        // Credentials and provider setup come before refreshToken, which may refresh through
        // UmsAuth or log out of the provider.
        UmsSession.getInstance().setClientCredentials(id, secret);
        ThirdPartyLogin.getInstance().init(server);
        refreshToken();
    }

    private static void bindEmail(String accessToken, final LoginInfo loginInfo, final LoginCallback callback){
        // On success, the bound email overwrites loginInfo.email and the user is saved to memory
        // and cache before callback runs; on failure nothing is saved.
        UmsAccountRepository.getInstance().getBindings(accessToken).subscribe(new ApiObserver<UmsBindingInfoBean>() {
            @Override
            public void onSuccess(UmsBindingInfoBean data) {
                loginInfo.setEmail(data.getEmail());
                UserSession.getInstance().setLoginInfo(loginInfo);
                if(callback != null){
                    callback.onSuccess(loginInfo);
                }
            }

            @Override
            public void onFailure(ApiException ex) {
                notifyFailure(ex.getCode(), ex.getMsg(), callback);
            }
        });
    }
}
