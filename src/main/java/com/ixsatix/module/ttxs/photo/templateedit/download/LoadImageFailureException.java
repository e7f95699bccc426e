/*
 * Checked exception that keeps the URL of an image that failed to load and puts that URL in its
 * message.
 */
package com.ixsatix.module.ttxs.photo.templateedit.download;

public class LoadImageFailureException extends Exception {

    private String mImageUrl;

    public LoadImageFailureException(String imageUrl) {
        super("下载图片失败：" + imageUrl);
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
