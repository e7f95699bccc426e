/*
 * Base for the layer parsers. A subclass gets an InitEntity holding the Lottie view and
 * composition, the layer and its drawn BaseLayer, the output size, a cache folder and the
 * LayerResModel to fill, and its parse returns a JigsawModel.Builder. Two shared helpers render
 * the current frame with a draw limit on one layer, and test a bitmap for transparency by
 * sampling.
 */
package com.ixsatix.videokit.template.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.DrawLimitEntity;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.Layer;
import com.ixsatix.videokit.template.entity.JigsawModel;
import com.ixsatix.videokit.template.entity.LayerResModel;

public abstract class AbsParseDelegate<T extends AbsParseDelegate.InitEntity> {
    protected T mInitEntity;

    public AbsParseDelegate(T initEntity) {
        this.mInitEntity = initEntity;
    }

    protected abstract JigsawModel.Builder parse();

    /**
     * 获取底图（如果是冻结图层 需要使用透明背景，背景图用其他图层填充）
     */
    protected Bitmap getLottieBitmap(long layerId, int width) {
        // Installs a DrawLimitEntity for layerId on the composition layer before drawing; nothing
        // here clears it afterwards.
        mInitEntity.lottieView.getLottieDrawable().getCompositionLayer().setDrawLimitEntity(new DrawLimitEntity(layerId, false));
        LottieDrawable drawable = (LottieDrawable) mInitEntity.lottieView.getDrawable();
        Bitmap bitmap = null;
        float ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        // Height keeps the drawable's aspect ratio and scale maps the intrinsic width onto width:
        // intrinsic 1080x1920 with width 540 gives ratio 0.5625, height 960 and scale 0.5.
        int height = (int) ((float) width / ratio);
        float scale = (float) width / (float) drawable.getIntrinsicWidth();

        // A width of zero or less, or a height truncated to zero, returns null instead of a
        // bitmap.
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            drawable.draw(new Canvas(bitmap), scale);
        }

        return bitmap;
    }

    protected boolean isTransparentBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Samples every fifth pixel in each direction and stops before the last five columns and
        // rows, so a bitmap 5 pixels or fewer wide or high has no samples and counts as
        // transparent.
        for (int i = 0; i < w - 5; i += 5) {
            for (int j = 0; j < h - 5; j += 5) {
                if (bitmap.getPixel(i, j) != Color.TRANSPARENT) {
                    return false;
                }
            }
        }
        return true;
    }

    public static class InitEntity {
        public LottieAnimationView lottieView;
        public LottieComposition composition;
        public BaseLayer currentBaseLayer;
        public Layer layer;
        public int showTime;
        public int width;
        public int height;
        public String cacheDir;
        public LayerResModel layerResModel;

        public InitEntity(LottieAnimationView lottieView, LottieComposition composition, BaseLayer currentBaseLayer, Layer layer, int showTime, int width, int height, String cacheDir, LayerResModel layerResModel) {
            this.lottieView = lottieView;
            this.composition = composition;
            this.currentBaseLayer = currentBaseLayer;
            this.layer = layer;
            this.showTime = showTime;
            this.width = width;
            this.height = height;
            this.cacheDir = cacheDir;
            this.layerResModel = layerResModel;
        }
    }
}
