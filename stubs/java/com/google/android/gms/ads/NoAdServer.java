/*
 * Stand-in for the Google Mobile Ads SDK (not served), not an SDK class: the answer every load
 * gets here, as there is no ad server: a LoadAdError "no ad server" delivered on the main thread
 * after the call returns, as the SDK delivers its callbacks.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoAdServer {

    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private NoAdServer() {
    }

    public static LoadAdError loadError() {
        return new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "no ad server", ERROR_DOMAIN, null);
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
