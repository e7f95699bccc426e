/*
 * Sends login, refresh and logout requests through the account repository, using the client id and
 * secret held by the session singleton, and routes each asynchronous result to an optional
 * callback. A successful login or refresh goes through one shared path: it notifies the container
 * bridge, stores the token in the session, which also persists it, and then reports success.
 * Errors pass the API code and message straight through.
 */
package com.ixsatix.ums.session;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.ums.api.UmsAccountRepository;
import com.ixsatix.ums.bean.UmsSuccessBean;
import com.ixsatix.ums.bean.UmsTokenBean;
import com.ixsatix.ums.callback.ResultCallback;

public class UmsAuth {

    /**
     * Blocking variant that runs on the calling thread. It reads the refresh token from the
     * session, which falls back to the cache, and returns the raw response without saving any
     * token it contains.
     */
    public static HttpResponse<UmsTokenBean> refreshSync() throws Exception{
        return UmsAccountRepository.getInstance().refreshTokenSync(
                UmsSession.getInstance().getRefreshToken(),
                UmsSession.getInstance().getClientId(),
                UmsSession.getInstance().getClientSecret()).execute();
    }

    /**
     * The given userId is sent as the first request argument, and a successful result is handled
     * exactly like a login.
     */
    public static void refreshToken(final String userId, final ResultCallback callback) {
        UmsAccountRepository.getInstance().refreshToken(userId,
                UmsSession.getInstance().getClientId(),
                UmsSession.getInstance().getClientSecret()).subscribe(new ApiObserver<UmsTokenBean>() {

            @Override
            public void onError(ApiException ex) {
                notifyError(ex.getCode(), ex.getMsg(), callback);
            }

            @Override
            public void onSuccess(UmsTokenBean model) {
                // A null body produces no callback at all, so the caller receives neither success
                // nor failure.
                if (model != null) {
                    onLoginSuccess(model, callback);
                }
            }
        });
    }

    public static void loginWithPassword(final String mobile, final String password, final ResultCallback<UmsTokenBean> callback) {
        UmsAccountRepository.getInstance().login(mobile, password,
                UmsSession.getInstance().getClientId(),
                UmsSession.getInstance().getClientSecret()).subscribe(new ApiObserver<UmsTokenBean>() {

            @Override
            public void onError(ApiException ex) {
                notifyError(ex.getCode(), ex.getMsg(), callback);
            }

            @Override
            public void onSuccess(UmsTokenBean model) {
                if (model != null) {
                    onLoginSuccess(model, callback);
                }
            }
        });

    }

    /**
     * The callback may be null, in which case the failure is dropped without notice.
     */
    private static void notifyError(int code, String msg,
                                    ResultCallback callback) {
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }

    /**
     * The bridge is notified first, and the callback runs only after saveToken, so a listener
     * reading the session already sees the new token. saveToken ignores a bean that is missing
     * either token, but the callback still receives the model.
     */
    private static void onLoginSuccess(UmsTokenBean model, ResultCallback callback) {
        ShadowManager.getContainerBridge().onLogin();
        UmsSession.getInstance().saveToken(model);
        if (callback != null) {
            callback.onSuccess(model);
        }
    }

    /**
     * Follows the same flow as the password login, but passes the SMS code last, after the client
     * credentials.
     */
    public static void loginWithSms(final String mobile, final String code, final ResultCallback callback) {

        UmsAccountRepository.getInstance().loginInternational(
                mobile,
                UmsSession.getInstance().getClientId(),
                UmsSession.getInstance().getClientSecret(), code)
                .subscribe(new ApiObserver<UmsTokenBean>() {

                    @Override
                    public void onError(ApiException ex) {
                        notifyError(ex.getCode(), ex.getMsg(), callback);
                    }

                    @Override
                    public void onSuccess(UmsTokenBean model) {
                        if (model != null) {
                            onLoginSuccess(model, callback);
                        }
                    }

                });
    }


    /**
     * On success only the container bridge is told of the logout; this method does not change the
     * session fields or the token cache.
     */
    public static void logoutAccount(String refreshToken, String access_token, final ResultCallback callback) {
        UmsAccountRepository.getInstance().logout(refreshToken, access_token)
                .subscribe(new ApiObserver<UmsSuccessBean>() {

                    @Override
                    public void onError(ApiException ex) {
                        if (callback != null) {
                            callback.onFailure(ex.getCode(), ex.getMsg());
                        }
                    }

                    @Override
                    public void onSuccess(UmsSuccessBean model) {
                        // A null body skips both the bridge notification and the callback.
                        if (model != null) {
                            ShadowManager.getContainerBridge().onLogout();
                            if (callback != null) {
                                callback.onSuccess(model);
                            }
                        }
                    }
                });
    }
}
