package com.ixsatix.module.ttxs.video.template.ffmpeg.app;

/**
 * 默认的FFmpeg 实现
 */

public class DefaultFfmpegBackend extends FfmpegBackend {


}
