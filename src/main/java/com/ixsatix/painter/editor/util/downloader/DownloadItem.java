/*
 * Base batch item: it carries the path to load and an empty hook that subclasses override to keep
 * the decoded bitmap.
 */
package com.ixsatix.painter.editor.util.downloader;

import android.graphics.Bitmap;

public abstract class DownloadItem {

    private String path;

    protected void onBitmapDecoded(Bitmap bitmap) {}

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
