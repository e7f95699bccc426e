/*
 * OkHttp interceptor that inspects JSON responses for an auth-failure code and recovers either by
 * resending the request through the protocol layer or by refreshing the token synchronously and
 * then replaying the request. It reads the body from a cloned buffer, so the caller still receives
 * an intact response. All recovery runs inside one lock held on the shared singleton, so
 * concurrent failures queue up. If the session is already expired, or a refresh fails with certain
 * codes, the account is logged out.
 */
package com.ixsatix.sidecar.auth;

import com.ixsatix.analytics.android.sdk.analyticsa.GdLogDataWrapper;
import com.ixsatix.foundations.framework.http.ProtocolRequest;
import com.ixsatix.foundations.framework.http.bean.HttpResponseBean;
import com.ixsatix.foundations.framework.http.protocol.ProtocolManager;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.ums.bean.UmsTokenBean;
import com.ixsatix.ums.cache.UmsCacheUrlFilter;
import com.ixsatix.ums.session.UmsAuth;
import com.ixsatix.ums.session.UmsSession;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 鉴权失效时，重新刷新token
 **/
public class TokenRefreshInterceptor implements Interceptor {
    /**
     * Fallback when the response has no Content-Type or no charset parameter.
     */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Returns the holder's single instance; intercept also locks on this object, so all threads
     * share one refresh lock.
     */
    public static TokenRefreshInterceptor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        // The request always goes out first; everything below only decides whether to return this
        // response or a resent one.
        Response originResponse = chain.proceed(originRequest);

        ResponseBody originResponseBody = originResponse.body();

        // Requesting Long.MAX_VALUE buffers the whole body into memory; reading a clone of the
        // buffer leaves the original bytes in place for whoever consumes the response later.
        BufferedSource source = originResponseBody.source();
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        Charset charset = UTF8_CHARSET;
        MediaType contentType = originResponseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8_CHARSET);
        }
        String bodyString = buffer.clone().readString(charset);

        // Stays null when the body is not valid JSON, which makes the check below pass the
        // response straight through.
        HttpResponseBean responseBean = null;
        if (DefaultJsonHelper.getInstance().isValidJson(bodyString)) {
            responseBean = DefaultJsonHelper.getInstance().fromJson(bodyString, HttpResponseBean.class);
        }

        String current_request_url = originRequest.url().toString();
        Logger.d("Api", "------------>" + "request start>   request_url=" + current_request_url);

        String accessToken = UmsSession.getInstance().getAccessToken();
        // Three pass-through cases: an unparsable body, no stored access token, or a URL the cache
        // filter excludes.
        if (responseBean == null || StringUtils.isEmpty(accessToken) || UmsCacheUrlFilter.isExcluded(current_request_url)) {
            Logger.d("Api", "------------> refresh url not intercept=" + current_request_url + "\n" +
                    "responseBean is null" + "\n" + "accessToken is null " + StringUtils.isEmpty(accessToken));
            return originResponse;
        }
        // Serialises recovery. Example: threads A and B both fail with token T1; A refreshes and
        // saves T2 while B waits, then B sees T1 differs from T2 and takes the retry branch
        // instead of refreshing again.
        synchronized (getInstance()) {
            // request的token跟当前session的token不一致时直接重试
            String request_token = originRequest.header("token");
            String session_token = UmsSession.getInstance().getAccessToken();
            // The same four codes gate both branches; the session token is re-read here, inside
            // the lock, so a refresh finished by another thread is seen.
            if (StringUtils.isNotEmpty(request_token) && StringUtils.isNotEmpty(session_token) && !request_token.equals(session_token)
                    && (responseBean.getCode() == 2005 || responseBean.getCode() == 1002005 || responseBean.getCode() == 1002015 || responseBean.getCode() == 401)) {
                Logger.d("Api", "------------>" + "request retry   request_url=" + current_request_url);
                // A fresh copy of the request goes to the protocol layer, and the Request it
                // returns is what proceed sends; the first body is closed so it is released before
                // the second call.
                Request newRequest = originRequest.newBuilder().build();
                ProtocolRequest<Request> request = new ProtocolRequest<>(newRequest);
                originResponse.body().close();
                return chain.proceed(ProtocolManager.getInstance().getProtocol().execute(request));
            }

            // Reached when the request token matches the session token or the session token is
            // empty; a request with no token header never refreshes.
            if (StringUtils.isNotEmpty(request_token) && (responseBean.getCode() == 2005 || responseBean.getCode() == 1002005 || responseBean.getCode() == 1002015 || responseBean.getCode() == 401)) {
                Logger.d("Api", "------------>" + "token logger");
                // An expired session is not refreshed: the account is logged out and the failing
                // response goes back to the caller.
                if (UmsSession.getInstance().isTokenExpired()) {
                    ShadowManager.getUserBridge().logoutAccount();
                    return originResponse;
                } else {
                    boolean replayed = false;
                    try {
                        Logger.d("Api", "------------>" + "refreshToken start current request_url =" + current_request_url);

                        // Runs the refresh synchronously while the lock is held, so other failing
                        // requests wait for its outcome.
                        HttpResponse<UmsTokenBean> result = UmsAuth.refreshSync();

                        Logger.d("Api", "------------>" + "refreshToken end  request result=" + result.isSuccessful() + " code: "+result.code()+" msg:"+result.message());

                        int code = result.code();

                        Logger.d("Api", "------------>" + "refreshToken end  request result=" + result.isSuccessful() + " code: " +code+" msg:"+result.message());

                        if (result.isSuccessful()) {
                            // 更新token
                            UmsTokenBean bean = result.body();
                            Logger.d("Api", "------------>" + "refreshToken end  access_token updated");
                            // Saving the new token before replaying is what lets waiting threads
                            // take the cheaper retry branch.
                            UmsSession.getInstance().saveToken(bean);

                            Logger.d("Api", "------------>" + "refreshToken end request again  request_url=" + current_request_url);

                            Request newRequest = originRequest.newBuilder().build();
                            ProtocolRequest<Request> request = new ProtocolRequest<>(newRequest);
                            // Set before the close, so a failure in either the close or the second
                            // proceed counts as past the replay point.
                            replayed = true;
                            originResponse.body().close();
                            return chain.proceed(ProtocolManager.getInstance().getProtocol().execute(request));

                        } else {
                            // Only these refresh failure codes log the user out, after tracing the
                            // original response body; any other failure keeps the session and
                            // returns the original response.
                            if (code == 1007001 || code == 1002014 || code == -100||code==1002013|| code == 400 || code == 401) {
                                GdLogDataWrapper.newWrapper().module("user").logType("trace")
                                        .message("logout reason : " + bodyString).onTrackLog();
                                ShadowManager.getUserBridge().logoutAccount();
                            }
                        }
                    } catch (Exception e) {
                        // Any error during refresh falls through, and the original response is
                        // returned. Once the original body is closed for the replay, the error is
                        // rethrown instead.
                        e.printStackTrace();
                        if (replayed) {
                            throw e instanceof IOException ? (IOException) e : new IOException(e);
                        }
                    }
                }
            }
        }
        Logger.d("Api", "------------>" + "request end>  request_url=" + current_request_url);
        // The body is still readable here because only a clone of its buffer was consumed.
        return originResponse;
    }

    /**
     * Holder class: the instance is created on first access through getInstance, and JVM class
     * initialisation makes that creation happen once.
     */
    static final class InstanceHolder {
        static final TokenRefreshInterceptor INSTANCE = new TokenRefreshInterceptor();
    }
}
