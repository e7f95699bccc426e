/*
 * Stand-in for the Facebook SDK (needs a Facebook app id, which this build has none of): one photo to share.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
    public final Uri imageUrl;

    private SharePhoto(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }

    public static final class Builder {
        private Uri imageUrl;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(imageUrl);
        }
    }
}
