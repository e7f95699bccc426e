/*
 * Stand-in for the Facebook SDK (needs a Facebook app id, which this build has none of): a video to share.
 */
package com.facebook.share.model;

public final class ShareVideoContent {
    public final ShareVideo video;

    private ShareVideoContent(ShareVideo video) {
        this.video = video;
    }

    public static final class Builder {
        private ShareVideo video;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(video);
        }
    }
}
