/*
 * Stand-in for the Google Mobile Ads SDK ~19.5 API (no fitting version served): there is no ad server here, every load
 * fails: loadAd() ends, on the main thread, with the listener's onAdFailedToLoad(LoadAdError "no ad server") and the
 * banner view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdListener listener = adListener;
        if (listener != null) {
            NoAdServer.post(() -> listener.onAdFailedToLoad(NoAdServer.loadError()));
        }
    }

    public void destroy() {
    }
}
