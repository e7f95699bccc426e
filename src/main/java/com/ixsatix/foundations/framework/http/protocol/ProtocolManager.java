/*
 * Process-wide holder for the single protocol that decorates OkHttp requests; init() builds a
 * ProtocolDispatcher on its first call only and re-initialises it on every call.
 */
package com.ixsatix.foundations.framework.http.protocol;

import android.content.Context;

import com.ixsatix.foundations.sdk.base.AppCoordinate;

import okhttp3.Request;

public class ProtocolManager {

    /**
     * Static and created lazily, so getProtocol() returns null until init() has run once.
     */
    private static BaseProtocol<Request> protocol;

    public static ProtocolManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, AppCoordinate config) {
        // Later calls keep the first context and config; only the dispatcher's init() runs again.
        if (protocol == null) {
            protocol = new ProtocolDispatcher(context, config);
        }
        protocol.init();
    }

    public BaseProtocol<Request> getProtocol() {
        return protocol;
    }

    static class InstanceHolder {
        static ProtocolManager instance = new ProtocolManager();
    }
}
