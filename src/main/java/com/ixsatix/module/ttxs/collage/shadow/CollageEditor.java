/*
 * Collage editor callbacks: an asynchronous step (such as picking one image for the editor) ends
 * in exactly one of success, cancel or failure.
 */
package com.ixsatix.module.ttxs.collage.shadow;

public interface CollageEditor {

    interface AsyncListener<T> {
        void onSuccess(T result);

        void onCancel();

        void onFailure(Throwable throwable);
    }
}
