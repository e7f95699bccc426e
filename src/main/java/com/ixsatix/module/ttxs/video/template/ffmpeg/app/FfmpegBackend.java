/*
 * Empty abstract base for backends; FfmpegVideoCover keeps one instance.
 */
package com.ixsatix.module.ttxs.video.template.ffmpeg.app;

public abstract class FfmpegBackend {

}
