/*
 * Fetches the current user's info from the server and shares one response among all callers
 * waiting for it. An addListener call made while no listeners are waiting starts a request; later
 * calls before it ends only join the list. Success or failure is passed to each listener, then
 * doFinally clears the listeners and runs and clears the completion callbacks, so the next
 * addListener starts a fresh request.
 */
package com.ixsatix.base.account.user;

import com.ixsatix.foundations.framework.http.ApiClient;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.repository.BaseRepository;
import com.ixsatix.shadowinterface.infra.user.LoginInfo;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.util.ArrayList;
import java.util.List;

public class AccountManager extends BaseRepository {

    private List<BaseRepository.Callback<LoginInfo>> listeners = new ArrayList<>();
    private List<CompletionCallback> completionCallbacks = new ArrayList<>();
    /**
     * Static but assigned in the private constructor, so it is set once the singleton exists.
     */
    private static UserApi api;

    private AccountManager() {
        api = createService(ApiClient.get(), UserApi.class);
    }

    public static AccountManager getInstance() {
        return AccountManager.AccountManagerHolder.instance;
    }

    private static class AccountManagerHolder {
        private static final AccountManager instance = new AccountManager();
    }

    /**
     * 当前登录用户的 id，未登录时为 0
     */
    public static long currentUserId() {
        return ShadowManager.getUserBridge().getUserId();
    }

    private void notifyError(ApiException e) {
        for (BaseRepository.Callback<LoginInfo> listener : listeners) {
            // fillInStackTrace resets the exception's trace to this point and returns the same
            // exception.
            listener.onError(e.fillInStackTrace(), e.getMsg(), e.getCode());
        }
    }

    private void notifySuccess(LoginInfo loginInfo) {
        for (BaseRepository.Callback<LoginInfo> listener : listeners) {
            listener.onSuccess(loginInfo);
        }
    }

    public interface CompletionCallback {
        void onComplete();
    }

    public void addListener(BaseRepository.Callback<LoginInfo> listener) {
        addListener(listener, null);
    }

    public void addListener(BaseRepository.Callback<LoginInfo> listener, CompletionCallback callback) {
        if (callback != null) {
            completionCallbacks.add(callback);
        }
        // 仅在没有进行中的请求时发起新的请求，其余监听者共享同一结果
        if (listeners.isEmpty()) {
            request(api.getUserInfo()).doFinally(new io.reactivex.functions.Action() {
                @Override
                public void run() {
                    listeners.clear();
                    // Listeners and callbacks are cleared before the callbacks run, so a callback
                    // that calls addListener starts a new request with clean lists.
                    List<CompletionCallback> pending = new ArrayList<>(completionCallbacks);
                    completionCallbacks.clear();
                    for (CompletionCallback pendingCallback : pending) {
                        pendingCallback.onComplete();
                    }
                }
            }).subscribe(new ApiObserver<LoginInfo>() {
                @Override
                public void onFailure(ApiException e) {
                    notifyError(e);
                }

                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    notifySuccess(loginInfo);
                }
            });
        }
        // Every caller, including the one that started the request, is added here to receive the
        // shared result.
        listeners.add(listener);
    }


}
