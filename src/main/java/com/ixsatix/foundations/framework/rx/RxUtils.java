/*
 * Adapts streams of Response objects for callers: unwrapTransformer replaces each Response with
 * its body, while resultTransformer checks the Response but passes it on unchanged. Both fail in
 * the same way when the body is missing. transformResponse and transformResult chain one of these
 * with ioToMainScheduler, whose step uses the executor-backed scheduler from SchedulerProvider.
 * autoDisposeOnDestroy builds a disposal binding tied to the ON_DESTROY event of the given
 * activity.
 */
package com.ixsatix.foundations.framework.rx;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.ixsatix.foundations.framework.thread.scheduler.SchedulerProvider;
import com.ixsatix.foundations.sdk.http.HttpException;
import com.ixsatix.foundations.sdk.http.Response;
import com.uber.autodispose.b;

import io.reactivex.a.h;
import io.reactivex.i;
import io.reactivex.m;
import io.reactivex.n;

/**
 * Rx 相关的工具类
 */
public class RxUtils {

    /**
     * 绑定 LifeCycle 对象，用于取消 Rx 流
     */
    public static <T> b<T> autoDisposeOnDestroy(FragmentActivity fragmentActivity) {
        // The event is fixed to ON_DESTROY for every caller; no other lifecycle event can be
        // chosen through this method.
        com.uber.autodispose.android.lifecycle.a_2 provider =
                com.uber.autodispose.android.lifecycle.a_2.a(fragmentActivity, Lifecycle.Event.ON_DESTROY);
        return com.uber.autodispose.a_2.a(provider);
    }

    /**
     * 转换 线程 和 中间节点
     *
     * @param observable 原 Observable
     * @param <T>        body 对象泛型
     * @return 装换后的 Observable
     */
    public static <T> i<T> transformResponse(i<Response<T>> observable) {
        // The unwrap step is applied before the scheduler step, so everything after it sees bodies
        // of type T, never Response.
        return observable.a(RxUtils.unwrapTransformer()).a(ioToMainScheduler());
    }

    /**
     * 校验中间节点，body 为空时抛出异常，否则原样返回中间节点
     *
     * @param value 中间节点
     */
    private static m unwrapResponse(Response value) throws Exception {
        // The body is checked first, so a Response carrying both a body and an error body is
        // passed on. HttpException is thrown only when the body is null and errorBody is not; when
        // both are null, a NullPointerException is thrown.
        if (value.body() != null) {
            return i.a(value);
        } else if (value.errorBody() != null) {
            throw new HttpException(value);
        }
        throw new NullPointerException("tResponse.body() is null");
    }

    public static <T> n<Response<T>, T> unwrapTransformer() {
        return new n<Response<T>, T>() {

            @Override
            public m<T> apply(i<Response<T>> upstream) {
                return upstream.a(new h<Response<T>, m<T>>() {

                    @Override
                    public m<T> apply(Response<T> v) throws Exception {
                        // This follows the same order of checks as unwrapResponse, but here the
                        // body itself is wrapped with i.a, so downstream receives T and no longer
                        // has the Response wrapper.
                        if (v.body() != null) {
                            return i.a(v.body());
                        } else if (v.errorBody() != null) {
                            throw new HttpException(v);
                        }
                        throw new NullPointerException("tResponse.body() is null");
                    }
                });
            }
        };
    }

    /**
     * Unlike transformResponse, this keeps the whole Response for the caller while still failing
     * on a missing body.
     */
    public static <T> i<Response<T>> transformResult(i<Response<T>> observable) {
        return observable.a(resultTransformer()).a(ioToMainScheduler());
    }

    public static <T> n<Response<T>, Response<T>> resultTransformer() {
        return input -> unwrapObservable(input);
    }

    /**
     * Raw types let the shared unwrapResponse check be reused for any body type.
     */
    private static m unwrapObservable(i observable) {
        return observable.a((h<Response, m>) rawObservableResult -> unwrapResponse(rawObservableResult));
    }

    /**
     * Returns a new transformer on each call; it holds no fields, so one instance can be shared
     * across streams.
     */
    public static <T> n<T, T> ioToMainScheduler() {
        return new n<T, T>() {

            @Override
            public m<T> apply(i<T> observable) {
                return observable
                               .b(SchedulerProvider.getExecutorScheduler())
                               .a(io.reactivex.android.b.a_2.a());
            }
        };
    }
}
