/*
 * Implements every FontDownloadListener callback with an empty body. A caller can subclass it and
 * override only the events it needs; any callback left alone does nothing.
 */
package com.ixsatix.foundations.font;

import com.evrinia.daydaytobusiness.modle.FontResource;

import java.io.File;
import java.util.List;

public class FontDownloadAdapter implements FontDownloadListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String fontPath) {

    }

    @Override
    public void onProgress(String fileName, float progress) {

    }

    @Override
    public void onDownloaded(String fontPath, File fontFile) {

    }

    @Override
    public void onListLoaded(List<FontResource> data) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onComplete() {

    }
}
