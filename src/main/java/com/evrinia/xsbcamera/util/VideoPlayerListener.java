/*
 * Callbacks for VideoPlayerView playback events; each player callback passes the player that
 * raised it, while onStatusChanged carries only an int status.
 */
package com.evrinia.xsbcamera.util;

import com.ixsatix.module.xsbcamera.widget.VideoPlayerView;

public interface VideoPlayerListener {

    void onPlayerReady(VideoPlayerView videoPlayer);

    void onPlayerError(VideoPlayerView videoPlayer, Exception e);

    void onPlayerStarted(VideoPlayerView videoPlayer);

    void onPlayerPaused(VideoPlayerView videoPlayer);

    void onPlayerCompleted(VideoPlayerView videoPlayer);

    void onStatusChanged(int status);
}
