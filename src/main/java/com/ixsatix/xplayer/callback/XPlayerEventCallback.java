/*
 * Receives player events: playback state changes and progress, and export progress, completion and
 * failure.
 */
package com.ixsatix.xplayer.callback;

/**
 * 播放器事件回调
 */
public interface XPlayerEventCallback {

    // playback related
    void onStarted();
    void onPaused();
    void onStopped();
    void onPlayFinished(); // 播放完毕
    void onPlayTimeChanged(long currentTime, long totalTime); // 播放进度更新

    // Export Related
    void onExportTimeChanged(long currentTime, long totalTime); // 导出进度更新
    void onExportFinished();
    void onExportFailed();

}
