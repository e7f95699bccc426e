package com.ixsatix.xutil;

/**
 * Listener for Media process
 */
public interface XMediaProcessListener {

    /**
     * Called if processing was canceled
     */
    void onCanceled();

    /**
     * Called if processing was error
     *
     * @param error error code
     */
    void onError(int error);

    /**
     * Called if processing was in progress
     *
     * @param percent progress percent
     */
    void onProgress(int percent);

    /**
     * Called if processing start
     */
    void onStart();

    /**
     * Called if processing was success
     */
    void onSuccess();
}
