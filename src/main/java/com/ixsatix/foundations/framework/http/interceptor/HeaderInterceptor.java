/*
 * OkHttp interceptor that lets the current protocol from ProtocolManager rewrite each request
 * before it goes on down the chain.
 */
package com.ixsatix.foundations.framework.http.interceptor;

import com.ixsatix.foundations.framework.http.ProtocolRequest;
import com.ixsatix.foundations.framework.http.protocol.BaseProtocol;
import com.ixsatix.foundations.framework.http.protocol.ProtocolManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按协议（{@link ProtocolManager}）给每个请求加上公共请求头和签名；协议未初始化时原样发送。
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The protocol is read for each request, so one set after the client was built still
        // applies; while it is null, the request is sent unchanged.
        BaseProtocol<Request> protocol = ProtocolManager.getInstance().getProtocol();
        if (protocol != null) {
            request = protocol.execute(new ProtocolRequest<>(request));
        }
        return chain.proceed(request);
    }
}
