/*
 * Adds the 2.0 set of request headers, centred on a signature from the signature module over the
 * request's sorted query parameters, encoded path, second-based timestamp, upper-case method, app
 * key and body. The body is read as text and passed through if it is valid JSON, otherwise treated
 * as a form-encoded string and converted to a JSON object. build() then adds user agent, trace id,
 * install time, device fields cached by init(), the user token, config-derived headers and the
 * debug flag. init() should run before build() because os, hardware, uid and guestToken are set
 * only there.
 */
package com.ixsatix.foundations.framework.http.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ProtocolRequest;
import com.ixsatix.foundations.framework.http.RequestUtils;
import com.ixsatix.foundations.framework.app.InstallInfo;
import com.ixsatix.foundations.sdk.base.AppCoordinate;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.signature.Prometheus;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 2.0协议构造器
 */
public class ProtocolV2 extends BaseProtocol<Request> {

    public String os;
    public String hardware;
    public String uid;
    public String traceId;
    public String appVersion;
    public String guestToken;
    public boolean debugMode;

    public ProtocolV2(Context context, AppCoordinate config) {
        super(context, config);
    }

    /**
     * Splits a form string into a JSON object: "a=1&b=x%3Dy&c" becomes {"a":"1","b":"x=y","c":""},
     * since each pair splits on the first '=' only and both sides are URL-decoded. A repeated name
     * keeps its last value, and a pair that fails to decode is skipped.
     */
    private String formToJson(String dataString) {
        String[] arr = dataString.split("&");
        JSONObject paramsJson = new JSONObject();
        for (String str : arr) {
            String[] strings = str.split("=", 2);
            try {
                paramsJson.put(URLDecoder.decode(strings[0], "utf-8"),
                        strings.length > 1 ? URLDecoder.decode(strings[1], "utf-8") : "");
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // org.json escapes '/' as "\/"; undoing that keeps slashes in the signed body as they
        // appear in the form values.
        return paramsJson.toString().replace("\\/", "/");
    }

    /**
     * Bodies of two bytes or fewer, such as "{}" or "[]", count as empty; an unknown length (-1)
     * or an IOException also gives false.
     */
    private boolean hasBody(Request request) {
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            try {
                // 长度大于2才视为有请求体
                return requestBody.contentLength() > 2;
            } catch (IOException ignored) {
            }
        }
        return false;
    }

    /**
     * Returns "" when there is no body, so the signature then covers an empty body string.
     */
    private String bodyToString(Request request) {
        if (hasBody(request)) {
            RequestBody requestBody = request.body();
            Buffer buffer = new Buffer();
            if (requestBody == null) return "";
            try {
                requestBody.writeTo(buffer);
                String paramsStr = buffer.readUtf8();
                // Valid JSON is signed exactly as sent; anything else is assumed to be
                // form-encoded.
                if (DefaultJsonHelper.getInstance().isValidJson(paramsStr)) {
                    return paramsStr;
                }
                return formToJson(paramsStr);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 将url中的query参数转为JSON
     */
    public JSONObject queryToJson(Request request) {
        HttpUrl url = request.url();
        // Names come decoded from Android's Uri parser, and for a repeated name only its first
        // value is kept.
        Set<String> queryNames = Uri.parse(url.toString()).getQueryParameterNames();
        JSONObject paramsJson = new JSONObject();
        for (String key : queryNames) {
            try {
                paramsJson.put(key, Uri.parse(url.toString()).getQueryParameter(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return paramsJson;
    }

    /**
     * The signature covers the sorted query params, the encoded path, the timestamp in seconds, the
     * upper-cased method, the app key and the body string. Any exception yields "", which build()
     * then sends as an empty X-Signature.
     */
    private String createSignature(Request request, long timestamp) {
        //获取拼接签名的参数值
        JSONObject sortedParams = queryToJson(request);
        // Keys are sorted before joining, so the signed string does not depend on the order of
        // query parameters in the URL.
        String signParams = RequestUtils.joinParams(RequestUtils.sortedKeys(sortedParams), sortedParams);
        try {
            //生成签名
            String signature = RequestUtils.bytesToHex(Prometheus.createSignature(
                    IxsatixApplication.getContext(), signParams,
                    request.url().encodedPath(), String.valueOf(timestamp),
                    request.method().toUpperCase(), "YOUR_APP_KEY", bodyToString(request)));
            Logger.log("GaodingV2Protocol", "签名是" + signature);
            return signature;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public Request execute(ProtocolRequest protocolRequest) {
        return build(protocolRequest);
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Request build(ProtocolRequest<Request> builder) {
        Request.Builder newBuilder = builder.request().newBuilder();
        try {
            // Whole seconds, e.g. 1234567 ms becomes 1234; the same value goes into X-Timestamp
            // and into the signature.
            long curSecond = (System.currentTimeMillis() / 1000);
            newBuilder.header("X-Appkey", "YOUR_APP_KEY");
            newBuilder.header("X-Appid", InstallInfo.getInstance().getFallbackChannel());
            newBuilder.header("X-Timestamp", String.valueOf(curSecond));
            // The signature is computed from the incoming request, not newBuilder; it reads only
            // the URL, method and body, which these headers do not change.
            String signature = createSignature(builder.request(), curSecond);
            newBuilder.header("X-Signature", StringUtils.isEmpty(signature) ? "" : signature);

            // ua头
            String userAgent = RequestUtils.getUserAgent(IxsatixApplication.getContext());
            newBuilder.header("User-agent", StringUtils.isEmpty(userAgent) ? "" : userAgent);

            newBuilder.header("X-Trace-Id", StringUtils.isEmpty(traceId) ? "" : traceId);

            newBuilder.header("Content-Type", "application/json");

            //安装时间
            String installTime = String.valueOf(InstallInfo.getInstance().getInstallTime());
            newBuilder.header("X-Installation-Time", StringUtils.isEmpty(installTime) ? "" : installTime);

            newBuilder.header("version", InstallInfo.getInstance().getChannel());
            newBuilder.header("os", os);
            newBuilder.header("hardware", StringUtils.isEmpty(hardware) ? "" : hardware);
            String network = NetworkUtils.getNetworkType(IxsatixApplication.getContext());
            newBuilder.header("network", StringUtils.isEmpty(network) ? "" : network);
            newBuilder.header("uid", StringUtils.isEmpty(uid) ? "" : uid);
            String token = ShadowManager.getUserBridge().getUserToken();
            if (token == null) token = "";
            newBuilder.header("token", token);
            if (!TextUtils.isEmpty(token)) {
                // header() replaces any Authorization value already on the request, and it is only
                // set when a token exists.
                newBuilder.header("Authorization", "Bearer " + token);
            }
            // With no config the region, biz code, endpoint and channel headers are all omitted.
            if (config != null) {
                newBuilder.header("X-Region-Id", config.getRegionId());
                newBuilder.header("X-Biz-Code", config.getBizCode());
                newBuilder.header("X-Endpoint", config.getEndpoint());
                newBuilder.header("channel", config.getChannel());
            }
            String oldGuestToken = ShadowManager.getUserBridge().getOldGuestToken();
            newBuilder.header("guest-token", StringUtils.isEmpty(guestToken) ? "" : guestToken);
            newBuilder.header("Old-Guest-Token", StringUtils.isEmpty(oldGuestToken) ? "" : oldGuestToken);
            // The debug flag is re-read on every build and stored in the public field.
            debugMode = ShadowManager.getContainerBridge().isApiDebugMode();
            newBuilder.header("debug", debugMode ? "1" : "0");

            //带上渠道标识
            String channelId = ShadowManager.getIxsatixPlatformBridge().getApkChannel();
            if (!TextUtils.isEmpty(channelId)) {
                newBuilder.header("x-pkg-channel", channelId.toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBuilder.build();

    }

    @Override
    public void init() {
        appVersion = InstallInfo.getInstance().getChannel();
        os = "Android " + android.os.Build.VERSION.RELEASE;
        hardware = StringUtils.changeCharset(android.os.Build.MODEL, "utf-8");
        // The device id is used as both uid and guest token.
        guestToken = uid = DeviceUtils.getDeviceId(getContext());
    }
}
