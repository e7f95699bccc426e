/*
 * Holds an image element's crop, mask and transform data and keeps a decoded preview Bitmap that
 * is built only when first asked for. Setting a crop or preview path recycles the cached Bitmap,
 * so the next getPreview decodes again from the new path.
 */
package com.ixsatix.module.ttxs.video.template.data;

import android.graphics.Bitmap;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;

import java.io.File;

public class VideoEditImageElementResource extends VideoEditElementResource {


    public int cropX;
    public int cropY;
    public int cropWidth;
    public int cropHeight;
    public String cropImagePath;
    public String markImagePath;
    public String maskImagePath;
    public int maskImageWidth;
    public int maskImageHeight;
    public String defaultCropImage;
    public float[] matrixArray;
    /**
     * This field hides the inherited public previewImagePath, so the base field and this one are
     * set independently.
     */
    private String previewImagePath;
    /**
     * Transient, so a deserialized copy has no cached Bitmap and getPreview decodes it again.
     */
    private transient Bitmap mPreviewImage;

    public VideoEditImageElementResource() {
        super(IMAGE_TYPE);
    }

    private void recyclePreviewImage() {
        if (mPreviewImage != null && !mPreviewImage.isRecycled()) {
            mPreviewImage.recycle();
            mPreviewImage = null;
        }
    }

    /**
     * Falls back to defaultCropImage when cropImagePath is null or empty.
     */
    public String getCropImagePath() {
        if (StringUtils.isEmpty(cropImagePath)) {
            return defaultCropImage;
        } else {
            return cropImagePath;
        }
    }

    /**
     * Deletes the previous crop file or directory from disk before storing the new path, then
     * drops the cached preview.
     */
    public void setCropImagePath(String cropImagePath) {
        if (StringUtils.isNotEmpty(this.cropImagePath)) {
            FileUtils.deleteRecursively(new File(this.cropImagePath));
        }
        this.cropImagePath = cropImagePath;
        recyclePreviewImage();
    }

    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
        recyclePreviewImage();
    }

    /**
     * Decodes from previewImagePath when it is set, otherwise from getCropImagePath; returns null
     * if both paths are null.
     */
    public Bitmap getPreview() {
        if (mPreviewImage == null || mPreviewImage.isRecycled()) {
            String path = previewImagePath == null ? getCropImagePath() : previewImagePath;
            if (path != null) {
                mPreviewImage = ImageUtils.decodeBitmapFromPath(path);
            }
        }
        return mPreviewImage;
    }
}
