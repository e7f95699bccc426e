/*
 * Base for API clients: it creates service interfaces for a base URL from the shared HttpClient
 * and gives subclasses two stream wrappers from RxUtils. unwrap yields only the bodies, and
 * transform keeps the whole responses.
 */
package com.ixsatix.foundations.framework.base;

import com.ixsatix.foundations.framework.rx.RxUtils;
import com.ixsatix.foundations.sdk.http.HttpClient;
import com.ixsatix.foundations.sdk.http.Response;

import io.reactivex.Observable;

/**
 * 接口客户端的基类：在指定服务器上创建接口，并把结果流切到 IO 线程请求、主线程回调。
 */
public abstract class BaseClient {

    protected <T> T createService(String baseUrl, Class<T> service) {
        // Each call asks the shared HttpClient singleton for a service bound to this base URL.
        return HttpClient.getInstance().create(baseUrl, service);
    }

    /**
     * 只要 body；没有 body 时以 HttpException 结束
     */
    protected <T> Observable<T> unwrap(Observable<Response<T>> observable) {
        return RxUtils.transformResponse(observable);
    }

    /**
     * 保留整个响应；没有 body 时以 HttpException 结束
     */
    protected <T> Observable<Response<T>> transform(Observable<Response<T>> observable) {
        return RxUtils.transformResult(observable);
    }
}
