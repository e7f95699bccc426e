/*
 * A timeline picture material: the MaterialEntity state plus the MediaModel that describes the
 * image.
 */
package com.ixsatix.video.clip.old.model;

import java.io.Serializable;

/**
 * 图片模型
 */
public class PictureEntity extends MaterialEntity implements Serializable, Cloneable {
    private MediaModel mMediaModel;

    public PictureEntity() {
    }

    @Override
    public PictureEntity clone() {
        // MaterialEntity.clone catches its own failures, so no try is needed here; the MediaModel
        // is cloned as well so that the two copies edit separate clips.
        PictureEntity pictureEntity = (PictureEntity) super.clone();
        if (mMediaModel != null) {
            pictureEntity.mMediaModel = mMediaModel.clone();
        }
        return pictureEntity;
    }

    public MediaModel getMediaModel() {
        return mMediaModel;
    }

    public void setMediaModel(MediaModel mediaModel) {
        mMediaModel = mediaModel;
    }
}
