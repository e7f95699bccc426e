package com.ixsatix.module.ttxs.video.template.ffmpeg.action;

import java.io.Serializable;

/**
 * 转场动画
 */

public class TransitionAction implements Serializable {
}
