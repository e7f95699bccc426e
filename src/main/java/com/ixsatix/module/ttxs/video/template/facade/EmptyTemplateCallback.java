/*
 * A do-nothing TemplateCallback2 for callers that want no progress events: every event is ignored,
 * downloadFonts drops its listener, and cancellation is never reported.
 */
package com.ixsatix.module.ttxs.video.template.facade;

import com.ixsatix.shadowinterface.listener.FontDownloadListener;

import java.io.File;
import java.util.Map;

public class EmptyTemplateCallback implements TemplateCallback2 {

    @Override
    public void onDownloadFailed() {
    }

    @Override
    public void downloadFonts(long size, Map<String, String> map, FontDownloadListener listener) {

    }

    @Override
    public void onDownloadSuccess() {

    }

    @Override
    public void onUnzipStart() {

    }

    @Override
    public void onUnzipFailed() {

    }

    @Override
    public void onUnzipSuccess() {

    }

    @Override
    public void onFontsStart() {

    }

    @Override
    public void onFontsFailed() {

    }

    @Override
    public void onFontsComplete() {

    }

    @Override
    public void onTemplateReady(File zipFile, int templateId) {

    }

    /**
     * Returning false lets the template download and the font step run, since both check this flag
     * before going on.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }
}
