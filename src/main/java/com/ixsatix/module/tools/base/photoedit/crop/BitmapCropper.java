/*
 * Rotates a bitmap by a matrix with its scale taken out, cuts out a region given as fractions, and
 * shrinks the result to fit a pixel budget if needed. It then writes the result as PNG (when it
 * has alpha) or JPEG to a file named by the current time in a temp folder, and returns the
 * absolute path, or null when a check or the write fails. The same folder path is used by
 * RotateCropPresenter.clearCropCache to delete every crop at once.
 */
package com.ixsatix.module.tools.base.photoedit.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.module.tools.base.photoedit.util.MatrixUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.annotation.Nullable;

public class BitmapCropper {
    /**
     * Package-private so the presenter can delete exactly the folder that cropAndSave writes into.
     */
    static String getCropTempDir() {
        return StoragePaths.photoEditDir + File.separator + "crop_temp";
    }

    @Nullable
    public static String cropAndSave(@Nullable Bitmap bitmap, Matrix matrix, RectF clipRect, int maxSize) {
        // A recycled bitmap can no longer be read, so it is rejected here along with null before
        // any work is done.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Keep the matrix's rotation but drop its scale
        Matrix inverseMatrix = new Matrix();
        inverseMatrix.set(matrix);
        float scale = MatrixUtils2.getScale(inverseMatrix);
        // If getScale reports 2, postScale by 0.5 leaves only the rotation, so the output keeps
        // the source's own resolution.
        inverseMatrix.postScale(1 / scale, 1 / scale);

        if (width == 0 || height == 0) {
            return null;
        }
        // The result takes the size of the rotated bounds, so a 90° turn of a 400 by 300 bitmap
        // gives 300 by 400.
        Bitmap transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, inverseMatrix, true);

        float transformedWidth = transformedBitmap.getWidth();
        float transformedHeight = transformedBitmap.getHeight();

        // clipRect is given as fractions of the transformed bitmap
        int croppedWidth = (int) (transformedWidth * clipRect.width());
        int croppedHeight = (int) (transformedHeight * clipRect.height());

        // Truncation can round a thin crop down to zero, and createBitmap throws on a zero size,
        // so null is returned instead.
        if (croppedWidth == 0 || croppedHeight == 0) {
            return null;
        }
        // The offsets are truncated too, for example left 0.25 on a 400 pixel width starts at x
        // 100.
        Bitmap croppedBitmap = Bitmap.createBitmap(transformedBitmap,
                (int) (transformedWidth * clipRect.left),
                (int) (transformedHeight * clipRect.top),
                croppedWidth, croppedHeight);

        // The extension follows the same alpha test that picks the compress format below, so name
        // and content agree.
        File cropOutFile = new File(getCropTempDir(), System.currentTimeMillis() + (croppedBitmap.hasAlpha() ? ".png" : ".jpg"));
        FileUtils.createFileWithParents(cropOutFile);

        // The image is compressed into memory first and then written to the file in one call.
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // Results larger than maxSize pixels are scaled down to at most maxSize pixels, keeping the aspect ratio
        if (croppedWidth * croppedHeight > maxSize) {
            // Example: maxSize 1,000,000 on a 2000 by 1000 crop gives a 1414 by 707 result.
            double ratio = Math.sqrt((double) maxSize / ((double) croppedWidth * croppedHeight));
            int targetWidth = Math.max(1, (int) Math.floor(croppedWidth * ratio));
            int targetHeight = Math.max(1, (int) Math.floor(croppedHeight * ratio));
            Bitmap imageCroppedResult = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(imageCroppedResult);
            // A null source rectangle draws the whole crop, scaled into the smaller target.
            canvas.drawBitmap(croppedBitmap, null, new Rect(0, 0, targetWidth, targetHeight), null);
            imageCroppedResult.compress(croppedBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
        } else {
            croppedBitmap.compress(croppedBitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
        }

        FileOutputStream cropFos = null;
        // Write errors are caught and logged and give null, and both streams are closed either way.
        try {
            cropFos = new FileOutputStream(cropOutFile);
            cropFos.write(os.toByteArray());
            cropFos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeAndLog(cropFos);
            IoUtils.closeAndLog(os);
        }
        // Reached only after the bytes were written and flushed without an exception.
        return cropOutFile.getAbsolutePath();
    }
}
