/*
 * Stand-in for the Google Mobile Ads SDK ~19.5 API (no fitting version served): there is no ad server here, every load fails: loadAd() ends, on the main thread, with onRewardedAdFailedToLoad(LoadAdError
 * "no ad server"), and show() with onRewardedAdFailedToShow, as the ad never loaded.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NoAdServer;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {

    public static final int ERROR_CODE_AD_NOT_LOADED = 1;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        NoAdServer.post(() -> callback.onRewardedAdFailedToLoad(
                NoAdServer.loadError()));
    }

    public boolean isLoaded() {
        return false;
    }

    public ResponseInfo getResponseInfo() {
        return null;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        NoAdServer.post(() -> callback.onRewardedAdFailedToShow(
                new AdError(ERROR_CODE_AD_NOT_LOADED, "The ad has not been loaded.", NoAdServer.ERROR_DOMAIN)));
    }
}
