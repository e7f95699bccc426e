package com.ixsatix.foundations.framework.transformer;

import com.ixsatix.foundations.sdk.http.ApiResponse;
import com.ixsatix.foundations.sdk.http.HttpException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * Rx 转换器：接口返回结果的处理
 */
public class ResponseTransformers {

    /**
     * 取出 body；body 为空时按 RxUtils.unwrapTransformer 的方式报错：有 errorBody 时抛出 HttpException，
     * 否则抛出 NullPointerException。
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> handleResponseNormal() {
        return upstream -> upstream.flatMap(response -> {
            if (response.body() != null) {
                return Observable.just(response.body());
            } else if (response.errorBody() != null) {
                throw new HttpException(response);
            }
            throw new NullPointerException("response.body() is null");
        });
    }
}
