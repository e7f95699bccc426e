/*
 * Sends one analytics event for a logout, carrying the given login time as operating_time together
 * with the login type.
 */
package com.ixsatix.foco.account.session;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;

public class LogoutTracker {

    public static void trackLogout(final String loginType, final long loginTime){
        GdDataWrapper.newWrapper()
                .eventName("logout")
                .eventId(29007)
                .fill("operating_time", loginTime)
                .fill("login_type", loginType)
                .result().track();
    }
}
