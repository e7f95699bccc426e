/*
 * Stand-in for the wind analytics collector SDK (a Sensors-Analytics-style collector, not served and not rebuilt): the id of the current app session (renewed at app start and app end).
 */
package com.ixsatix.analytics.android.sdk.data.persistent;

public class PersistentSessionId {
    private volatile String sessionId;

    public PersistentSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String get() {
        return sessionId;
    }

    public void commit(String sessionId) {
        this.sessionId = sessionId;
    }
}
