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
import jp.co.cyberagent.android.gpuimage.a_2;
import jp.co.cyberagent.android.gpuimage.d;
import jp.co.cyberagent.android.gpuimage.e;
import jp.co.cyberagent.android.gpuimage.h;
import jp.co.cyberagent.android.gpuimage.i;
import jp.co.cyberagent.android.gpuimage.j;
import jp.co.cyberagent.android.gpuimage.m;
import jp.co.cyberagent.android.gpuimage.p;
import jp.co.cyberagent.android.gpuimage.q;
import jp.co.cyberagent.android.gpuimage.v;

/**
 * Holds one GPUImage and reusable filter objects. Each call clears the shared filter list and
 * rebuilds it, so calls on one object must not overlap.
 */
public class ImageFilterUtil {
    ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
    private static ImageFilterUtil instance;
    private final Context context;
    private final GPUImage gpuImage;
    Bitmap resultBitmap;
    //饱和度
    GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(1.f);
    //亮度
    GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter(0.0f);
    //对比度
    d contrastFilter = new d(0.0f);
    //曝光
    e exposureFilter = new e(0.0f);
    //白平衡
    j whiteBalanceFilter = new j(0.0f, 0.0f);
    //暗角
    GPUImageVignetteFilter vignetteFilter =
            new GPUImageVignetteFilter(
                    new PointF(), new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 0.0f);
    //锐度
    v sharpenFilter = new v(0.0f, 0.0f);
    //灰度
    m grayscaleFilter = new m();
    //伽马
    q gammaFilter = new q(0.0f);
    //阴影和高光
    i highlightShadowFilter = new i(0.0f, 0.0f);
    //高斯模糊
    h gaussianBlurFilter = new h(0.0f);
    //透明度
    a_2 opacityFilter = new a_2(0.0f);
    //怀旧
    p sepiaFilter = new p(0.0f);
    //色调
    GPUImageHueFilter hueRotateFilter = new GPUImageHueFilter(90.0f);


    public ImageFilterUtil(Context context) {
        this.context = context;
        gpuImage = new GPUImage(context);
    }

    /**
     * Keeps the context of the first caller. Later contexts are ignored until releaseFilters
     * clears the field.
     */
    public static synchronized ImageFilterUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFilterUtil(context);
        }
        return instance;
    }

    /**
     * Applies a fixed preset: the seven filters added below, with set values. Unlike
     * applyElementFilter, this method is not synchronized.
     */
    public Bitmap applyFilters(Bitmap bitmap) {
        //清除之前持有的对象
        filters.clear();
        //给gpuImage 对象传入bitmap
        gpuImage.a(bitmap);
        // *****添加子滤镜*****
        saturationFilter.a(0.0f);
        brightnessFilter.a(-0.03f);
        contrastFilter.a(1.3f);
        exposureFilter.a(0.03f);
        whiteBalanceFilter.a(1.0f);
        whiteBalanceFilter.b(0.0f);
        gammaFilter.a(0.25f);
        highlightShadowFilter.b(-0.45f);
        highlightShadowFilter.a(0.0f);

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
        gpuImage.a(filterGroup);

        resultBitmap = gpuImage.c();
        return resultBitmap;
    }

    /**
     * Clears the static instance, so the next getInstance builds a new object. Callers still
     * holding this one keep their reference after these calls.
     */
    private void releaseFilters() {

        if (instance != null) {
            instance = null;
        }
        if (filters != null) {
            filters.clear();
        }
        if (gpuImage != null) {
            gpuImage.b();
        }
        if (saturationFilter != null) {
            saturationFilter.d();
        }
        if (brightnessFilter != null) {
            brightnessFilter.d();
        }
        if (contrastFilter != null) {
            contrastFilter.d();
        }
        if (exposureFilter != null) {
            exposureFilter.d();
        }
        if (whiteBalanceFilter != null) {
            whiteBalanceFilter.d();
        }
        if (vignetteFilter != null) {
            vignetteFilter.d();
        }
        if (sharpenFilter != null) {
            sharpenFilter.d();
        }
        if (gammaFilter != null) {
            gammaFilter.d();
        }
        if (highlightShadowFilter != null) {
            highlightShadowFilter.d();
        }
        if (gaussianBlurFilter != null) {
            gaussianBlurFilter.d();
        }
        if (opacityFilter != null) {
            opacityFilter.d();
        }
        if (sepiaFilter != null) {
            sepiaFilter.d();
        }
        if (hueRotateFilter != null) {
            hueRotateFilter.d();
        }
    }

    /**
     * A non-zero blur returns a blur of the original bitmap and drops the hue, saturation and
     * brightness result. The radius is truncated, e.g. 2.7 becomes 2. Because 0 is passed below,
     * the GPU blur step is never used from here.
     */
    public synchronized Bitmap applyElementFilter(Bitmap originBitmap, ElementFilter elementFilter) {
        Bitmap tmpBitmap =
                applyElementFilter(
                        originBitmap, elementFilter.hueRotate, elementFilter.saturate, elementFilter.brightness, 0);
        if (!FloatUtils.isAlmostEqual(elementFilter.gaussianBlur, 0)) {
            return ImageUtils.fastBlur(originBitmap, (int) elementFilter.gaussianBlur, false);
        }
        return tmpBitmap;
    }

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
        // Transparency is judged from the centre pixel only. Fully transparent or fully opaque
        // images are filtered as they are.
        int alpha = Color.alpha(originBitmap.getPixel(originBitmap.getWidth() / 2, originBitmap.getHeight() / 2));
        if (alpha == 0 || alpha == 0xFF) {
            upScaleImage = originBitmap;
        } else {
            upScaleImage =
                    Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(upScaleImage);
            // Compares with the pixel at (1,1), or (0,0) for one-pixel sides. If its alpha
            // differs, the base is filled white before the image is drawn.
            int alpha2 = Color.alpha(originBitmap.getPixel(originBitmap.getWidth() > 1 ? 1 : 0, originBitmap.getHeight() > 1 ? 1 : 0));
            if (alpha != alpha2) {
                canvas.drawColor(0xFFFFFFFF);
            }
            Paint paint = new Paint();
            paint.setAlpha(0xFF);
            canvas.drawBitmap(originBitmap, 0, 0, paint);
        }
        gpuImage.a(upScaleImage);
        // *****添加子滤镜*****
        //色相
        if (hueRotate != 0) {
            hueRotateFilter.a(hueRotate);
            filters.add(hueRotateFilter);
        }
        //饱和度
        if (saturate != 0) {
            // Maps the offset to a factor: -100 gives 0, 50 gives 1.5. A value of 0 skips the
            // filter.
            saturationFilter.a((100.f + saturate) / 100.f);
            filters.add(saturationFilter);
        }
        //亮度
        if (brightness != 0) {
            // Converts percent to a fraction, e.g. 30 becomes 0.3.
            brightnessFilter.a(brightness / 100);
            filters.add(brightnessFilter);
        }
        //高斯模糊
        if (gaussianBlur > 0) {
            gaussianBlurFilter.a(gaussianBlur);
            filters.add(gaussianBlurFilter);
        }

        // With all values zero, the input bitmap itself is returned and releaseFilters is not
        // called.
        if (filters.size() == 0) {
            return originBitmap;
        }

        // *****添加完子滤镜后，将其添加到FilterGroup中*****
        //声明FilterGroup对象
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);
        //传入该Group
        gpuImage.a(filterGroup);


        resultBitmap = gpuImage.c();

        if (alpha == 0 || alpha == 0xFF) {
            //do noting
        } else {
            Bitmap bgBitmap =
                    Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bgBitmap);
            Paint paint = new Paint();
            // Restores the centre pixel's alpha uniformly. For example, 128 draws the result at
            // about half opacity.
            paint.setAlpha(alpha);
            canvas.drawBitmap(resultBitmap, 0, 0, paint);
            resultBitmap = bgBitmap;
        }

        //奇数宽度时裁掉最后一列
        if (originBitmap.getWidth() %2 == 1) {
            // A width of 101 becomes 100. The test uses the source width, not the filtered one.
            resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth() - 1, resultBitmap.getHeight());
        }

        // After this the static instance is cleared, so the next getInstance creates a new object.
        releaseFilters();
        return resultBitmap;
    }

}
