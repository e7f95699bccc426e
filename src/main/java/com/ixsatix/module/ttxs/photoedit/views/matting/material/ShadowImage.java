/*
 * Holds the URL of a material's image, which ShadowAdapter loads as the thumbnail.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.material;

public class ShadowImage {

    private String url;

    public String getUrl() {
        return url;
    }

}
