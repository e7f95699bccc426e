/*
 * Holds a video element's crop, mask, audio switch and transform data, and caches a preview Bitmap
 * built from an image path or a video frame. Each path setter recycles the cached Bitmap so it is
 * rebuilt on the next access, and custom serialization leaves the Bitmap out of the stream.
 */
package com.ixsatix.module.ttxs.video.template.data;

import android.graphics.Bitmap;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class VideoEditVideoElementResource extends VideoEditElementResource implements Serializable {

    public int cropX;
    public int cropY;
    public int cropWidth;
    public int cropHeight;
    public String cropVideoPath;
    public String srcVideoPath;
    public boolean isOpenAudio = true;

    public boolean allowImage;
    public String maskImagePath;
    public int maskImageWidth;
    public int maskImageHeight;
    public String defaultCropImage;
    public String defalutCropVideo;
    public int duration;

    public float[] matrixArray;
    private String previewImagePath;
    /**
     * Not transient; writeObject clears it around the default write instead.
     */
    private Bitmap previewImage;

    public VideoEditVideoElementResource() {
        super(VIDEO_TYPE);
    }

    private boolean isFileExist(String filePath) {
        return StringUtils.isNotEmpty(filePath) && FileUtils.fileExists(filePath);
    }

    /**
     * Prefers cropVideoPath if that file exists, then defalutCropVideo if that file exists, and
     * otherwise returns defaultCropImage without checking that it exists.
     */
    public String getCropVideoPath() {
        if (isFileExist(cropVideoPath)) {
            return cropVideoPath;
        } else if (isFileExist(defalutCropVideo)) {
            return defalutCropVideo;
        } else {
            return defaultCropImage;
        }
    }

    public void setCropVideoPath(String cropVideoPath) {
        this.cropVideoPath = cropVideoPath;
        recyclePreviewImage();
    }

    /**
     * A new source that MediaUtils reports as a video clears matrixArray; any other source keeps
     * it.
     */
    public void setSrcVideoPath(String srcVideoPath) {
        this.srcVideoPath = srcVideoPath;
        if (MediaUtils.isVideoFile(srcVideoPath)) {
            matrixArray = null;
        }
        recyclePreviewImage();
    }

    public void setPreviewImagePath(String previewImagePath) {
        this.previewImagePath = previewImagePath;
        recyclePreviewImage();
    }

    /**
     * Sets previewImage to null so defaultWriteObject skips it, and the finally block restores it
     * even if writing throws.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        Bitmap image = previewImage;
        previewImage = null;
        try {
            out.defaultWriteObject();
        } finally {
            previewImage = image;
        }
    }

    private void recyclePreviewImage() {
        if (previewImage != null && !previewImage.isRecycled()) {
            previewImage.recycle();
            previewImage = null;
        }
    }

    /**
     * A non-empty previewImagePath is used first. Otherwise, when srcVideoPath is set, it uses
     * cropVideoPath, or defaultCropImage if cropVideoPath is empty, extracting a frame from video
     * files and decoding other files as images. A cached Bitmap is reused until a setter recycles
     * it.
     */
    public Bitmap getPreviewImage() {
        if (previewImage == null && StringUtils.isNotEmpty(previewImagePath)) {
            previewImage = ImageUtils.decodeBitmapFromPath(previewImagePath);
        } else if (previewImage == null && StringUtils.isNotEmpty(srcVideoPath)) {
            String realPath = StringUtils.isEmpty(cropVideoPath) ? defaultCropImage : cropVideoPath;
            if (MediaUtils.isVideoFile(realPath)) {
                previewImage = ImageUtils.extractVideoFrame(realPath);
            } else {
                previewImage = ImageUtils.decodeBitmapFromPath(realPath);
            }
        }
        return previewImage;
    }
}
