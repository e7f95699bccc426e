/* Stand-in for the Google Mobile Ads SDK ~19.5 API (no fitting version served): there is no ad server here, every load fails. Marks a mediation adapter that takes extras from AdRequest.Builder.addNetworkExtrasBundle. */
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
