/*
 * Observes one API request and is its own Disposable, so the value subscribeWith returns can
 * cancel the request. A dispose() that comes before onSubscribe is remembered and applied as soon
 * as the upstream arrives.
 */
package com.ixsatix.foundations.framework.http.adapter.rxjava2;

import com.ixsatix.foundations.framework.http.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口结果的观察者：onNext 交给 onSuccess；任何错误先转成 {@link ApiException}，交给 onError(ApiException)，
 * 它默认转给 onFailure，onFailure 默认转给 onApiError，子类覆写其中一个即可。
 */
public abstract class ApiObserver<T> implements Observer<T>, Disposable {

    /** The request's subscription: subscribeWith hands this observer back as its Disposable. */
    private volatile Disposable upstream;
    private volatile boolean disposed;

    @Override
    public void onSubscribe(Disposable d) {
        upstream = d;
        // Covers dispose() running ahead of onSubscribe: the upstream is cancelled right after it
        // is stored.
        if (disposed) d.dispose();
    }

    @Override
    public void dispose() {
        disposed = true;
        Disposable d = upstream;
        if (d != null) d.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // The argument's static type is ApiException, so this calls onError(ApiException) and does
        // not recurse into itself.
        onError(ApiException.from(e));
    }

    @Override
    public void onComplete() {
    }

    public void onSuccess(T data) {
    }

    public void onError(ApiException e) {
        onFailure(e);
    }

    public void onFailure(ApiException e) {
        onApiError(e);
    }

    public void onApiError(ApiException e) {
    }
}
