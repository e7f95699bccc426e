/*
 * Describes a watermark image: its mark size and position, the size and position used for
 * on-screen preview, the preview bitmap, a full-screen flag and an image path for generated marks.
 * WaterMarkBuilder seeds the mark and show values together, and later setters change only the
 * show, view and preview values. It travels in a Parcel, where writeToParcel and the Parcel
 * constructor share one field order, or through Java serialization, where writeObject leaves the
 * bitmap out.
 */
package com.ixsatix.module.tools.base.videotemplate;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 水印信息类
 *
 */

public class WaterMark implements Parcelable, Serializable {

    /**
     * 水印宽度
     */
    private int mMarkWidth;
    /**
     * 水印高度
     */
    private int mMarkHeight;

    /**
     * 水印中x位置
     */
    private int mMarkX;
    /**
     * 水印中y位置
     */
    private int mMarkY;

    /**
     * 预览时展示的bitmap
     */
    private Bitmap mShowBitmap;

    /**
     * 预览时的x坐标
     */
    private int mShowX;
    /**
     * 预览时的y坐标
     */
    private int mShowY;
    /**
     * 预览时的高度
     */
    private int mShowHeight;
    /**
     * 预览时的宽度
     */
    private int mShowWidth;

    /**
     * 水印是铺满全屏还是在一个角落
     */
    private boolean mIsFullScreen;

    /**
     * 项目类型标记
     */
    private boolean mIsGdProject = true;

    /**
     * 容器宽度
     */
    private int mViewWidth;
    /**
     * 容器高度
     */
    private int mViewHeight;
    /**
     * 原始位置
     */
    private OriginPosition mOriginPosition = OriginPosition.LEFT_TOP;
    /**
     * 预览模板时的宽度
     */
    private int mPreviewWidth;
    /**
     * 预览模板时的高度
     */
    private int mPreviewHeight;

    /**
     * 用来生成全屏水印时的图片路径
     */
    private String imagePath;

    /**
     * Has one value, so every mark, including one read back from a Parcel that does not carry this
     * field, reports LEFT_TOP.
     */
    public enum OriginPosition {
        /**
         * 左上角
         */
        LEFT_TOP,
    }

    /**
     * Leaves every size and position at 0 and the project flag true; WaterMarkBuilder fills in the
     * rest.
     */
    public WaterMark() {

    }

    /**
     * Reads the mark fields, show values, flags, image path and bitmap, in the same order
     * writeToParcel writes them, so the two must change together. After a Parcel round trip,
     * the view and preview sizes keep their defaults.
     */
    protected WaterMark(Parcel in) {
        mMarkWidth = in.readInt();
        mMarkHeight = in.readInt();
        mMarkX = in.readInt();
        mMarkY = in.readInt();
        mShowX = in.readInt();
        mShowY = in.readInt();
        mShowHeight = in.readInt();
        mShowWidth = in.readInt();
        mIsFullScreen = in.readByte() != 0;
        mIsGdProject = in.readByte() != 0;
        imagePath = in.readString();
        // The bitmap is read last because writeToParcel writes it last; Bitmap's class loader lets
        // the Parcel recreate it.
        mShowBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * The bitmap is set to null while defaultWriteObject runs so the stream does not carry it, and
     * the finally block puts it back even if writing throws; a mark read back by Java
     * deserialization therefore has no bitmap.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bitmap bitmap = mShowBitmap;
        mShowBitmap = null;
        try {
            out.defaultWriteObject();
        } finally {
            mShowBitmap = bitmap;
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getMarkHeight() {
        // A positive stored height wins; otherwise the bitmap's height is used, so a mark with no
        // stored size needs mShowBitmap set. Example: after setSize(0, 0) with a 120x40 bitmap
        // this returns 40.
        return mMarkHeight > 0 ? mMarkHeight : mShowBitmap.getHeight();
    }

    public int getMarkWidth() {
        return mMarkWidth > 0 ? mMarkWidth : mShowBitmap.getWidth();
    }

    public int getMarkX() {
        return mMarkX;
    }

    public int getMarkY() {
        return mMarkY;
    }

    public OriginPosition getOriginPosition() {
        return mOriginPosition;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public Bitmap getShowBitmap() {
        return mShowBitmap;
    }

    public int getShowHeight() {
        return mShowHeight;
    }

    public int getShowWidth() {
        return mShowWidth;
    }

    public int getShowX() {
        return mShowX;
    }

    public int getShowY() {
        return mShowY;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public boolean isIsFullScreen() {
        return mIsFullScreen;
    }

    public boolean isIsGdProject() {
        return mIsGdProject;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPreviewHeight(int mPreviewHeight) {
        this.mPreviewHeight = mPreviewHeight;
    }

    public void setPreviewWidth(int mPreviewWidth) {
        this.mPreviewWidth = mPreviewWidth;
    }

    public void setShowBitmap(Bitmap mShowBitmap) {
        this.mShowBitmap = mShowBitmap;
    }

    public void setShowHeight(int mShowHeight) {
        this.mShowHeight = mShowHeight;
    }

    public void setShowWidth(int mShowWidth) {
        this.mShowWidth = mShowWidth;
    }

    public void setShowX(int mShowX) {
        this.mShowX = mShowX;
    }

    public void setShowY(int mShowY) {
        this.mShowY = mShowY;
    }

    public void setViewHeight(int mViewHeight) {
        this.mViewHeight = mViewHeight;
    }

    public void setViewWidth(int mViewWidth) {
        this.mViewWidth = mViewWidth;
    }

    /**
     * createFromParcel delegates to the Parcel constructor so the read order lives in one place.
     */
    public static final Creator<WaterMark> CREATOR = new Creator<WaterMark>() {
        @Override
        public WaterMark createFromParcel(Parcel in) {
            return new WaterMark(in);
        }

        @Override
        public WaterMark[] newArray(int size) {
            return new WaterMark[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMarkWidth);
        dest.writeInt(mMarkHeight);
        dest.writeInt(mMarkX);
        dest.writeInt(mMarkY);
        dest.writeInt(mShowX);
        dest.writeInt(mShowY);
        dest.writeInt(mShowHeight);
        dest.writeInt(mShowWidth);
        // Booleans go as single bytes and are read back as true when nonzero.
        dest.writeByte((byte) (mIsFullScreen ? 1 : 0));
        dest.writeByte((byte) (mIsGdProject ? 1 : 0));
        dest.writeString(imagePath);
        dest.writeParcelable(mShowBitmap, flags);
    }

    public static class WaterMarkBuilder {
        private WaterMark waterMark;

        public WaterMarkBuilder() {
            waterMark = new WaterMark();
        }

        /**
         * Sets mark and show sizes to the same values; later setShowWidth or setShowHeight calls
         * are what make them differ.
         */
        public WaterMarkBuilder setSize(int width, int height) {
            waterMark.mMarkWidth = width;
            waterMark.mShowWidth = width;
            waterMark.mMarkHeight = height;
            waterMark.mShowHeight = height;
            return this;
        }

        public WaterMarkBuilder setImagePath(String imagePath) {
            waterMark.imagePath = imagePath;
            return this;
        }

        public WaterMarkBuilder setFullScreen(boolean isFullScreen) {
            waterMark.mIsFullScreen = isFullScreen;
            return this;
        }

        /**
         * Returns the builder's single instance, so builder calls made after build still change
         * it.
         */
        public WaterMark build() {
            return waterMark;
        }

        /**
         * Like setSize, one call sets both the mark and the show position.
         */
        public WaterMarkBuilder setPosition(int x, int y) {
            waterMark.mMarkX = x;
            waterMark.mShowX = x;
            waterMark.mMarkY = y;
            waterMark.mShowY = y;
            return this;
        }

        public WaterMarkBuilder setGdProject(boolean isGd) {
            waterMark.mIsGdProject = isGd;
            return this;
        }
    }
}
