/*
 * Supplies the RxJava transformer that turns a stream of ApiResponse into its bodies, by handing
 * back RxUtils.unwrapTransformer.
 */
package com.ixsatix.foundations.framework.transformer;

import com.ixsatix.foundations.framework.rx.RxUtils;
import com.ixsatix.foundations.sdk.http.ApiResponse;

import io.reactivex.ObservableTransformer;

/**
 * Rx 转换器：接口返回结果的处理
 */
public class ResponseTransformers {

    /**
     * 取出 body；body 为空时的报错规则见 RxUtils.unwrapTransformer。
     */
    public static <T> ObservableTransformer<ApiResponse<T>, T> handleResponseNormal() {
        // The type arguments are inferred from this method's return type.
        return RxUtils.unwrapTransformer();
    }
}
