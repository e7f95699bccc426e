/*
 * Receives extraction lifecycle events, which the extractors here post to the main thread.
 */
package com.ixsatix.module.tools.base.unzip;

public interface ZipCallback
{
    void onStart();


    void onProgress(int current, int total);


    void onError(int code, String message);


    void onFinish();
}
