/*
 * A transition that holds one blend type code and the data of two clips.
 */
package com.ixsatix.module.ttxs.video.template.ffmpeg.action;

import java.io.Serializable;

/**
 * 叠加转场
 */

public class OverlayTransitionAction extends TransitionAction implements Serializable {

    public int mBlendType;
    public ActionVideoData mFirstBlendData;
    public ActionVideoData mSecondBlendData;
}
