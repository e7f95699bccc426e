/*
 * Receives FFmpegHandler job events; the lists are mostly null, while arg and msg carry an error
 * code or a progress value as text.
 */
package com.ixsatix.module.tools.base.photo.util.ffmpeg.callback;

import java.util.List;

public interface MediaCallback {
    void onStart(List<String> dstFiles);
    void onError(List<String> srcFiles, String arg);
    void onSuccess(List<String> dstFiles);
    void onFinish(List<String> dstFiles, String outputDir);
    void onProgress(List<String> dstFiles, String msg);
}
