/*
 * Describes one timeline material, with its type code, times, path and audio settings. Times are
 * kept as long durations and turned into pixel offsets on demand through TimelineUtils at a scale
 * the caller passes in, so no stored value depends on that scale. getMediaLength also converts a
 * width stored in mOriWidth into a duration the first time it is read. clone gives each copy its
 * own checkpoint list, and VideoModel calls it for every entry of its material tracks.
 */
package com.ixsatix.video.clip.old.model;

import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.video.clip.old.utils.TimelineUtils;
import com.valdelix.player.GDMediaEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 素材实体类
 */
public class MaterialEntity implements Serializable, Cloneable {

    public static final int SUBTITLE_TYPE = 10;
    public static final int RECORD_TYPE = 20;
    public static final int MUSIC_TYPE = 30;
    public static final int MARK_TYPE = 40;
    public static final int PIC_TYPE = 50;
    public static final int STICKER_TYPE = 60;
    public static final int DUB_TYPE = 70;
    public static final int EFFECT_TYPE = 80;
    /**
     * 查找识别 checkpoint
     */
    private boolean mIsIdentify;
    /**
     * 唯一值
     */
    private int mId;
    /**
     * 类型
     */
    private int mType;
    /**
     * 默认显示时长
     */
    private long mDuration;

    /**
     * 该值为当前素材的时长
     */
    private long mMediaLength;

    /**
     * 开始时间
     */
    private long mStartTime;
    /**
     * 开始位置
     */
    private long mSelfStartTime;
    /**
     * 音乐本身资源文件宽度
     */
    private int mOriWidth;
    /**
     * 所在行数
     */
    private int mLine;
    /**
     * 是否从头部开始
     */
    private boolean mIsAddStartX;
    /**
     * 元素类型
     */
    private int mElementType;
    /**
     * 内容
     */
    private String mContent;
    /**
     * 音乐资源ID
     */
    private int mMusicResId;
    /**
     * Read by supportAutoCheckpoint to decide whether automatic checkpoints apply.
     */
    private String mPath;
    private String mElementJson;
    /**
     * 是否静音
     */
    private boolean mIsMute;
    /**
     * 音量大小
     */
    private int mVolume = 100;
    /**
     * 检查点
     */
    private List<Checkpoint> checkpoints;
    /**
     * 检测点操作
     */
    private CheckpointType checkpointType;
    /**
     * 变声类型,默认不变声
     */
    private int mInflexionType = GDMediaEngine.VoxType.DEFAULT.getValue();

    @Override
    public MaterialEntity clone() {
        MaterialEntity entity = null;
        try {
            // super.clone shares the list reference, so the checkpoints are copied into a new
            // ArrayList; adding or removing entries on the copy leaves the original list alone,
            // though the Checkpoint elements themselves are shared.
            entity = (MaterialEntity) super.clone();
            if (checkpoints != null) {
                entity.checkpoints = new ArrayList<>(checkpoints);
            }
            if (checkpointType != null) {
                entity.checkpointType = CheckpointType.valueOf(checkpointType.name());
            }
        } catch (Exception e) {
            // Any Exception is caught here, not only CloneNotSupportedException, so clone declares
            // no checked exception and PictureEntity can call it without a try; on failure null is
            // returned.
            e.printStackTrace();
        }
        return entity;
    }

    public CheckpointType getCheckpointType() {
        return checkpointType;
    }

    public List<Checkpoint> getCheckpoints() {
        return checkpoints;
    }

    public String getContent() {
        return mContent;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getElementJson() {
        return mElementJson;
    }

    public int getElementType() {
        return mElementType;
    }

    public int getId() {
        return mId;
    }

    public int getInflexionType() {
        return mInflexionType;
    }

    public int getLine() {
        return mLine;
    }

    public long getMediaLength() {
        //如果mMediaLength没有赋值过并且mOriWidth已经被赋值了，则需要兼容老的数据
        if (mMediaLength == 0 && mOriWidth > 0) {
            // This branch runs only while no length is set and a width exists: with mMediaLength 0
            // and mOriWidth 300, pixelsToDuration(300, 1f) is stored and mOriWidth becomes 0, so
            // later calls return the stored length. A length that is already set always wins over
            // the width.
            mMediaLength = TimelineUtils.pixelsToDuration(mOriWidth, 1f);
            // Zeroing the width keeps the conversion from running again, even when it yields a
            // length of 0.
            mOriWidth = 0;
        }
        return mMediaLength;
    }

    public int getMusicResId() {
        return mMusicResId;
    }

    /**
     * Reads the length through getMediaLength(), so the legacy conversion applies to old data.
     */
    public int getOriWidth(float moviePixelsMS) {
        return TimelineUtils.durationToPixels(getMediaLength(), moviePixelsMS);
    }

    public String getPath() {
        return mPath;
    }

    public long getSelfStartTime() {
        return mSelfStartTime;
    }

    /**
     * Pixel offset of mSelfStartTime at the given scale, computed afresh on every call with
     * nothing cached.
     */
    public int getSelfStartX(float moviePixelsMS) {
        return TimelineUtils.durationToPixels(mSelfStartTime, moviePixelsMS);
    }

    /**
     * Uses mDuration, the displayed duration, and not mMediaLength, so the width follows the shown
     * span rather than the full source.
     */
    public int getShowWidth(float moviePixelsMS) {
        return TimelineUtils.durationToPixels(mDuration, moviePixelsMS);
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Pixel position of mStartTime at the given scale.
     */
    public int getStartX(float moviePixelsMS) {
        return TimelineUtils.durationToPixels(mStartTime, moviePixelsMS);
    }

    public int getType() {
        return mType;
    }

    public int getVolume() {
        return mVolume;
    }

    public boolean isIdentify() {
        return mIsIdentify;
    }

    public boolean isIsAddStartX() {
        return mIsAddStartX;
    }

    public boolean isMute() {
        return mIsMute;
    }

    public void setCheckpointType(CheckpointType checkpointType) {
        this.checkpointType = checkpointType;
    }

    public void setCheckpoints(List<Checkpoint> checkpoints) {
        this.checkpoints = checkpoints;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setElementJson(String elementJson) {
        mElementJson = elementJson;
    }

    public void setElementType(int elementType) {
        mElementType = elementType;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setIdentify(boolean identify) {
        mIsIdentify = identify;
    }

    public void setInflexionType(int inflexionType) {
        mInflexionType = inflexionType;
    }

    public void setIsAddStartX(boolean isAddStartX) {
        mIsAddStartX = isAddStartX;
    }

    public void setLine(int line) {
        mLine = line;
    }

    public void setMediaLength(long mediaLength) {
        mMediaLength = mediaLength;
    }

    public void setMusicResId(int musicResId) {
        mMusicResId = musicResId;
    }

    public void setMute(boolean mute) {
        mIsMute = mute;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setSelfStartTime(long selfStartTime) {
        mSelfStartTime = selfStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    /**
     * True when MediaUtils recognises mPath as a media file; the result follows whatever path is
     * set at the time of the call.
     */
    public boolean supportAutoCheckpoint() {
        return MediaUtils.isMediaFile(this.getPath());
    }
}
