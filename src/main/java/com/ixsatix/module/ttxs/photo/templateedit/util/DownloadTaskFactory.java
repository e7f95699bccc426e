/*
 * Builds one ElementBitmapDownloader for each element that has a remote image, or returns null
 * when there is nothing to fetch, so callers must check for null.
 */
package com.ixsatix.module.ttxs.photo.templateedit.util;

import android.text.TextUtils;

import com.ixsatix.module.ttxs.photo.templateedit.download.ElementBitmapDownloader;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;

public class DownloadTaskFactory {

    public static ElementBitmapDownloader createImageTask(ImageBoxElementModel element) {
        // Only URLs starting with "http" qualify, which also covers "https"; local paths and empty
        // URLs give null.
        if (!TextUtils.isEmpty(element.getUrl()) && element.getUrl().startsWith("http")) {
            return new ElementBitmapDownloader(element, element.getUrl());
        }
        return null;
    }

    public static ElementBitmapDownloader createTextTask(TextElementModel element) {
        // Each link of the filling chain is checked for null before its image string is used;
        // unlike image tasks, no scheme check is made.
        if (element.getTextEffectFilling() != null &&
                element.getTextEffectFilling().getImageContent() != null &&
                !TextUtils.isEmpty(element.getTextEffectFilling().getImageContent().getImage())) {
            return new ElementBitmapDownloader(element, element.getTextEffectFilling().getImageContent().getImage());
        }
        return null;
    }
}
