/*
 * Wraps one image frame whose pixels come either from an in-memory Bitmap or from a file path, and
 * is built only through Builder. When a bitmap is set it always wins: every accessor checks it
 * before the path, and the file is touched only when no bitmap exists. Without a bitmap, the file
 * is read again on each call to getFrameBitmap and to the size getters.
 */
package com.ixsatix.videokit.template.entity;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;

import java.util.UUID;

public class MediaFrame {
    private String id;
    private String imagePath;
    private android.graphics.Bitmap mFrameBitmap;
    //从exif读取后的角度
    private int mRotation = 0;

    @Override
    public String toString() {
        return "MediaFrame{" +
                "id='" + id + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", mFrameBitmap=" + mFrameBitmap +
                " , mRotation=" + mRotation +
                '}';
    }

    //当Bitmap作为输入时，返回的是空路径
    public static class Builder {
        private MediaFrame mMediaFrame;

        public Builder(String inputId) {
            mMediaFrame = new MediaFrame();
            mMediaFrame.id = inputId;
        }

        public MediaFrame build() {
            // A null or empty id passed to the Builder is replaced with a random UUID at build
            // time.
            if (TextUtils.isEmpty(mMediaFrame.id)) {
                mMediaFrame.id = getRandomId();
            }
            // EXIF rotation is read only when there is no bitmap and the file exists; in that case
            // it overwrites any value given to setRotation. With a bitmap, the setRotation value
            // stays.
            if (!mMediaFrame.readFromBitmap() && FileUtils.fileExists(mMediaFrame.imagePath)) {
                mMediaFrame.mRotation = ImageUtils.getExifRotation(mMediaFrame.imagePath);
            }
            return mMediaFrame;
        }

        public Builder setFrameBitmap(android.graphics.Bitmap bitmap) {
            mMediaFrame.mFrameBitmap = bitmap;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            mMediaFrame.imagePath = imagePath;
            return this;
        }

        public Builder setRotation(int rotation) {
            mMediaFrame.mRotation = rotation;
            return this;
        }
    }

    private MediaFrame() {
    }

    public static String getRandomId() {
        return UUID.randomUUID().toString();
    }

    public boolean check() {
        if (mFrameBitmap != null) return true;
        // The frame is usable if a bitmap is present, or else if the path names an existing file.
        return FileUtils.fileExists(imagePath);
    }

    public android.graphics.Bitmap getFrameBitmap() {
        if (readFromBitmap())
            return mFrameBitmap;
        if (FileUtils.fileExists(imagePath))
            return android.graphics.BitmapFactory.decodeFile(imagePath);
        return mFrameBitmap;
    }

    public String getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getOriHeight() {
        if (readFromBitmap())
            return mFrameBitmap.getHeight();
        if (FileUtils.fileExists(imagePath))
            return ImageUtils.getImageDimensions(imagePath)[1];
        return 0;
    }

    public int getOriWidth() {
        if (readFromBitmap())
            return mFrameBitmap.getWidth();
        if (FileUtils.fileExists(imagePath))
            return ImageUtils.getImageDimensions(imagePath)[0];
        return 0;
    }

    public int getRotation() {
        return mRotation;
    }

    public boolean readFromBitmap() {
        return mFrameBitmap != null;
    }

    public void setId(String id) {
        this.id = id;
    }
}
