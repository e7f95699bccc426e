/*
 * Adds the 1.0 set of request headers: device fields cached by init(), per-request values such as
 * network type, user token, debug flag and a millisecond timestamp, a signature over those values
 * and the request parameters, and optional region and channel headers. init() must run first,
 * because the signature and several headers read the cached appVersion, os, hardware and uid,
 * which are null before it. Each build also overwrites the public network, token, oldGuestToken
 * and debugMode fields, so they hold the values of the latest request.
 */
package com.ixsatix.foundations.framework.http.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ProtocolRequest;
import com.ixsatix.foundations.framework.http.RequestSigner;
import com.ixsatix.foundations.framework.app.InstallInfo;
import com.ixsatix.foundations.sdk.base.AppCoordinate;
import com.ixsatix.foundations.sdk.core.DeviceUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 1.0协议构造器
 */
public class ProtocolV1 extends BaseProtocol<Request> {
    public String os;
    public String hardware;
    public String uid;
    public String appVersion;
    public String network;
    public String token;
    public String guestToken;
    public String oldGuestToken;
    public String traceId;
    public boolean debugMode;

    public ProtocolV1(Context context, AppCoordinate config) {
        super(context, config);
    }

    @Override
    public Request execute(ProtocolRequest protocolRequest) {
        return build(protocolRequest);
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public Request build(ProtocolRequest<Request> builder) {
        // One clock reading serves both the my-timestamp header and the elapsed-time log at the
        // end.
        long s = System.currentTimeMillis();
        Request.Builder newBuilder = builder.request().newBuilder();
        try {
            // Milliseconds, unlike the 2.0 builder's seconds; a clock reading of 1234567 is sent
            // as "1234567".
            String timestamp = String.valueOf(s);
            String network = NetworkUtils.getNetworkType(IxsatixApplication.getContext());
            String token = ShadowManager.getUserBridge().getUserToken();
            // A null token becomes "", so the token header is still sent while the Authorization
            // header is skipped.
            if (token == null) token = "";
            String oldGuestToken = ShadowManager.getUserBridge().getOldGuestToken();
            boolean debugMode = ShadowManager.getContainerBridge().isApiDebugMode();
            this.network = network;
            this.token = token;
            this.oldGuestToken = oldGuestToken;
            this.debugMode = debugMode;

            // 添加请求头
            newBuilder.header("X-Appid", InstallInfo.getInstance().getFallbackChannel());
            newBuilder.header("version", StringUtils.isEmpty(appVersion) ? "" : appVersion);
            newBuilder.header("os", StringUtils.isEmpty(os) ? "" : os);
            newBuilder.header("hardware", StringUtils.isEmpty(hardware) ? "" : hardware);
            newBuilder.header("network", StringUtils.isEmpty(network) ? "" : network);
            newBuilder.header("uid", StringUtils.isEmpty(uid) ? "" : uid);
            newBuilder.header("my-timestamp", StringUtils.isEmpty(timestamp) ? "" : timestamp);
            newBuilder.header("token", token);
            // Only a non-empty token adds "Bearer <token>"; without one no Authorization header is
            // added.
            if (!TextUtils.isEmpty(token)) {
                newBuilder.addHeader("Authorization", "Bearer " + token);
            }
            newBuilder.header("X-Trace-Id", StringUtils.isEmpty(traceId) ? "" : traceId);
            newBuilder.header("debug", debugMode ? "1" : "0");
            newBuilder.header("guest-token", StringUtils.isEmpty(guestToken) ? "" : guestToken);
            newBuilder.header("Old-Guest-Token", StringUtils.isEmpty(oldGuestToken) ? "" : oldGuestToken);
            // Without a config the region, biz code and endpoint headers are left out entirely.
            if (config != null) {
                newBuilder.header("X-Region-Id", config.getRegionId());
                newBuilder.header("X-Biz-Code", config.getBizCode());
                newBuilder.header("X-Endpoint", config.getEndpoint());
            }

            // 安装时间
            String installTime = String.valueOf(InstallInfo.getInstance().getInstallTime());
            newBuilder.header("X-Installation-Time", StringUtils.isEmpty(installTime) ? "" : installTime);

            // The signature uses the same timestamp string sent in my-timestamp and the network
            // value read above, so those headers and the signature agree.
            JSONObject params = RequestSigner.parseRequestParams(builder.request());
            String signature = RequestSigner.buildSignature(appVersion, os, hardware, network, uid, timestamp, params);
            newBuilder.header("signature", StringUtils.isEmpty(signature) ? "" : signature);

            //带上渠道信息
            String channelId = ShadowManager.getIxsatixPlatformBridge().getApkChannel();
            // The channel id is sent lower-cased and only when present.
            if (!TextUtils.isEmpty(channelId)) {
                newBuilder.header("x-pkg-channel", channelId.toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Request result = newBuilder.build();
        Logger.log("GaodingV1Protocol", "填充授权头耗时：" + (System.currentTimeMillis() - s));
        return result;
    }

    @Override
    public void init() {
        // appVersion holds the install channel value, which both the version header and the
        // signature use.
        appVersion = InstallInfo.getInstance().getChannel();
        os = "Android " + android.os.Build.VERSION.RELEASE;
        hardware = StringUtils.changeCharset(android.os.Build.MODEL, "utf-8");
        // The device id serves as both uid and guest token.
        guestToken = uid = DeviceUtils.getDeviceId(getContext());
    }
}
