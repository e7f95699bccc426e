/*
 * Describes one clip in the video's media list: its type, original and current paths, trim start,
 * durations, speed, volume, crop, canvas placement, fill mode, transition, filter and voice
 * effect. clone deep-copies the crop, canvas and filter objects so a copied clip can be edited on
 * its own, and VideoModel clones each clip this way. getSelfStartTime moves a positive mStartTime
 * into the trim start on first read, so callers must read the trim start through the getter.
 */
package com.ixsatix.video.clip.old.model;

import com.ixsatix.illusion.GDXFillType;
import com.ixsatix.module.tools.base.photoedit.bean.CropInfoBean;
import com.valdelix.player.GDMediaEngine;

import java.io.Serializable;

/**
 * 媒体模型
 */
public class MediaModel implements Serializable, Cloneable {
    public static final int IMAGE_TYPE = 0;//图片素材
    public static final int VIDEO_TYPE = 1;//视频素材
    public static final int GIF_TYPE = 2;//GIF素材
    private int mMediaType;
    private long mDuration;//最终编辑显示时长
    /**
     * 原始媒体时长
     */
    private long mMediaLength;
    /**
     * Read only by getSelfStartTime, which moves any positive value into mSelfStartTime.
     */
    private long mStartTime;//起始时间(废弃)
    private long mSelfStartTime;//自身剪辑起始时间
    private int mVolume = 100;//音量大小
    private float mSpeed = 1.0f;//播放速度
    private boolean mIsReverse;//视频是否逆向播放
    private boolean mIsMute;//是否哑音
    private String mOriginalMediaPath;//源地址
    private String mMediaPath;//媒体地址
    private CropInfoBean mCropInfo;//裁剪信息
    private CanvasEntity mCanvasEntity;//画布信息
    /**
     * Holds the int value of a GDXFillType, starting at FIT_CENTER.
     */
    private int mFillType = GDXFillType.FIT_CENTER
            .getValue();//填充方式
    private int mTransitionType = 0;//转场效果
    private int mTransitionTime = 0;//转场时长
    private Filter mFilter;//滤镜
    private int mId = -1;//素材id -1（无效值，值初始化的时候为无效值）
    /**
     * 音频变调类型
     */
    private int mInflexionType = GDMediaEngine.VoxType.DEFAULT.getValue();

    @Override
    public MediaModel clone() {
        MediaModel mediaModel = null;
        try {
            // super.clone copies the primitives and shares the object references, so the three
            // mutable members are replaced below; the paths are Strings and need no copy.
            mediaModel = (MediaModel) super.clone();
            if (mCropInfo != null) {
                mediaModel.mCropInfo = mCropInfo.clone();
            }
            if (mCanvasEntity != null) {
                // CanvasEntity.clone also copies its matrix arrays, so transforms on the copy stay
                // separate.
                mediaModel.mCanvasEntity = mCanvasEntity.clone();
            }
            if (mFilter != null) {
                // Builds a new Filter by passing each of the source filter's values to copy.
                mediaModel.mFilter = mFilter.copy(mFilter.getId(), mFilter.getName(), mFilter.getCover(), mFilter.getUpdatedAt(), mFilter.getIntensity(), mFilter.getDefaultIntensity());
            }
        } catch (CloneNotSupportedException e) {
            // If super.clone throws, the trace is printed and null is returned.
            e.printStackTrace();
        }
        return mediaModel;
    }

    public CanvasEntity getCanvasEntity() {
        return mCanvasEntity;
    }

    public CropInfoBean getCropInfo() {
        return mCropInfo;
    }

    public long getDuration() {
        return mDuration;
    }

    public int getFillType() {
        return mFillType;
    }

    public Filter getFilter() {
        return mFilter;
    }

    public int getId() {
        return mId;
    }

    public int getInflexionType() {
        return mInflexionType;
    }

    public long getMediaLength() {
        return mMediaLength;
    }

    public String getMediaPath() {
        return mMediaPath;
    }

    public int getMediaType() {
        return mMediaType;
    }

    /**
     * 原始时长，媒体时长乘以播放速度
     */
    public long getOriginalMediaLength() {
        // The product is truncated to a long: 10000 at speed 1.5 gives 15000, and 1001 at speed
        // 0.5 gives 500.
        return (long) (mMediaLength * mSpeed);
    }

    /**
     * 描述：获取原始媒体路径.
     *
     * @return the original media path
     */
    public String getOriginalMediaPath() {
        return mOriginalMediaPath;
    }

    public long getSelfStartTime() {
        // A zero trim start with a positive mStartTime counts as unset, so values of 0 and 2000
        // become 2000 and 0. Zeroing mStartTime makes the move happen once, and a trim start set
        // to 0 before the first read is still replaced.
        if (mSelfStartTime == 0 && mStartTime > 0) {
            mSelfStartTime = mStartTime;
            mStartTime = 0;
        }
        return mSelfStartTime;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getTransitionTime() {
        return mTransitionTime;
    }

    public int getTransitionType() {
        return mTransitionType;
    }

    public int getVolume() {
        return mVolume;
    }

    public boolean isMute() {
        return mIsMute;
    }

    public boolean isReverse() {
        return mIsReverse;
    }

    public void setCanvasEntity(CanvasEntity canvasEntity) {
        mCanvasEntity = canvasEntity;
    }

    public void setCropInfo(CropInfoBean cropInfo) {
        mCropInfo = cropInfo;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setFillType(int fillType) {
        mFillType = fillType;
    }

    public void setFilter(Filter filter) {
        mFilter = filter;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setInflexionType(int inflexionType) {
        mInflexionType = inflexionType;
    }

    public void setMediaLength(long mediaLength) {
        mMediaLength = mediaLength;
    }

    public void setMediaPath(String mediaPath) {
        mMediaPath = mediaPath;
    }

    public void setMediaType(int mediaType) {
        mMediaType = mediaType;
    }

    public void setMute(boolean mute) {
        mIsMute = mute;
    }

    public void setOriginalMediaPath(String originalMediaPath) {
        mOriginalMediaPath = originalMediaPath;
    }

    public void setReverse(boolean reverse) {
        mIsReverse = reverse;
    }

    /**
     * Writes the field directly; the check against mStartTime runs only in getSelfStartTime.
     */
    public void setSelfStartTime(long selfStartTime) {
        mSelfStartTime = selfStartTime;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setTransitionTime(int transitionTime) {
        mTransitionTime = transitionTime;
    }

    public void setTransitionType(int transitionType) {
        mTransitionType = transitionType;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }
}
