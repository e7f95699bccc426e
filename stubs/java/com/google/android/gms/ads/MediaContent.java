/* Stand-in for the Google Mobile Ads SDK ~19.5 API (no fitting version served): there is no ad server here, every load fails. The media (image or video) of a native ad. */
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}
