/*
 * Serializable record of one blend clip: its name, its full length, the start and end seconds that
 * are kept, and a crop and scale command string. The short constructor keeps the whole clip, from
 * 0 to its duration.
 */
package com.ixsatix.module.ttxs.video.template.ffmpeg.action;

import java.io.Serializable;

public class ActionVideoData implements Serializable {
    //滤镜名称
    public String mBlendName;
    //视频时长(秒)
    public int mDuratonS;
    //视频起止时间(秒)
    public int mStartTimeS;
    public int mEndTimeS;
    //裁剪缩放命令
    public String mCropScaleCmd;

    public ActionVideoData(String blendName, int duratonS, int startTimeS, int endTimeS, String cropScaleCmd) {
        mBlendName = blendName;
        mDuratonS = duratonS;
        mStartTimeS = startTimeS;
        mEndTimeS = endTimeS;
        mCropScaleCmd = cropScaleCmd;
    }


    public ActionVideoData(String blendName, int duratonS, String cropScaleCmd) {
        this(blendName, duratonS, 0, duratonS, cropScaleCmd);
    }



    //获取裁剪时长
    public int getTrimDurationS() {
        return mEndTimeS - mStartTimeS;
    }

    //是否进行了裁剪
    public boolean isTrim() {
        // True when the kept span differs from the full length. Example: duration 10, start 2, end
        // 8 gives a span of 6, so this returns true.
        return mEndTimeS - mStartTimeS != mDuratonS;
    }

}
