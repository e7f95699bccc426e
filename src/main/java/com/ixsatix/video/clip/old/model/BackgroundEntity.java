/*
 * Holds a project's non-video background choice: the selected resource string, a background type
 * code, a media type and a material id. The fields are plain values set through setters, and clone
 * makes an independent field-by-field copy.
 */
package com.ixsatix.video.clip.old.model;

import java.io.Serializable;

/**
 * 非视频素材的背景，如颜色，模糊，上传图片
 */
public class BackgroundEntity implements Serializable, Cloneable {
    /**
     * TYPE_IMAGE is left unassigned, so it takes the int default of 0, pairing with TYPE_VIDEO's
     * 1.
     */
    public static int TYPE_IMAGE;
    public static int TYPE_VIDEO = 1;


    private String mCurrentSelRes = "";//当前选中的图片

    /**
     * 素材 根据 MaterialType 去判断
     */
    private int backgroundType;
    /**
     * 素材类型 图片或视频
     */
    private int mediaType = 0;

    /**
     * 素材id
     */
    private int materialId = 0;

    public BackgroundEntity() {
    }

    public BackgroundEntity(String mCurrentSelRes, int backgroundType) {
        this.mCurrentSelRes = mCurrentSelRes;
        this.backgroundType = backgroundType;
    }

    @Override
    public BackgroundEntity clone() {
        BackgroundEntity entity = null;
        try {
            // Object.clone copies every field, and each field is a primitive or a String, so the
            // copy shares nothing mutable. If the exception is thrown, its trace is printed and
            // null is returned.
            entity = (BackgroundEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public String getCurrentSelRes() {
        return mCurrentSelRes;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setCurrentSelRes(String mCurrentSelRes) {
        this.mCurrentSelRes = mCurrentSelRes;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
