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
import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.HttpException;
import com.ixsatix.foundations.sdk.http.Response;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

/**
 * Rx 相关的工具类
 */
public class RxUtils {

    /**
     * 绑定 LifeCycle 对象，用于取消 Rx 流
     */
    public static <T> AutoDisposeConverter<T> autoDisposeOnDestroy(FragmentActivity fragmentActivity) {
        // The event is fixed to ON_DESTROY for every caller; no other lifecycle event can be
        // chosen through this method.
        AndroidLifecycleScopeProvider provider =
                AndroidLifecycleScopeProvider.from(fragmentActivity, Lifecycle.Event.ON_DESTROY);
        return AutoDispose.autoDisposable(provider);
    }

    /**
     * 转换 线程 和 中间节点
     *
     * @param observable 原 Observable
     * @param <T>        body 对象泛型
     * @return 装换后的 Observable
     */
    public static <T> Observable<T> transformResponse(Observable<Response<T>> observable) {
        // The unwrap step is applied before the scheduler step, so everything after it sees bodies
        // of type T, never Response.
        return observable.compose(RxUtils.<T>unwrapTransformer()).compose(RxUtils.<T>ioToMainScheduler());
    }

    /**
     * 校验中间节点，body 为空时抛出异常，否则原样返回中间节点
     *
     * @param value 中间节点
     */
    private static ObservableSource unwrapResponse(Response value) throws Exception {
        // The body is checked first, so a Response carrying both a body and an error body is
        // passed on. HttpException is thrown only when the body is null and errorBody is not; when
        // both are null, a NullPointerException is thrown.
        if (value.body() != null) {
            return Observable.just(value);
        } else if (value.errorBody() != null) {
            throw new HttpException(value);
        }
        throw new NullPointerException("tResponse.body() is null");
    }

    public static <T> ObservableTransformer<ApiResponse<T>, T> unwrapTransformer() {
        return new ObservableTransformer<ApiResponse<T>, T>() {

            @Override
            public ObservableSource<T> apply(Observable<ApiResponse<T>> upstream) {
                return upstream.flatMap(new Function<ApiResponse<T>, ObservableSource<T>>() {

                    @Override
                    public ObservableSource<T> apply(ApiResponse<T> v) throws Exception {
                        // This follows the same order of checks as unwrapResponse, but here the
                        // body itself is wrapped with Observable.just, so downstream receives T and no longer
                        // has the Response wrapper.
                        if (v.body() != null) {
                            return Observable.just(v.body());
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
    public static <T> Observable<Response<T>> transformResult(Observable<Response<T>> observable) {
        return observable.compose(RxUtils.<T>resultTransformer()).compose(RxUtils.<Response<T>>ioToMainScheduler());
    }

    public static <T> ObservableTransformer<Response<T>, Response<T>> resultTransformer() {
        return input -> unwrapObservable(input);
    }

    /**
     * Raw types let the shared unwrapResponse check be reused for any body type.
     */
    private static ObservableSource unwrapObservable(Observable observable) {
        return observable.flatMap((Function<Response, ObservableSource>) rawObservableResult -> unwrapResponse(rawObservableResult));
    }

    /**
     * Returns a new transformer on each call; it holds no fields, so one instance can be shared
     * across streams.
     */
    public static <T> ObservableTransformer<T, T> ioToMainScheduler() {
        return new ObservableTransformer<T, T>() {

            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                return observable
                               .subscribeOn(SchedulerProvider.getExecutorScheduler())
                               .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
