/*
 * This is the MVP contract between the crop page and its presenter. The presenter first loads the
 * original bitmap at a size given by the view. Later it crops the original image using the view's
 * transform matrix and crop rectangle. It reports back through the three View callbacks.
 */
package com.ixsatix.module.tools.base.photoedit.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.ixsatix.module.tools.base.photoedit.mvp.MvpPresenter;
import com.ixsatix.module.tools.base.photoedit.mvp.MvpView;

/**
 * 裁剪页面接口类
 */
public interface RotateCropContract {

    /**
     * The fragment implements these callbacks; it wraps onCropFailed in runOnUiThread, but does
     * not do so for the other two.
     */
    interface View extends MvpView {


        /**
         * 加载原始图片完毕
         *
         * @param originalBitmap
         */
        void onLoadBitmapComplete(Bitmap originalBitmap);

        /**
         * 剪裁成功
         *
         * @param imagePath
         */
        void onCropSuccess(String imagePath);

        /**
         * 剪裁失败
         */
        void onCropFailed();
    }

    /**
     * The fragment calls loadBitmap with the crop view's measured width and height, and calls
     * cropBitmap with 25_000_000 as maxPixels.
     */
    abstract class Presenter extends MvpPresenter<View> {

        /**
         * 加载原始图片
         *
         * @param originalImagePath
         * @param decodeWidth
         * @param decodeHeight
         */
        public abstract void loadBitmap(String originalImagePath, int decodeWidth, int decodeHeight);


        /**
         * 剪裁原始图片并存储
         *
         * @param originalImagePath
         * @param cropMatrix
         * @param cropRectF
         * @param maxPixels
         */
        public abstract void cropBitmap(String originalImagePath, Matrix cropMatrix,
                                        RectF cropRectF, int maxPixels);
    }
}
