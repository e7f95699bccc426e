/*
 * Callbacks for audio-selection visibility, preview closing, execution start, success, error and
 * cancellation, camera start and preview.
 */
package com.evrinia.module.mediaprocessor;

public interface MediaProcessListener {

    void onAudioSelectShow();

    void onAudioSelectHide();

    void onClosePreviewPanel();

    void onCanceledAVexecute();
    void onErrorAVexecute();
    void onStartAVexecute();
    void onSuccessAVexecute();

    void onCameraStart();
    void onPreview();
}
