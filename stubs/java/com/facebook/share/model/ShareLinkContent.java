/*
 * Stand-in for the Facebook SDK (needs a Facebook app id, which this build has none of): a link to share.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    public final Uri contentUrl;
    public final String quote;

    private ShareLinkContent(Uri contentUrl, String quote) {
        this.contentUrl = contentUrl;
        this.quote = quote;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl, quote);
        }
    }
}
