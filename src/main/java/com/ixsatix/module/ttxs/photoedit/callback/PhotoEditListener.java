/*
 * Callback pair: one reports completion, the other completion with a save path.
 */
package com.ixsatix.module.ttxs.photoedit.callback;

public interface PhotoEditListener {

    void onComplete();

    void onCompleteWithResult(String savePath);
}
