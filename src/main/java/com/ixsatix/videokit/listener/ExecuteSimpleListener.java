/*
 * Callbacks for a task's start, integer progress, success, error and cancellation.
 */
package com.ixsatix.videokit.listener;

public interface ExecuteSimpleListener {
    void onStart();
    void onProgress(int progress);
    void onSuccess();
    void onError();
    void onCanceled();
}
