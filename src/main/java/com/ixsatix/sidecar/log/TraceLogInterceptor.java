/*
 * OkHttp interceptor that sends one network trace log per completed request, recording URL,
 * method, duration, HTTP status and the business code parsed from a JSON body. The body is
 * buffered and read from a clone, so the response returned downstream is unchanged. Requests to
 * either collector address skip logging entirely.
 */
package com.ixsatix.sidecar.log;

import com.ixsatix.analytics.android.sdk.analyticsa.GdLogDataWrapper;
import com.ixsatix.foundations.framework.http.bean.HttpResponseBean;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
* 接口日志拦截器
*/
public class TraceLogInterceptor implements Interceptor {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public TraceLogInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        String url = originRequest.url().toString();
        // Passes through when the URL starts with either collector address, so log uploads
        // are not traced again.
        if (url.startsWith("https://trace-collector.example/") || url.startsWith("https://log-collector.example/")) {
            return chain.proceed(originRequest);
        }

        // Logging happens after the response arrives; a failing proceed throws before anything is
        // logged.
        Response originResponse = chain.proceed(originRequest);

        ResponseBody originResponseBody = originResponse.body();
        if (originResponseBody == null) {
            return originResponse;
        }

        // Buffers the whole body and reads a clone so the caller can still consume the original.
        BufferedSource source = originResponseBody.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        Charset charset = UTF8_CHARSET;
        MediaType contentType = originResponseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8_CHARSET);
        }

        if (charset == null) {
            return originResponse;
        }
        String bodyString = buffer.clone().readString(charset);

        HttpResponseBean responseBean = null;
        if (DefaultJsonHelper.getInstance().isValidJson(bodyString)) {
            responseBean = DefaultJsonHelper.getInstance().fromJson(bodyString, HttpResponseBean.class);
        }

        GdLogDataWrapper wrapper = GdLogDataWrapper.newWrapper()
                .module("network").logType("trace");

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("path", url);
        extra.put("method", originRequest.method());
        // Example: sent at 1000 ms and received at 1250 ms gives a request_duration of 250.
        extra.put("request_duration", originResponse.receivedResponseAtMillis() - originResponse.sentRequestAtMillis());
        extra.put("http_code", originResponse.code());
        // Recorded as 0 when the body is not JSON.
        extra.put("response_code", responseBean == null ? 0 : responseBean.getCode());

        // Null or code 0 is logged with success "0" at INFO; code 2001 with success "1" at ERROR
        // plus the server message; any other code is sent with the attributes only, with no
        // success flag, message or level set here.
        if (responseBean == null || responseBean.getCode() == 0) {
            extra.put("success", "0");
            wrapper.message("success").level("INFO");
        } else if (responseBean.getCode() == 2001) {
            extra.put("success", "1");
            wrapper.message("error: " + responseBean.getMessage()).level("ERROR");
        }

        wrapper.attributes(extra).onTrackLog();

        return originResponse;
    }
}
