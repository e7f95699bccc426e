/*
 * Callbacks FrameParser invokes to report a parse's start, parsed key frames, completion or
 * failure.
 */
package com.ixsatix.videokit.template.parser;

import com.ixsatix.videokit.template.entity.KeyFramesData;

public interface FrameParseListener {
    void onStart();

    void onDataReady(KeyFramesData keyFramesData);

    void onFinished();

    void onError(int code, String msg);
}
