/*
 * Receiver given to GDTemplateService.setEventCallback for float progress, end, failure and
 * cancellation.
 */
package com.ixsatix.videokit.template.core;

public interface GDTemplateEventCallback {
    void onProgress(float progress);

    void onEnd();

    void onFailed();

    void onCanceled();
}
