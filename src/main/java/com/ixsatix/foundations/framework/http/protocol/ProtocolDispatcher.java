/*
 * Routes each OkHttp request to one of two header builders by looking at its URL, holding one
 * instance of each, both built with the same context and config. init() must run before requests
 * are built, since it hands both builders the current trace id and lets them cache device data.
 * Calling it again refreshes the trace id.
 */
package com.ixsatix.foundations.framework.http.protocol;

import android.content.Context;

import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.framework.http.ProtocolRequest;
import com.ixsatix.foundations.framework.http.UrlTypeChecker;
import com.ixsatix.foundations.sdk.base.AppCoordinate;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 协议处理器
 */
public class ProtocolDispatcher extends BaseProtocol<Request> {

    /**
     * Both builders are created in the constructor and live as long as the dispatcher.
     */
    private ProtocolV2 v2Protocol;
    private ProtocolV1 v1Protocol;

    public ProtocolDispatcher(Context context, AppCoordinate config) {
        super(context, config);
        v2Protocol = new ProtocolV2(context, config);
        v1Protocol = new ProtocolV1(context, config);
    }

    @Override
    public Request execute(ProtocolRequest protocolRequest) {
        return dispatch(protocolRequest);
    }

    /**
     * Only /v3/, /v2/ and the open /connect/ and /api/ requests use the 2.0 format; every other
     * path falls back to 1.0, so a new 2.0 prefix must be added to UrlTypeChecker.
     */
    public Request dispatch(ProtocolRequest<Request> protocolRequest) {
        HttpUrl url = protocolRequest.request().url();
        //只要是Core、pod和open的域名，形式都是2.0，否则默认是老版本即1.0
        if (UrlTypeChecker.isV3Request(url)
                || UrlTypeChecker.isV2Request(url)
                || UrlTypeChecker.isConnectRequest(url)) {
            return v2Protocol.build(protocolRequest);
        }
        return v1Protocol.build(protocolRequest);
    }

    @Override
    public void init() {
        // The trace id is read fresh from EnvironmentManager for each builder, so a changed trace
        // id only takes effect after init() is called again.
        if (v2Protocol != null) {
            v2Protocol.setTraceId(EnvironmentManager.getInstance().getTraceId());
            v2Protocol.init();
        }
        if (v1Protocol != null) {
            v1Protocol.setTraceId(EnvironmentManager.getInstance().getTraceId());
            v1Protocol.init();
        }
    }
}
