/*
 * Contract for a tracking service: init takes a Context and an API key; purchase and subscribe
 * each take a price, currency, product name, SKU id and id; the five show methods take an ad id
 * and an event id, and banner also takes a type.
 */
package com.ixsatix.shadowinterface.i18n.ascription;

import android.content.Context;

/**
 * Kochava interface
 */
public interface Kochava {
    void init(Context mContext, String apiKey);

    void purchase(double price, String currency, String productName, String SKUId, String id);

    void subscribe(double price, String currency, String productName, String SKUId, String id);

    void showInterstitialAd(String adsID, String eventId);

    void showBannerAd(String adsID, String type, String eventId);

    void showNativeAd(String adsID, String eventId);

    void showOpenAppAd(String adsID, String eventId);

    void showRewardedAd(String adsID, String eventId);
}
