/*
 * Stand-in for the Google Mobile Ads SDK ~19.5 API (no fitting version served): there is no ad server here, every load
 * fails: loadAd() ends, on the main thread, with the listener's onAdFailedToLoad(LoadAdError "no ad server"); the ad is
 * never loaded, so show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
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

    public boolean isLoaded() {
        return false;
    }

    public ResponseInfo getResponseInfo() {
        return null;
    }

    public void show() {
    }
}
