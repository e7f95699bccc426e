/*
 * A transition that holds an in blend type code, an out blend type code and one clip's data.
 */
package com.ixsatix.module.ttxs.video.template.ffmpeg.action;

import java.io.Serializable;

/**
 * 淡入淡出转场
 */

public class FadeTransitionAction extends TransitionAction implements Serializable {

    public int mInBlendType; //入场动画类型
    public int mOutBlendType;//出场动画类型
    public ActionVideoData mBlendData;//动画资源信息
}
