/* Stand-in for the Google Mobile Ads SDK ~19.5 API (no fitting version served): there is no ad server here, every load fails. Told about a native ad's life (here only onAdFailedToLoad is ever called). */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    /** @deprecated the SDK passes a LoadAdError; its default forwards the code here. */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
        onAdFailedToLoad(adError.getCode());
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
