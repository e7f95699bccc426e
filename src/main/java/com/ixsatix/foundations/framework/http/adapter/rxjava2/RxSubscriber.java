package com.ixsatix.foundations.framework.http.adapter.rxjava2;

/**
 * 与 {@link ApiObserver} 相同的接口结果观察者。
 */
public abstract class RxSubscriber<T> extends ApiObserver<T> {
}
