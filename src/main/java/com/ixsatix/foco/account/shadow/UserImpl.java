/*
 * Exposes account operations such as registration, login, email binding, password changes and
 * user-info lookup on top of the UMS repository, LoginManager and the UserSession singleton. Each
 * network-backed method subscribes to an observable from UmsAccountRepository or calls
 * LoginManager, then turns an ApiException or error code into onLoginFailure(code, message) on the
 * caller's callback. Local getters read the shared UserSession singleton on every call, so they
 * reflect whatever setLoginInfo, login or clearUserInfo last stored there. Some flows chain calls:
 * emailRegister signs in after registering, and requestUserInfo picks between the cached LoginInfo
 * and a forced fetch.
 */
package com.ixsatix.foco.account.shadow;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.base.account.configs.TypeNames;
import com.ixsatix.foco.account.login.LoginManager;
import com.ixsatix.foco.account.login.UserSession;
import com.ixsatix.foco.account.session.LogoutTracker;
import com.ixsatix.foco.account.session.SessionCache;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.shadowinterface.infra.user.LoginInfo;
import com.ixsatix.shadowinterface.infra.user.User;
import com.ixsatix.shadowinterface.listener.GDLoginCallback;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.ums.api.UmsAccountRepository;
import com.ixsatix.ums.bean.UmsBindingInfoBean;
import com.ixsatix.ums.bean.UmsSuccessBean;
import com.ixsatix.ums.bean.UmsUploadAccountBean;
import com.ixsatix.ums.bean.UmsUserInfoBean;
import com.ixsatix.ums.bean.UmsValidationBean;
import com.ixsatix.ums.callback.ResultCallback;
import com.ixsatix.ums.session.UmsSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapts the User interface onto the UMS repository, UserSession and LoginManager. Every result,
 * including ones that are not logins, reaches the caller through onLoginSuccess or onLoginFailure.
 */
public class UserImpl implements User {
    /**
     * Forwards type and code to the repository with null in the fourth slot. A successful response
     * with a null bean makes the observer return without calling either callback method, so the
     * caller hears nothing in that case.
     */
    @Override
    public void bindEmail(String email, int type, String code, GDLoginCallback<Boolean> gDLoginCallback) {
        // UMS requests authenticate with UmsSession.getAccessToken, which is a different accessor from the
        // one getUserToken returns.
        UmsAccountRepository.getInstance().bindEmail(UmsSession.getInstance().getAccessToken(), email, code, null, type).subscribe(new ApiObserver<UmsSuccessBean>() {
            @Override
            public void onFailure(ApiException apiException) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    // The ApiException's code and message are passed through unchanged, so callers
                    // see the server's own error values.
                    callback.onLoginFailure(apiException.getCode(), apiException.getMsg());
                }
            }

            @Override
            public void onSuccess(UmsSuccessBean umsSuccessBean) {
                // A null bean or callback ends the call silently, and true is reported only for a
                // non-null bean.
                if (umsSuccessBean == null || gDLoginCallback == null) {
                    return;
                }
                gDLoginCallback.onLoginSuccess(true);
            }
        });
    }

    @Override
    public void clearUserInfo() {
        UserSession.getInstance().clearLoginInfo();
    }

    /**
     * Runs in two steps: register the account, then sign in through login with the
     * "email_password" type. The registration bean itself is discarded. A failure in either step
     * reaches the caller's onLoginFailure, and the caller gets true only after sign-in also
     * succeeds.
     */
    @Override
    public void emailRegister(final Activity activity, final String email, final String password, final String verifyCode, final GDLoginCallback<Boolean> gDLoginCallback) {
        UmsAccountRepository.getInstance().register(email, password, verifyCode).subscribe(new ApiObserver<UmsUserInfoBean>() {
            @Override
            public void onFailure(ApiException apiException) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    callback.onLoginFailure(apiException.getCode(), apiException.getMsg());
                }
            }

            @Override
            public void onSuccess(UmsUserInfoBean umsUserInfoBean) {
                // Sign in with the new account right after registration
                UserImpl.this.login("email_password", new HashMap<String, Object>() {
                    {
                        // These map keys are what LoginManager.signIn receives for the
                        // "email_password" type, and the same verification code used for
                        // registration is sent again.
                        put("email", email);
                        put("password", password);
                        put("verify_code", verifyCode);
                    }
                }, activity, new GDLoginCallback() {
                    // The LoginInfo from the sign-in is dropped here, and the outer caller only
                    // learns that the whole flow succeeded.
                    public void onLoginInfo(LoginInfo loginInfo) {
                        if (gDLoginCallback != null) {
                            gDLoginCallback.onLoginSuccess(true);
                        }
                    }

                    @Override
                    public void onLoginFailure(int code, String message) {
                        if (gDLoginCallback != null) {
                            gDLoginCallback.onLoginFailure(code, message);
                        }
                    }

                    @Override
                    public void onLoginSuccess(Object obj) {
                        // The inner callback is raw, so the success value arrives as Object. login
                        // only forwards the LoginInfo from LoginManager, which makes this cast
                        // hold.
                        onLoginInfo((LoginInfo) obj);
                    }
                });
            }
        });
    }

    /**
     * Reports the binding information as a JSON string rather than as the bean, so callers need no
     * UMS bean types.
     */
    @Override
    public void getBindState(final GDLoginCallback<String> gDLoginCallback) {
        UmsAccountRepository.getInstance().getBindings(UmsSession.getInstance().getAccessToken()).subscribe(new ApiObserver<UmsBindingInfoBean>() {
            @Override
            public void onFailure(ApiException apiException) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    callback.onLoginFailure(apiException.getCode(), apiException.getMsg());
                }
            }

            @Override
            public void onSuccess(UmsBindingInfoBean umsBindingInfoBean) {
                if (umsBindingInfoBean == null || gDLoginCallback == null) {
                    return;
                }
                // Serialization goes through DefaultJsonHelper, so the field names in the string
                // follow that helper's mapping of UmsBindingInfoBean.
                gDLoginCallback.onLoginSuccess(DefaultJsonHelper.getInstance().toJson(umsBindingInfoBean));
            }
        });
    }

    /**
     * Asks the repository for the email's binding status, with null in the second argument. The
     * status value is whatever the success bean's getResult holds.
     */
    @Override
    public void getEmailBindStatus(String email, final GDLoginCallback<Integer> gDLoginCallback) {
        UmsAccountRepository.getInstance().checkEmailBindingStatus(email, null).subscribe(new ApiObserver<UmsSuccessBean>() {
            @Override
            public void onFailure(ApiException apiException) {
                if (gDLoginCallback != null) {
                    gDLoginCallback.onLoginFailure(apiException.getCode(), apiException.getMsg());
                }
            }

            @Override
            public void onSuccess(UmsSuccessBean umsSuccessBean) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    // The raw result is forwarded unchanged, so its meaning is defined by the UMS
                    // response.
                    callback.onLoginSuccess(umsSuccessBean.getResult());
                }
            }
        });
    }

    /**
     * Before the request is sent, the int type is mapped to a name through
     * TypeNames.verifyCodeTypeName, so the server receives that name and not the number.
     */
    @Override
    public void getEmailVerifyCode(int type, String email, final GDLoginCallback<Boolean> gDLoginCallback) {
        UmsUploadAccountBean umsUploadAccountBean = new UmsUploadAccountBean();
        umsUploadAccountBean.createEmailVerifyCode(TypeNames.verifyCodeTypeName(type), email, null);
        UmsAccountRepository.getInstance().sendVerifyCode(umsUploadAccountBean).subscribe(new ApiObserver<UmsSuccessBean>() {
            @Override
            public void onFailure(ApiException apiException) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    callback.onLoginFailure(apiException.getCode(), apiException.getMsg());
                }
            }

            @Override
            public void onSuccess(UmsSuccessBean umsSuccessBean) {
                if (umsSuccessBean == null || gDLoginCallback == null) {
                    return;
                }
                gDLoginCallback.onLoginSuccess(true);
            }
        });
    }

    /**
     * getLoginInfo is read twice from the singleton. Without cached login info the grade falls
     * back to 0.
     */
    @Override
    public int getGrade() {
        return getLoginInfo() != null ? getLoginInfo().grade : 0;
    }

    /**
     * Returns a constant null, whatever the session state.
     */
    @Override
    public String getGrantType() {
        return null;
    }

    /**
     * Returns a constant 0, whatever the session state.
     */
    @Override
    public int getGuestId() {
        return 0;
    }

    /**
     * Returns null rather than a map.
     */
    @Override
    public Map<String, Object> getLastLoginInfo() {
        return null;
    }

    @Override
    public LoginInfo getLoginInfo() {
        return UserSession.getInstance().getLoginInfo();
    }

    /**
     * Returns without calling the callback.
     */
    @Override
    public void getMobileBindStatus(String mobile, String areaCode, GDLoginCallback<Boolean> gDLoginCallback) {
    }

    /**
     * Returns without calling the callback, so callers waiting on it get no result.
     */
    @Override
    public void getMobileVerifyCode(int type, String mobile, String areaCode, String extra, GDLoginCallback<Boolean> gDLoginCallback) {
    }

    @Override
    public String getNickName() {
        return UserSession.getInstance().getNickname();
    }

    @Override
    public String getOldGuestToken() {
        // Returns a constant empty string.
        return "";
    }

    /**
     * Builds a fresh list on every call, holding 8 then 7 in that order, so callers may modify it
     * without affecting later calls.
     */
    @Override
    public List<Integer> getSupportedSocialTypes() {
        ArrayList<Integer> arrayList = new ArrayList<>();
        arrayList.add(8);
        arrayList.add(7);
        return arrayList;
    }

    @Override
    public int getUserCredit() {
        // Falls back to 0 when no LoginInfo is cached, like getGrade.
        return getLoginInfo() != null ? getLoginInfo().credit : 0;
    }

    @Override
    public int getUserId() {
        return UserSession.getInstance().getUserId();
    }

    /**
     * Returns the same value as getUserId, with no separate guest lookup.
     */
    @Override
    public int getUserOrGuestId() {
        return UserSession.getInstance().getUserId();
    }

    @Override
    public String getUserToken() {
        return UserSession.getInstance().getAccessToken();
    }

    /**
     * Login state here means only that the session reports an email. It does not check the token
     * or the cached LoginInfo.
     */
    @Override
    public boolean isLogin() {
        return UserSession.getInstance().hasEmail();
    }

    @Override
    public boolean isVip() {
        return UserSession.getInstance().isVip2();
    }

    /**
     * loginType is a string such as "email_password", and loginTypeInt2Str converts numeric type
     * codes into these names. The callback is used without a null check on either path.
     */
    @Override
    public void login(String loginType, Map<String, Object> map, Activity activity, final GDLoginCallback<LoginInfo> gDLoginCallback) {
        LoginManager.signIn(activity, loginType, map, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                gDLoginCallback.onLoginSuccess(loginInfo);
            }

            @Override
            public void onError(int code, String message) {
                gDLoginCallback.onLoginFailure(code, message);
            }
        });
    }

    @Override
    public String loginTypeInt2Str(int loginType) {
        return TypeNames.loginTypeName(loginType);
    }

    /**
     * When report is true and logout succeeds, the session length is tracked before the caller is
     * told. For example, a stored login time of 1,000,000 ms and a current time of 1,600,000 ms
     * report 600,000 ms for the stored login type.
     */
    @Override
    public void logout(final boolean report, final GDLoginCallback<LoginInfo> gDLoginCallback) {
        LoginManager.logout(new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (report) {
                    // Track how long the session lasted
                    long loginTime = SessionCache.loadLoginTime();
                    LogoutTracker.trackLogout(SessionCache.loadLoginType(), System.currentTimeMillis() - loginTime);
                }
                if (gDLoginCallback != null) {
                    // Success is signalled with null because no LoginInfo remains after logout.
                    gDLoginCallback.onLoginSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    callback.onLoginFailure(code, message);
                }
            }
        });
    }

    /**
     * Starts the same LoginManager logout but ignores both its success and its failure.
     */
    @Override
    public void logoutAccount() {
        LoginManager.logout(new ResultCallback() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    @Override
    public void openLoginPage(Activity activity, GDMAccountCallbackListener gDMAccountCallbackListener, Map<String, Object> map) {
        // The activity is cast to FragmentActivity before it is passed to the bridge, so a plain
        // Activity throws ClassCastException.
        ShadowManager.getVideoWorkBridge().openLoginPage((FragmentActivity) activity, gDMAccountCallbackListener, map);
    }

    @Override
    public void register(String account, String password, String verifyCode, String type, String extra, GDLoginCallback<Boolean> gDLoginCallback) {
    }

    /**
     * Prefers cached data. If a LoginInfo is cached, it is returned at once. If none is cached and
     * the user token is empty, the call fails with -1. If none is cached but a token exists, it
     * falls through to a network fetch.
     */
    @Override
    public void requestUserInfo(GDLoginCallback<LoginInfo> gDLoginCallback) {
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo == null) {
            if (TextUtils.isEmpty(getUserToken())) {
                if (gDLoginCallback != null) {
                    gDLoginCallback.onLoginFailure(-1, "local login data is empty");
                    return;
                }
                return;
            }
            // A token without cached info means the session can still be used, so the user info is
            // fetched from the server instead of failing.
            requestUserInfoForce(gDLoginCallback);
            return;
        }
        if (gDLoginCallback != null) {
            gDLoginCallback.onLoginSuccess(loginInfo);
        }
    }

    /**
     * Skips the cache and always asks LoginManager to fetch the user info.
     */
    @Override
    public void requestUserInfoForce(final GDLoginCallback<LoginInfo> gDLoginCallback) {
        LoginManager.fetchUserInfo(new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    callback.onLoginSuccess(loginInfo);
                }
            }

            @Override
            public void onError(int code, String message) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    callback.onLoginFailure(code, message);
                }
            }
        });
    }

    /**
     * Returns without notifying the listener.
     */
    @Override
    public void requestUserRightsInfoTimeClock(GDMAccountCallbackListener gDMAccountCallbackListener) {
    }

    /**
     * Picks one of three repository calls from the map keys. With email, verify_code and password
     * it resets by email, and that takes priority even if old_password is also present. With
     * old_password and password it uses updatePassword. With only password it uses changePassword
     * with the UMS access token.
     */
    @Override
    public void resetPwd(Map<String, Object> map, final GDLoginCallback<Boolean> gDLoginCallback) {
        String password = (String) map.get("password");
        // A non-String value under any of these keys throws ClassCastException, and a missing key
        // yields null.
        String oldPassword = map.get("old_password") != null ? (String) map.get("old_password") : null;
        String email = map.get("email") != null ? (String) map.get("email") : null;
        String verifyCode = map.get("verify_code") != null ? (String) map.get("verify_code") : null;
        // Email + code resets by email; otherwise change with the old password, or set directly
        (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(verifyCode) ? UmsAccountRepository.getInstance().resetPasswordByEmail(email, verifyCode, password) : !TextUtils.isEmpty(oldPassword) ? UmsAccountRepository.getInstance().updatePassword(UmsSession.getInstance().getAccessToken(), oldPassword, password) : UmsAccountRepository.getInstance().changePassword(UmsSession.getInstance().getAccessToken(), password)).subscribe(new ApiObserver<UmsSuccessBean>() {
            @Override
            public void onFailure(ApiException apiException) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    callback.onLoginFailure(apiException.getCode(), apiException.getMsg());
                }
            }

            @Override
            public void onSuccess(UmsSuccessBean umsSuccessBean) {
                if (umsSuccessBean == null || gDLoginCallback == null) {
                    return;
                }
                gDLoginCallback.onLoginSuccess(true);
            }
        });
    }

    @Override
    public void saveLoginInfo() {
    }

    /**
     * Values stored here are what getLoginInfo, getGrade, getUserCredit and requestUserInfo read
     * back from UserSession.
     */
    @Override
    public void setLoginInfo(LoginInfo loginInfo) {
        UserSession.getInstance().setLoginInfo(loginInfo);
    }

    /**
     * verify_code and password are both optional in the map. Whichever is absent is sent as null.
     */
    @Override
    public void unbindEmail(Map<String, Object> map, final GDLoginCallback<Boolean> gDLoginCallback) {
        String verifyCode = map.get("verify_code") != null ? (String) map.get("verify_code") : null;
        String password = map.get("password") != null ? (String) map.get("password") : null;
        UmsAccountRepository.getInstance().unbindEmail(UmsSession.getInstance().getAccessToken(), verifyCode, password).subscribe(new ApiObserver<UmsSuccessBean>() {
            @Override
            public void onFailure(ApiException apiException) {
                if (gDLoginCallback != null) {
                    gDLoginCallback.onLoginFailure(apiException.getCode(), apiException.getMsg());
                }
            }

            @Override
            public void onSuccess(UmsSuccessBean umsSuccessBean) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    // Unlike bindEmail, true is reported on any success, even when the bean is
                    // null.
                    callback.onLoginSuccess(true);
                }
            }
        });
    }

    /**
     * The validation bean is built from the email and code only.
     */
    @Override
    public void verifyEmailCode(int type, String email, String code, final GDLoginCallback<Boolean> gDLoginCallback) {
        UmsUploadAccountBean umsUploadAccountBean = new UmsUploadAccountBean();
        umsUploadAccountBean.createEmailValidationBean(email, code);
        UmsAccountRepository.getInstance().validateVerifyCode(umsUploadAccountBean).subscribe(new ApiObserver<UmsValidationBean>() {
            @Override
            public void onFailure(ApiException apiException) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    callback.onLoginFailure(apiException.getCode(), apiException.getMsg());
                }
            }

            @Override
            public void onSuccess(UmsValidationBean umsValidationBean) {
                if (umsValidationBean == null || gDLoginCallback == null) {
                    return;
                }
                // A code the server rejects still arrives through onLoginSuccess with false, and
                // onLoginFailure is reserved for request errors.
                gDLoginCallback.onLoginSuccess(Boolean.valueOf(umsValidationBean.isResult()));
            }
        });
    }

    /**
     * Checks the password against the account behind the UMS access token.
     */
    @Override
    public void verifyPwd(String password, final GDLoginCallback<Boolean> gDLoginCallback) {
        UmsAccountRepository.getInstance().validatePassword(UmsSession.getInstance().getAccessToken(), password).subscribe(new ApiObserver<UmsValidationBean>() {
            @Override
            public void onFailure(ApiException apiException) {
                GDLoginCallback callback = gDLoginCallback;
                if (callback != null) {
                    callback.onLoginFailure(apiException.getCode(), apiException.getMsg());
                }
            }

            @Override
            public void onSuccess(UmsValidationBean umsValidationBean) {
                if (umsValidationBean == null || gDLoginCallback == null) {
                    return;
                }
                // As with verifyEmailCode, a wrong password produces a successful callback
                // carrying false.
                gDLoginCallback.onLoginSuccess(Boolean.valueOf(umsValidationBean.isResult()));
            }
        });
    }
}
