/*
 * Serializable image description holding the remote URLs, pixel size and local path, built from a
 * local file by createImage.
 */
package com.ixsatix.module.ttxs.photoedit.beans;

import android.graphics.BitmapFactory;

import com.ixsatix.foundations.sdk.log.Logger;

import java.io.Serializable;

public class Image implements Serializable {
    private static final String TAG = "Image";

    public String url;
    public int width;
    public int height;
    public String preview_url;
    public String localPath;
    /**
     * Transient, so after deserialization it is always false.
     */
    public transient boolean isUploadCompleted;


    public static Image createImage(String path) {
        Image image = new Image();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; if the file cannot be
        // decoded, width and height come out as -1.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        image.width = opts.outWidth;
        image.height = opts.outHeight;
        image.localPath = path;

        Logger.info(TAG, "createImage: width = " + image.width + " height = " + image.height);

        return image;
    }

}
