/*
 * Crops images using a transform matrix and a crop rectangle given as fractions of the transformed
 * image. crop applies the matrix to a whole Bitmap, cuts out the fractional region and saves it as
 * a PNG, returning the output path or null. cropBitmap loads an image from a path at a size capped
 * by ImageSizeUtils. On success it submits a named task to TaskExecutor; on failure it reports
 * through OnCropListener.
 */
package com.ixsatix.videokit.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.foundations.sdk.imageloader.LoadOptions;
import com.ixsatix.module.tools.base.photoedit.util.ImageSizeUtils;

import java.io.IOException;

import javax.annotation.Nullable;

public class CropUtils {

    /**
     * 旋转缩放后的新BitMap 裁剪后保存到文件
     * @param tempCrop  裁剪区域
     */
    @Nullable
    public static String crop(@Nullable Bitmap imageBitmap, String outPath, Matrix matrix, RectF tempCrop) throws IOException {
        try {
            // A null or recycled input gives null instead of throwing, and so does a zero-sized
            // bitmap below.
            if (imageBitmap == null || imageBitmap.isRecycled()) {
                return null;
            }
            int oldW = imageBitmap.getWidth();
            int oldH = imageBitmap.getHeight();

            // Works on a copy of the caller's matrix, which is not touched after this point.
            Matrix copy = new Matrix();
            copy.set(matrix);

            if (oldW == 0 || oldH == 0) {
                return null;
            }

            // 经过旋转、移动、缩放的Bitmap
            Bitmap tempBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, oldW, oldH, copy, true);
            int tempBitmapWidth = tempBitmap.getWidth();
            int tempBitmapHeight = tempBitmap.getHeight();

            // The crop fractions scale the transformed size, not the original. For example, a
            // 1000x800 result with a crop width of 0.5 and a height of 0.25 gives a 500x200
            // output. Fractions that truncate to zero pixels return null.
            int outWidth = (int) (tempBitmapWidth * tempCrop.width());
            int outHeight = (int) (tempBitmapHeight * tempCrop.height());
            if (outWidth == 0 || outHeight == 0) {
                return null;
            }
            // Left and top are also truncated fractions of the transformed size. If the region
            // runs past the bitmap, createBitmap throws and the catch below returns null.
            Bitmap outBitmap =
                    Bitmap.createBitmap(tempBitmap, (int) (tempBitmapWidth * tempCrop.left),
                            (int) (tempBitmapHeight * tempCrop.top), outWidth, outHeight);
            FileUtils.saveBitmapAsPng(outBitmap, outPath, 90);
            return outPath;

        } catch (Exception e) {
            // Every Exception, including an IOException from saving, is caught here and becomes a
            // null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 裁剪bitmap
     * imagePath 需要裁剪的bitmap路径
     * outputPath  图片裁剪之后需要保存的路径
     * matrix   裁剪图片的matrix
     * crop  裁剪范围 0-1
     */
    public static void cropBitmap(String imagePath, String outputPath, Matrix matrix, RectF crop, OnCropListener listener) {
        // The load size comes from getLimitedImageSize, with index 0 as the width and index 1 as
        // the height.
        int[] imageSize = ImageSizeUtils.getLimitedImageSize(imagePath);
        LoadOptions loadOptions = new LoadOptions<Bitmap>();
        loadOptions.overrideWidth(imageSize[0]);
        loadOptions.overrideHeight(imageSize[1]);
        loadOptions.callback(new LoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap resource, boolean local) {
                TaskExecutor.getInstance().execute("rotate-crop-bitmap", "image-mark", () -> {
                });
            }

            @Override
            public void onError(Exception e) {
                // A failure reaches onCropFailed only when a listener was given; with a null
                // listener the failure is silent.
                if (listener != null) {
                    listener.onCropFailed();
                }
            }
        });
        ImageLoader.getInstance().load(imagePath, loadOptions);
    }

    public interface OnCropListener {
        void onCropSuccess(String savePath);

        void onCropFailed();
    }

}
