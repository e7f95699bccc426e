/*
 * Runs bitmaps through GPUImage filter chains: two fixed preset chains, and a parameterized chain
 * of hue, saturation, brightness and blur. Filter objects are created once per processor and
 * reused. Each apply method clears the shared filters list, sets parameters on the reused filters,
 * wraps the list in a new GPUImageFilterGroup and reads back the rendered bitmap. A lazily created
 * shared instance is offered, but the constructor is public too. applyElementFilter ends by
 * calling release(), which clears the shared instance, drops the GPUImage image and destroys the
 * preset and element filters.
 */
package com.ixsatix.module.tools.base.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ixsatix.foundations.sdk.log.Logger;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class ImageFilterProcessor {

    /**
     * Shared instance handed out by getInstance; release() sets it back to null, so the next
     * getInstance call builds a new processor.
     */
    private static ImageFilterProcessor instance; // 单例
    private final GPUImage gpuImage;
    private final Context context;

    public ImageFilterProcessor(Context context) {
        this.context = context;
        gpuImage = new GPUImage(context);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls return that
     * instance and ignore their context argument.
     */
    public static synchronized ImageFilterProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFilterProcessor(context);
        }
        return instance;
    }

    /**
     * Reused list for the current chain; each apply method clears it first so an earlier chain
     * does not carry over. The list order is the order in which the group runs the filters.
     */
    ArrayList<GPUImageFilter> filters = new ArrayList<>();
    /**
     * Holds the output of the most recent apply call.
     */
    Bitmap resultBitmap;

    // 定义滤镜变量
    GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(1.0f); // 饱和度滤镜
    GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter(0.0f); // 亮度滤镜
    GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(0.0f); // 对比度滤镜
    GPUImageSepiaFilter sepiaFilter = new GPUImageSepiaFilter(0.0f); // 复古滤镜
    GPUImageHighlightShadowFilter highlightShadowFilter = new GPUImageHighlightShadowFilter(0.0f, 0.0f); // 高光阴影
    GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(new PointF(), new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.0f); // 水晕
    GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter(0.0f, 0.0f); // 白平衡滤镜
    GPUImageFilter passthroughFilter = new GPUImageFilter(); // 直通滤镜
    GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(0.0f); // 锐化滤镜
    /**
     * A second highlight/shadow filter kept apart from highlightShadowFilter, so both can sit in
     * one chain with different settings; the presets set its shadows to -0.45.
     */
    GPUImageHighlightShadowFilter vibranceFilter = new GPUImageHighlightShadowFilter(0.0f, 0.0f);

    // 素材设置滤镜
    GPUImageGaussianBlurFilter gaussianBlurFilter = new GPUImageGaussianBlurFilter(0.0f);
    GPUImageOpacityFilter opacityFilter = new GPUImageOpacityFilter(0.0f);
    GPUImageGammaFilter gammaFilter = new GPUImageGammaFilter(0.0f);
    /**
     * The initial hue of 90 is replaced by hueRotate whenever applyElementFilter adds this filter.
     */
    GPUImageHueFilter hueFilter = new GPUImageHueFilter(90.0f);

    /**
     * Tears down state after a render: clears the shared instance, empties the filter list,
     * deletes the GPUImage's current image and destroys each listed filter. applyElementFilter
     * calls it on every path that renders.
     */
    private void release() {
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
        if (sepiaFilter != null) {
            sepiaFilter.destroy();
        }
        if (highlightShadowFilter != null) {
            highlightShadowFilter.destroy();
        }
        if (vignetteFilter != null) {
            vignetteFilter.destroy();
        }
        if (whiteBalanceFilter != null) {
            whiteBalanceFilter.destroy();
        }
        if (sharpenFilter != null) {
            sharpenFilter.destroy();
        }
        if (vibranceFilter != null) {
            vibranceFilter.destroy();
        }

        if (gaussianBlurFilter != null) {
            gaussianBlurFilter.destroy();
        }
        if (opacityFilter != null) {
            opacityFilter.destroy();
        }
        if (gammaFilter != null) {
            gammaFilter.destroy();
        }
        if (hueFilter != null) {
            hueFilter.destroy();
        }

    }

    /**
     * Preset chain: saturation 0 turns the image gray, then a slight darkening by 0.03, contrast
     * 1.3, a faint sepia of 0.03, sharpen 0.25 and shadows pulled down by 0.45. Unlike
     * applyElementFilter, it is not synchronized and does not call release().
     */
    public Bitmap applyLowContrast(Bitmap oldBmp) {
        // 清空滤镜集合
        filters.clear();

        gpuImage.setImage(oldBmp);

        saturationFilter.setSaturation(0.0f);

        brightnessFilter.setBrightness(-0.03f);

        contrastFilter.setContrast(1.3f);

        sepiaFilter.setIntensity(0.03f);

        highlightShadowFilter.setHighlights(1.0f);
        highlightShadowFilter.setShadows(0.0f);

        sharpenFilter.setSharpness(0.25f);

        vibranceFilter.setShadows(-0.45f);
        vibranceFilter.setHighlights(0.0f);

        // The group runs filters in the order they are added, so desaturation comes first and the
        // shadow pull comes last.
        filters.add(saturationFilter);
        filters.add(brightnessFilter);
        filters.add(contrastFilter);
        filters.add(sepiaFilter);
        filters.add(highlightShadowFilter);
        filters.add(sharpenFilter);
        filters.add(vibranceFilter);

        // 应用滤镜群
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);

        // 应用滤镜到GPUImage
        gpuImage.setFilter(filterGroup);

        // 获取滤镜处理后的图片
        resultBitmap = gpuImage.getBitmapWithFilterApplied();

        // 返回处理后的图片
        return resultBitmap;
    }



    /**
     * Builds a chain only from parameters that change the image: hue when hueRotate is non-zero,
     * saturation as (saturate + 100) / 100, brightness as brightness / 100, and blur when it is
     * positive. When none applies, it returns srcBmp unchanged without calling release().
     * Synchronized because every call shares the filter fields and the GPUImage.
     */
    public synchronized Bitmap applyElementFilter(Bitmap srcBmp, float hueRotate, float saturate, float brightness, float blur) {
        Logger.log("GPUImageUtil", "setElementFilter, [hueRotate:" + hueRotate + "], [saturate:" + saturate + "], [brightness:" + brightness + "]" + "[gaussianBlur:" + blur + "]");

        // 清空滤镜集合
        filters.clear();

        // Transparency is judged from two sample pixels: the center, and (1,1), or (0,0) on an
        // axis only one pixel long.
        int srcAlpha = Color.alpha(srcBmp.getPixel(srcBmp.getWidth() / 2, srcBmp.getHeight() / 2));
        int srcPreAlpha = Color.alpha(srcBmp.getPixel(srcBmp.getWidth() > 1 ? 1 : 0, srcBmp.getHeight() > 1 ? 1 : 0));

        Bitmap bitmapToUse = srcBmp;
        // A partly transparent center (alpha 1 to 254) means the source is flattened onto an
        // opaque RGB_565 copy before filtering; fully opaque or fully clear centers use the source
        // as is.
        if (srcAlpha != 0 && srcAlpha < 255) {  // 若Alpha为0或255则不考虑位图本身的对差异做处理
            bitmapToUse = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.RGB_565);
            Canvas tmpCanvas = new Canvas(bitmapToUse);
            if (srcPreAlpha != srcAlpha) {  // 若(1,1)处像素的透明度与中心点不同，则先铺白色底
                tmpCanvas.drawColor(Color.WHITE);
            }

            Paint paint = new Paint();
            // Full paint alpha draws the source with its own per-pixel alpha onto the opaque
            // canvas.
            paint.setAlpha(255);

            tmpCanvas.drawBitmap(srcBmp, 0, 0, paint);

        }

        gpuImage.setImage(bitmapToUse);

        if (hueRotate != 0) {
            hueFilter.setHue(hueRotate);
            filters.add(hueFilter);
        }

        if (saturate != 0) {
            // For example, saturate 50 gives 1.5 and saturate -100 gives 0; a value of 0 would
            // give 1, meaning no change, and is skipped by the check above.
            saturationFilter.setSaturation(((float) (saturate + 100)) / 100);
            filters.add(saturationFilter);
        }

        if (brightness != 0) {
            // For example, brightness 20 becomes 0.2.
            brightnessFilter.setBrightness(brightness / 100f);
            filters.add(brightnessFilter);
        }

        // Zero or negative blur adds no blur filter.
        if (blur > 0) {
            gaussianBlurFilter.setBlurSize(blur);
            filters.add(gaussianBlurFilter);
        }

        // Nothing to apply, so the original bitmap is returned and the cached state is kept.
        if (filters.size() == 0) {
            return srcBmp;
        }

        // 应用滤镜到GPUImage
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);
        gpuImage.setFilter(filterGroup);

        // 获取滤镜处理后的图片
        resultBitmap = gpuImage.getBitmapWithFilterApplied();

        // The filtered RGB_565 result has no alpha, so it is drawn into an ARGB_8888 bitmap with
        // paint alpha set to the sampled center alpha; for example, 128 makes the whole result
        // about half transparent.
        if (srcAlpha != 0 && srcAlpha < 255) {  // 半透明位图：按原透明度重新绘制结果
            Bitmap readyBitmap = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas srcCanvas = new Canvas(readyBitmap);
            Paint paint = new Paint();
            paint.setAlpha(srcAlpha);
            srcCanvas.drawBitmap(resultBitmap, 0, 0, paint);
            resultBitmap = readyBitmap;
        }

        // An odd-width source wider than one pixel gives a result one column narrower, e.g. 101 px wide gives 100.
        if (srcBmp.getWidth() % 2 == 1 && resultBitmap.getWidth() > 1) {  // 若传入位图宽度为奇数则裁掉结果的最后一列
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth() - 1, resultBitmap.getHeight());
        }

        // 释放资源
        release();

        // 返回处理后的图片
        return resultBitmap;
    }


    /**
     * Same chain and settings as applyLowContrast except contrast 5.0 instead of 1.3;
     * QrCodeDecoder uses it on bitmaps where no finder patterns were found.
     */
    public Bitmap applyHighContrast(Bitmap oldBmp) {
        // 清空滤镜集合
        filters.clear();

        gpuImage.setImage(oldBmp);

        saturationFilter.setSaturation(0.0f);

        brightnessFilter.setBrightness(-0.03f);

        contrastFilter.setContrast(5.0f);

        sepiaFilter.setIntensity(0.03f);

        highlightShadowFilter.setHighlights(1.0f);
        highlightShadowFilter.setShadows(0.0f);

        sharpenFilter.setSharpness(0.25f);

        vibranceFilter.setShadows(-0.45f);
        vibranceFilter.setHighlights(0.0f);

        filters.add(saturationFilter);
        filters.add(brightnessFilter);
        filters.add(contrastFilter);
        filters.add(sepiaFilter);
        filters.add(highlightShadowFilter);
        filters.add(sharpenFilter);
        filters.add(vibranceFilter);

        // 应用滤镜群
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);

        // 应用滤镜到GPUImage
        gpuImage.setFilter(filterGroup);

        // 获取滤镜处理后的图片
        resultBitmap = gpuImage.getBitmapWithFilterApplied();

        // 返回处理后的图片
        return resultBitmap;

    }
}
