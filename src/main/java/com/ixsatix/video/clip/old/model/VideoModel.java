/*
 * Holds a whole editing project: the ordered clip list, seven material tracks stored as lists of
 * lists, picture entries, the cover, an optional background, aspect-ratio settings and export
 * settings. The getters return the live lists, so callers add and remove items on the model
 * itself. clone builds a deep copy by rebuilding every list and cloning each element, so the copy
 * gets its own lists and its own copy of each entry.
 */
package com.ixsatix.video.clip.old.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频模型
 */
public class VideoModel implements Serializable, Cloneable {


    /**
     * Starting ratio value for every new model until setRatioValue replaces it.
     */
    public static final float DEFAULT_RATIO_VALUE = 0.5f;
    private List<MediaModel> mMediaModels = new ArrayList<>();
    /**
     * 字幕
     */
    private List<List<MaterialEntity>> mSubtitles = new ArrayList<>();
    /**
     * 水印
     */
    private List<List<MaterialEntity>> mMarks = new ArrayList<>();
    /**
     * 录音
     */
    private List<List<MaterialEntity>> mRecords = new ArrayList<>();
    /**
     * 音乐
     */
    private List<List<MaterialEntity>> mMusics = new ArrayList<>();
    /**
     * 特效
     */
    private List<List<MaterialEntity>> mEffects = new ArrayList<>();
    /**
     * 贴纸
     */
    private List<List<MaterialEntity>> mStickers = new ArrayList<>();
    /**
     * 配音
     */
    private List<List<MaterialEntity>> mDubs = new ArrayList<>();
    /**
     * 图片
     */
    private List<PictureEntity> mPictures = new ArrayList<>();
    /**
     * Created eagerly, so a new model starts with a cover whose type is COVER_TO_DEFAULT.
     */
    private CoverModel mCoverModel = new CoverModel();
    /**
     * May be null; clone copies it only when it is present.
     */
    private BackgroundEntity mBackgroundEntity;
    //比例类型
    private int mRatioType = 0;
    //比值
    private float mRatioValue = DEFAULT_RATIO_VALUE;
    /**
     * 导出类型
     */
    @ExportType
    private int mExportType;
    /**
     * 导出文件大小
     */
    private long mExportSize;
    /**
     * 是否全部静音
     */
    private boolean mIsAllMute;

    public void cleanCover() {
        // Only the path is cleared, to an empty string; the cover type keeps its value.
        mCoverModel.setCoverPath("");
    }

    @Override
    public VideoModel clone() {
        VideoModel videoModel = null;
        try {
            // super.clone leaves every list and object field shared with the original, so each
            // mutable field is replaced below; the ratio, export and mute values are primitives
            // and carry over as they are.
            videoModel = (VideoModel) super.clone();
            //成员变量特殊处理
            videoModel.mCoverModel = mCoverModel.clone();

            // 视频列表特殊处理
            videoModel.mMediaModels = new ArrayList<>(mMediaModels.size());
            // A new list sized to the source is filled with a clone of each clip in order, so the
            // indexes match the original.
            for (int i = 0; i < mMediaModels.size(); i++) {
                MediaModel mediaModel = mMediaModels.get(i).clone();
                videoModel.mMediaModels.add(mediaModel);
            }

            // 图片列表特殊处理
            videoModel.mPictures = new ArrayList<>(mPictures.size());
            // PictureEntity.clone also clones its MediaModel.
            for (int i = 0; i < mPictures.size(); i++) {
                PictureEntity pictureEntity = mPictures.get(i).clone();
                videoModel.mPictures.add(pictureEntity);
            }

            // 字幕列表特殊处理
            videoModel.mSubtitles = new ArrayList<>(mSubtitles.size());
            // Each track is a list of lists, so the outer grouping and the inner order are rebuilt
            // one to one and every entry is cloned. clone dispatches on the runtime class, so
            // subclass entries copy their own extra state.
            for (int i = 0; i < mSubtitles.size(); i++) {
                List<MaterialEntity> materialList = new ArrayList<>();
                for (int j = 0; j < mSubtitles.get(i).size(); j++) {
                    materialList.add(mSubtitles.get(i).get(j).clone());
                }
                videoModel.mSubtitles.add(materialList);
            }

            // 水印列表特殊处理
            videoModel.mMarks = new ArrayList<>(mMarks.size());
            for (int i = 0; i < mMarks.size(); i++) {
                List<MaterialEntity> materialList = new ArrayList<>();
                for (int j = 0; j < mMarks.get(i).size(); j++) {
                    materialList.add(mMarks.get(i).get(j).clone());
                }
                videoModel.mMarks.add(materialList);
            }
            // mEffects列表特殊处理
            videoModel.mEffects = new ArrayList<>(mEffects.size());
            for (int i = 0; i < mEffects.size(); i++) {
                List<MaterialEntity> materialList = new ArrayList<>();
                for (int j = 0; j < mEffects.get(i).size(); j++) {
                    materialList.add(mEffects.get(i).get(j).clone());
                }
                videoModel.mEffects.add(materialList);
            }
            // 录音列表特殊处理
            videoModel.mRecords = new ArrayList<>(mRecords.size());
            for (int i = 0; i < mRecords.size(); i++) {
                List<MaterialEntity> materialList = new ArrayList<>();
                for (int j = 0; j < mRecords.get(i).size(); j++) {
                    materialList.add(mRecords.get(i).get(j).clone());
                }
                videoModel.mRecords.add(materialList);
            }
            // 配音列表特殊处理
            videoModel.mDubs = new ArrayList<>(mDubs.size());
            for (int i = 0; i < mDubs.size(); i++) {
                List<MaterialEntity> materialList = new ArrayList<>();
                for (int j = 0; j < mDubs.get(i).size(); j++) {
                    materialList.add(mDubs.get(i).get(j).clone());
                }
                videoModel.mDubs.add(materialList);
            }
            // 背景音乐列表特殊处理
            videoModel.mMusics = new ArrayList<>(mMusics.size());
            for (int i = 0; i < mMusics.size(); i++) {
                List<MaterialEntity> materialList = new ArrayList<>();
                for (int j = 0; j < mMusics.get(i).size(); j++) {
                    materialList.add(mMusics.get(i).get(j).clone());
                }
                videoModel.mMusics.add(materialList);
            }
            // Stickers get the same two-level copy; a track left out of these loops would stay
            // shared between the original and the copy.
            videoModel.mStickers = new ArrayList<>(mStickers.size());
            for (int i = 0; i < mStickers.size(); i++) {
                List<MaterialEntity> materialList = new ArrayList<>();
                for (int j = 0; j < mStickers.get(i).size(); j++) {
                    materialList.add(mStickers.get(i).get(j).clone());
                }
                videoModel.mStickers.add(materialList);
            }
            if (mBackgroundEntity != null) {
                // Cloned only when set; a null background stays null in the copy.
                videoModel.mBackgroundEntity = mBackgroundEntity.clone();
            }
        } catch (CloneNotSupportedException e) {
            // If super.clone throws, the trace is printed and null is returned.
            e.printStackTrace();
        }
        return videoModel;
    }

    public BackgroundEntity getBackgroundEntity() {
        return mBackgroundEntity;
    }

    public CoverModel getCoverModel() {
        return mCoverModel;
    }

    public List<List<MaterialEntity>> getDubs() {
        return mDubs;
    }

    public List<List<MaterialEntity>> getEffects() {
        return mEffects;
    }

    public long getExportSize() {
        return mExportSize;
    }

    public int getExportType() {
        return mExportType;
    }

    public List<List<MaterialEntity>> getMarks() {
        return mMarks;
    }

    /**
     * Returns the live list, so changes made through it edit this model directly.
     */
    public List<MediaModel> getMediaModels() {
        return mMediaModels;
    }

    public List<List<MaterialEntity>> getMusics() {
        return mMusics;
    }

    public List<PictureEntity> getPictures() {
        return mPictures;
    }

    public int getRatioType() {
        return mRatioType;
    }

    public float getRatioValue() {
        return mRatioValue;
    }

    public List<List<MaterialEntity>> getRecords() {
        return mRecords;
    }

    public List<List<MaterialEntity>> getStickers() {
        return mStickers;
    }

    public List<List<MaterialEntity>> getSubtitles() {
        return mSubtitles;
    }

    public boolean isAllMute() {
        return mIsAllMute;
    }

    public void setAllMute(boolean allMute) {
        mIsAllMute = allMute;
    }

    public void setBackgroundEntity(BackgroundEntity backgroundEntity) {
        mBackgroundEntity = backgroundEntity;
    }

    public void setCoverModel(CoverModel coverModel) {
        // Stores the reference as given; cleanCover and clone call it without a null check.
        mCoverModel = coverModel;
    }

    public void setExportSize(long exportSize) {
        mExportSize = exportSize;
    }

    public void setExportType(@ExportType int exportType) {
        // ExportType has SOURCE retention, so the value is not checked at runtime.
        mExportType = exportType;
    }

    public void setRatioType(int ratioType) {
        mRatioType = ratioType;
    }

    public void setRatioValue(float ratioValue) {
        // There is no range check; any float is stored as given.
        mRatioValue = ratioValue;
    }
}
