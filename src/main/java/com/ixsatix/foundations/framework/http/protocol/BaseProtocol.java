/*
 * Abstract base for request builders: it holds the Android context and app configuration given at
 * construction, and subclasses turn a protocol request into a result of type T once init() has
 * prepared their state.
 */
package com.ixsatix.foundations.framework.http.protocol;

import android.content.Context;

import com.ixsatix.foundations.framework.http.ProtocolRequest;
import com.ixsatix.foundations.sdk.base.AppCoordinate;

/**
 * 协议构造基类
 */
public abstract class BaseProtocol<T> {

    private Context context;
    /**
     * Subclasses read this directly and leave out their config-derived headers when it is null.
     */
    protected AppCoordinate config;

    public BaseProtocol(Context context, AppCoordinate config) {
        this.context = context;
        this.config = config;
    }

    protected Context getContext() {
        return context;
    }

    public abstract T execute(ProtocolRequest<T> protocolRequest);

    /**
     * Subclasses cache device-derived fields here, so it should run before execute() reads them.
     */
    public abstract void init();
}
