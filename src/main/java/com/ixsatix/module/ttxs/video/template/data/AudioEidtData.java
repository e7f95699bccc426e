/*
 * Carries one audio edit: the audio path, start and end times, a repeat flag and two volume
 * factors that start at 1; id starts at -1.
 */
package com.ixsatix.module.ttxs.video.template.data;

import java.io.Serializable;

public class AudioEidtData implements Serializable {

    public int id = -1;
    public String mAudioPath;//音频地址
    public int mStartTime;
    public int mEndeTime;
    public float mMainVolume = 1;
    public float mAudioVolume = 1;
    public boolean mIsRepeat;
}
