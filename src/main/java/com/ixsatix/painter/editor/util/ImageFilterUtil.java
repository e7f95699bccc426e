/*
 * Applies GPUImage colour filters to bitmaps through one GPUImage and a set of filter objects
 * created once per instance. applyFilters runs a fixed preset chain. applyElementFilter builds a
 * chain from hue, saturation, brightness and blur values; it flattens a partly transparent bitmap
 * onto an opaque copy first and reapplies one alpha afterwards. After a filtered run,
 * applyElementFilter calls releaseFilters, which destroys the filters, drops the GPUImage's image
 * and clears the static instance, so the next getInstance builds a fresh object.
 */
package com.ixsatix.painter.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.model.ElementFilter;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class ImageFilterUtil {
    /**
     * Reused for each run and cleared at the start of every apply call, so filters from the
     * previous run do not carry over.
     */
    ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
    private static ImageFilterUtil instance;
    private final Context context;
    private final GPUImage gpuImage;
    /**
     * Holds the last rendered output; each apply call overwrites it.
     */
    Bitmap resultBitmap;
    //饱和度
    GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(1.f);
    //亮度
    GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter(0.0f);
    //对比度
    GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(0.0f);
    //曝光
    GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter(0.0f);
    //白平衡
    GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter(0.0f, 0.0f);
    //暗角
    GPUImageVignetteFilter vignetteFilter =
            new GPUImageVignetteFilter(
                    new PointF(), new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.0f);
    //锐度
    GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(0.0f);
    //灰度
    GPUImageGrayscaleFilter grayscaleFilter = new GPUImageGrayscaleFilter();
    //伽马
    GPUImageGammaFilter gammaFilter = new GPUImageGammaFilter(0.0f);
    //阴影和高光
    GPUImageHighlightShadowFilter highlightShadowFilter = new GPUImageHighlightShadowFilter(0.0f, 0.0f);
    //高斯模糊
    GPUImageGaussianBlurFilter gaussianBlurFilter = new GPUImageGaussianBlurFilter(0.0f);
    //透明度
    GPUImageOpacityFilter opacityFilter = new GPUImageOpacityFilter(0.0f);
    //怀旧
    GPUImageSepiaFilter sepiaFilter = new GPUImageSepiaFilter(0.0f);
    //色调
    GPUImageHueFilter hueRotateFilter = new GPUImageHueFilter(90.0f);


    public ImageFilterUtil(Context context) {
        this.context = context;
        gpuImage = new GPUImage(context);
    }

    /**
     * Lazily creates the shared instance. The context of the call that creates it is kept, and
     * later contexts are ignored until releaseFilters clears the instance.
     */
    public static synchronized ImageFilterUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFilterUtil(context);
        }
        return instance;
    }

    public Bitmap applyFilters(Bitmap bitmap) {
        //清除之前持有的对象
        filters.clear();
        //给gpuImage 对象传入bitmap
        gpuImage.setImage(bitmap);
        // *****添加子滤镜*****
        saturationFilter.setSaturation(0.0f);
        // Fixed preset values: saturation 0 (set on the line above) removes colour, followed by a
        // small negative brightness, contrast 1.3, a small exposure offset, white balance, gamma
        // 0.25 and negative shadows.
        brightnessFilter.setBrightness(-0.03f);
        contrastFilter.setContrast(1.3f);
        exposureFilter.setExposure(0.03f);
        whiteBalanceFilter.setTemperature(1.0f);
        whiteBalanceFilter.setTint(0.0f);
        gammaFilter.setGamma(0.25f);
        highlightShadowFilter.setShadows(-0.45f);
        highlightShadowFilter.setHighlights(0.0f);

        // The filter group applies its filters in list order, so saturation runs first and
        // highlight-shadow last.
        filters.add(saturationFilter);
        filters.add(brightnessFilter);
        filters.add(contrastFilter);
        filters.add(exposureFilter);
        filters.add(whiteBalanceFilter);
        filters.add(gammaFilter);
        filters.add(highlightShadowFilter);

        //声明FilterGroup对象
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);
        //传入该Group
        gpuImage.setFilter(filterGroup);

        // Unlike applyElementFilter, this path does not call releaseFilters, so the instance stays
        // in place afterwards.
        resultBitmap = gpuImage.getBitmapWithFilterApplied();
        return resultBitmap;
    }

    /**
     * Nulls the static instance, clears the list, deletes the GPUImage's input image and destroys
     * the preallocated filters. The fields themselves are not reassigned, so this object keeps its
     * destroyed filters.
     */
    private void releaseFilters() {

        if (instance != null) {
            instance = null;
        }
        if (filters != null) {
            filters.clear();
        }
        if (gpuImage != null) {
            gpuImage.deleteImage();
        }
        if (saturationFilter != null) {
            saturationFilter.destroy();
        }
        if (brightnessFilter != null) {
            brightnessFilter.destroy();
        }
        if (contrastFilter != null) {
            contrastFilter.destroy();
        }
        if (exposureFilter != null) {
            exposureFilter.destroy();
        }
        if (whiteBalanceFilter != null) {
            whiteBalanceFilter.destroy();
        }
        if (vignetteFilter != null) {
            vignetteFilter.destroy();
        }
        if (sharpenFilter != null) {
            sharpenFilter.destroy();
        }
        if (gammaFilter != null) {
            gammaFilter.destroy();
        }
        if (highlightShadowFilter != null) {
            highlightShadowFilter.destroy();
        }
        if (gaussianBlurFilter != null) {
            gaussianBlurFilter.destroy();
        }
        if (opacityFilter != null) {
            opacityFilter.destroy();
        }
        if (sepiaFilter != null) {
            sepiaFilter.destroy();
        }
        if (hueRotateFilter != null) {
            hueRotateFilter.destroy();
        }
    }

    /**
     * A non-zero blur returns a blur of the hue, saturation and brightness result.
     * The radius is truncated, e.g. 2.7 becomes 2. Because 0 is passed below,
     * the GPU blur step is never used from here.
     */
    public synchronized Bitmap applyElementFilter(Bitmap originBitmap, ElementFilter elementFilter) {
        Bitmap tmpBitmap =
                applyElementFilter(
                        originBitmap, elementFilter.hueRotate, elementFilter.saturate, elementFilter.brightness, 0);
        if (!FloatUtils.isAlmostEqual(elementFilter.gaussianBlur, 0)) {
            return ImageUtils.fastBlur(tmpBitmap, (int) elementFilter.gaussianBlur, false);
        }
        return tmpBitmap;
    }

    /**
     * Synchronized because every call shares gpuImage, the filter fields and the filters list.
     */
    public synchronized Bitmap applyElementFilter(
            Bitmap originBitmap, float hueRotate, float saturate, float brightness, float gaussianBlur) {
        Logger.debug(
                "GPUImageUtil",

                "setElementFilter, [hueRotate:"
                        + hueRotate
                        + "], [saturate:"
                        + saturate
                        + "], [brightness:"
                        + brightness
                        + "]"
                        + "[gaussianBlur:"
                        + gaussianBlur
                        + "]");

        //清除之前持有的对象
        filters.clear();
        // 半透明图片先铺到不透明底图上再处理，处理完再按原透明度绘制回来
        Bitmap upScaleImage;
        // Transparency is judged from the centre pixel alone: alpha 0 or 255 uses the bitmap as it
        // is, and anything between takes the flatten path. For example, a centre alpha of 128
        // takes the else branch.
        int alpha = Color.alpha(originBitmap.getPixel(originBitmap.getWidth() / 2, originBitmap.getHeight() / 2));
        if (alpha == 0 || alpha == 0xFF) {
            upScaleImage = originBitmap;
        } else {
            // RGB_565 has no alpha channel, so the copy given to GPUImage is opaque.
            upScaleImage =
                    Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(upScaleImage);
            // A second sample is taken near the top-left corner, using 0 for a one-pixel
            // dimension. When it differs from the centre alpha, the copy is filled white first;
            // otherwise the source is drawn onto the bitmap as created. The source's own per-pixel
            // alpha still blends it over that background.
            int alpha2 = Color.alpha(originBitmap.getPixel(originBitmap.getWidth() > 1 ? 1 : 0, originBitmap.getHeight() > 1 ? 1 : 0));
            if (alpha != alpha2) {
                canvas.drawColor(0xFFFFFFFF);
            }
            Paint paint = new Paint();
            paint.setAlpha(0xFF);
            canvas.drawBitmap(originBitmap, 0, 0, paint);
        }
        gpuImage.setImage(upScaleImage);
        // *****添加子滤镜*****
        //色相
        if (hueRotate != 0) {
            // hueRotate is passed straight to the hue filter; a value of exactly zero for any
            // parameter leaves that filter out.
            hueRotateFilter.setHue(hueRotate);
            filters.add(hueRotateFilter);
        }
        //饱和度
        if (saturate != 0) {
            // Maps a percentage offset to a factor around 1: +20 gives 1.2 and -100 gives 0.
            saturationFilter.setSaturation((100.f + saturate) / 100.f);
            filters.add(saturationFilter);
        }
        //亮度
        if (brightness != 0) {
            // Converts a percentage to the filter's scale: 50 gives 0.5.
            brightnessFilter.setBrightness(brightness / 100);
            filters.add(brightnessFilter);
        }
        //高斯模糊
        if (gaussianBlur > 0) {
            // Only a positive value adds the blur filter.
            gaussianBlurFilter.setBlurSize(gaussianBlur);
            filters.add(gaussianBlurFilter);
        }

        // With no filter selected, the untouched original is returned instead of the flattened
        // copy, and releaseFilters is skipped.
        if (filters.size() == 0) {
            return originBitmap;
        }

        // *****添加完子滤镜后，将其添加到FilterGroup中*****
        //声明FilterGroup对象
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);
        //传入该Group
        gpuImage.setFilter(filterGroup);


        resultBitmap = gpuImage.getBitmapWithFilterApplied();

        // Undoes the flattening by drawing the filtered result onto a transparent ARGB_8888 bitmap
        // with the sampled alpha. With an alpha of 128, the whole output takes that one opacity
        // instead of the original per-pixel alpha.
        if (alpha == 0 || alpha == 0xFF) {
            //do noting
        } else {
            Bitmap bgBitmap =
                    Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bgBitmap);
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            canvas.drawBitmap(resultBitmap, 0, 0, paint);
            resultBitmap = bgBitmap;
        }

        //奇数宽度时裁掉最后一列
        if (originBitmap.getWidth() %2 == 1) {
            // For example, a 301-pixel-wide source gives a 300-pixel-wide result, and the height
            // is unchanged.
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth() - 1, resultBitmap.getHeight());
        }

        // Every run that reaches this point destroys the filters and clears the shared instance,
        // so the next getInstance call creates a new ImageFilterUtil.
        releaseFilters();
        return resultBitmap;
    }

}
