/* Stand-in for the Google Mobile Ads SDK ~19.5 API (no fitting version served): there is no ad server here, every load fails. Video settings of native ads. */
package com.google.android.gms.ads;

public final class VideoOptions {

    private final boolean startMuted;

    private VideoOptions(Builder builder) {
        startMuted = builder.startMuted;
    }

    public boolean getStartMuted() {
        return startMuted;
    }

    public static final class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
