/*
 * Receives the start, progress, error, cancel and success events of a media job.
 */
package com.valdelix.util;

public interface GDMediaProcessListener {

    void onCanceled();

    void onError(int errorType);

    void onProgress(int progress);

    void onStart();

    void onSuccess();
}
