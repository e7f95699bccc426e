/*
 * Renders a mosaic element: its paths mark the covered area and a fill source is painted into that
 * area only. setElement chooses how the source is prepared: a plain colour needs nothing;
 * pixelate, blur and brush fills first load a background image and then build mFillBitmap on a
 * TaskExecutor thread; any other fill type loads a tile image into mTileBitmap. Each load callback
 * drops its result when the model's URL has changed since the request. draw skips non-colour
 * elements until one of the two bitmaps exists, then draws the paths and the fill inside one
 * layer.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.painter.core.blur.EasyBlur;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.graphics.GDPaint;
import com.ixsatix.painter.core.model.MosaicElementPath;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.mosaic.MosaicElementModel;
import com.ixsatix.painter.editor.util.GpuImageManager;

import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

/**
 * 马赛克渲染器
 */
public class MosaicRenderer extends ElementRenderer<MosaicElementModel> {
    /**
     * Reused by every draw call for the element bounds instead of allocating a new rectangle.
     */
    private final RectF mElementRectF = new RectF();
    /**
     * Written by the background tasks and read by draw; holds the pixelated, blurred or
     * brush-painted image.
     */
    private Bitmap mFillBitmap;
    /**
     * Set only by the tile-image load; draw checks it before mFillBitmap.
     */
    private Bitmap mTileBitmap;

    /**
     * mFillPaint and mStrokePaint draw the path coverage in white; mBitmapPaint then paints the
     * colour or image over that coverage.
     */
    private GDPaint mBitmapPaint, mFillPaint, mStrokePaint;

    public MosaicRenderer() {
        mBitmapPaint = new GDPaint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setDither(true);
        mBitmapPaint.setFilterBitmap(true);
        //创建SRC_IN图像渲染容器
        mBitmapPaint.setXfermode(5);

        //马赛克路径填充画笔
        mFillPaint = new GDPaint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(GDPaint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);

        //用于裁剪绘制路径的画笔
        mStrokePaint = new GDPaint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(GDPaint.Style.STROKE);
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setStrokeCap(GDPaint.Cap.ROUND);
        mStrokePaint.setStrokeJoin(GDPaint.Join.ROUND);
    }

    /**
     * Called before each new result is stored, so a bitmap from an earlier load is not drawn while
     * the new one is being prepared.
     */
    private void clearBitmap() {
        mFillBitmap = null;
        mTileBitmap = null;
    }

    /**
     * 创建高斯模糊bitmap
     *
     * @param scale <滤镜bitmap:原图bitmap>
     */
    private void createBlurEffectBitmap(Bitmap srcBitmap, float scale, ElementLoadListener listener) {
        TaskExecutor.getInstance().execute(() -> {
            // scale turns model units into background pixels, e.g. blur 10 with a 600-pixel bitmap
            // for a 300-wide element gives radius 20; the int cast drops any fraction.
            float radius = mElementModel.getBlur() * scale;
            mFillBitmap = EasyBlur.with(IxsatixApplication.getContext())
                    .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                    .bitmap(srcBitmap)
                    .scale(1)
                    .radius((int) radius)
                    .blur();
            // Success is reported from the worker thread, after mFillBitmap has been assigned.
            listener.onLoadSuccess();
        });
    }

    /**
     * 创建画笔bitmap
     *
     * @param brushUrl        画笔图片对应url
     * @param brushBitmap     画笔图片
     * @param bgBitmap        背景图片
     * @param scaleBrushWidth 画笔宽度（缩放之后的）
     * @param listener        创建结果回调
     */
    private void createBrushEffectBitmap(String brushUrl, Bitmap brushBitmap,
                                         Bitmap bgBitmap, float scaleBrushWidth,
                                         ElementLoadListener listener) {
        TaskExecutor.getInstance().execute(() -> {
            // If the brush URL changed while this task waited, the task ends without drawing and
            // without calling the listener.
            if (!TextUtils.equals(mElementModel.getUrl(), brushUrl)) {
                return;
            }
            int width = (int) getElementWidth();
            int height = (int) getElementHeight();
            Bitmap fillBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            CanvasWrapper canvasWrapper = new CanvasWrapper(new Canvas(fillBitmap));
            //将画布区域划分为正方格，正方形的边长取的是画笔宽度的一半
            float radius = scaleBrushWidth / 2;
            // Example: a 100-pixel width with a 40-pixel brush gives 20-pixel cells and
            // ceil(100/20) = 5 columns, with stamp centres at 20, 40, 60, 80 and 100.
            int columnCount = (int) Math.ceil(width * 1.0f / radius);
            int rowCount = (int) Math.ceil(height * 1.0f / radius);
            //背景图与画布的宽度比例
            float ratioX = bgBitmap.getWidth() * 1.0f / width;
            GDPaint colorPaint = new GDPaint();
            //颜色渲染容器
            colorPaint.setXfermode(5);
            Random random = new Random();
            //根据正方格的中心点坐标每一个笔刷
            RectF rectF = new RectF();
            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < columnCount; column++) {
                    //中心点画布坐标
                    float cx = (column + 1) * radius;
                    float cy = (row + 1) * radius;
                    //笔刷中心像素点坐标
                    int brushDestX = (int) (cx * ratioX);
                    int brushDestY = (int) (cy * ratioX);
                    //获取对应像素点上的颜色值
                    int pixel = getPixelFromBitmap(bgBitmap, brushDestX, brushDestY);
                    //背景中对应色值不为透明色时，在中心点位置绘制一个笔刷
                    if (pixel != Color.TRANSPARENT) {
                        // Each stamp is moved to its cell centre and given a random rotation of 0
                        // to 359 degrees, so the square is drawn around the origin.
                        canvasWrapper.getDelegate().save();
                        canvasWrapper.getDelegate().translate(cx, cy);
                        canvasWrapper.getDelegate().rotate(random.nextInt(360));
                        rectF.set(-radius, -radius, radius, radius);
                        // The layer isolates one stamp: the brush image is drawn, then the colour
                        // rectangle is blended onto it so the sampled colour takes the brush's
                        // shape without altering earlier stamps.
                        int saveCount = canvasWrapper.getDelegate().saveLayer(
                                rectF.left, rectF.top, rectF.right, rectF.bottom);
                        //绘制图片背景
                        canvasWrapper.getDelegate().drawBitmap(brushBitmap, null, rectF, null);
                        //设置颜色
                        colorPaint.setColor(pixel);
                        //设置混合透明度
                        colorPaint.setAlpha((int) (255.0f * (0.8f + random.nextFloat() * 0.2f)));
                        //绘制颜色
                        canvasWrapper.getDelegate().drawRect(rectF, colorPaint);
                        // The layer must be merged before restore undoes the translate and rotate.
                        // The alpha set above runs from 204 up to 254, because 255 is multiplied
                        // by a factor from 0.8 up to but not including 1.0.
                        canvasWrapper.getDelegate().restoreToCount(saveCount);
                        canvasWrapper.getDelegate().restore();
                    }
                }
            }

            // Assigned only after every stamp is drawn, so draw never reads a half-painted bitmap
            // from this task.
            mFillBitmap = fillBitmap;
            listener.onLoadSuccess();
        });
    }

    /**
     * 在异步线程中生成像素化bitmap
     *
     * @param scale <滤镜bitmap:原图bitmap>
     */
    private void createPixelEffectBitmap(Bitmap srcBitmap, float scale, ElementLoadListener listener) {
        TaskExecutor.getInstance().execute(() -> {
            GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
            // The pixel block size is the tile width in background pixels, e.g. tile 12 at scale 2
            // gives 24-pixel blocks.
            filter.setPixel(mElementModel.getTileWidth() * scale);
            try {
                mFillBitmap = GpuImageManager.getInstance().process(srcBitmap, filter);
                listener.onLoadSuccess();
            } catch (Exception e) {
                e.printStackTrace();
                listener.onLoadFail(new DataException(2203,
                        "马赛克像素化bitmap创建失败"));
            }
        });
    }

    /**
     * 绘制马赛克路径
     */
    private void drawPaths(CanvasWrapper canvasWrapper, MosaicElementModel model) {
        // Paths are kept in model units; they are scaled to the editing view and used unscaled for
        // generated output.
        float globalScale = mIsGenerate ? 1f : model.getGlobalScale();
        for (MosaicElementPath path : model.getPaths()) {
            boolean isBrushType = path.isBrushType();
            if (isBrushType) {
                // The stroke paint is shared, so its width is set again for every brush path; all
                // other paths are filled.
                mStrokePaint.setStrokeWidth(path.getStrokeWidth() * globalScale);
            }
            canvasWrapper.getDelegate().drawPath(path.getTransformPath(globalScale),
                    isBrushType ? mStrokePaint : mFillPaint);
        }
    }

    /**
     * 根据坐标从bitmap上获取对应的颜色值
     */
    private int getPixelFromBitmap(Bitmap bitmap, int pixelX, int pixelY) {
        // Coordinates outside the bitmap read as transparent, so stamps beyond its edge are
        // skipped instead of passing an out-of-range point to getPixel.
        if (pixelX < 0 || pixelX >= bitmap.getWidth() || pixelY < 0 || pixelY >= bitmap.getHeight()) {
            return Color.TRANSPARENT;
        }
        return bitmap.getPixel(pixelX, pixelY);
    }

    /**
     * 获取经过滤镜处理的背景图Bitmap
     */
    private void loadBackgroundImage(boolean isGenerate, MosaicElementModel element,
                                     ElementLoadListener listener) {
        float globalScale = isGenerate ? 1f : element.getGlobalScale();
        // The background is requested at the element's on-screen size while editing and at model
        // size when generating.
        float width = element.getWidth() * globalScale;
        float height = element.getHeight() * globalScale;
        String backgroundUrl = element.getBackgroundUrl();
        EditorManager.getInstance()
                .getConfig()
                .loadBitmap(backgroundUrl, element.getFilter(), width, height, new BitmapCallback() {
                    @Override
                    public void onFailure() {
                        // A callback for an outdated background URL is ignored and never reaches
                        // the listener.
                        if (!TextUtils.equals(element.getBackgroundUrl(), backgroundUrl)) {
                            return;
                        }
                        clearBitmap();
                        listener.onLoadFail(new DataException(2203,
                                "马赛克背景bitmap加载失败"));
                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (!TextUtils.equals(element.getBackgroundUrl(), backgroundUrl)) {
                            return;
                        }
                        clearBitmap();
                        // scale is measured against the unscaled model width, e.g. a 450-pixel
                        // bitmap for a 300-wide element gives 1.5, whatever size was requested.
                        float scale = bitmap.getWidth() * 1.0f / element.getWidth();
                        if (element.getFillType() == MosaicElementModel.FillType.PIXEL) {
                            //像素化效果
                            createPixelEffectBitmap(bitmap, scale, listener);
                        } else if (element.getFillType() == MosaicElementModel.FillType.BLUR) {
                            //模糊效果
                            createBlurEffectBitmap(bitmap, scale, listener);
                        } else if (element.getFillType() == MosaicElementModel.FillType.BRUSH) {
                            //加载画笔图片
                            loadBrushImage(isGenerate, element, bitmap, listener);
                        }
                    }
                });
    }

    /**
     * 加载画笔图片
     */
    private void loadBrushImage(boolean isGenerate, MosaicElementModel element, Bitmap bgBitmap,
                                ElementLoadListener listener) {
        // The brush width is the pixel size of 44dp divided by the global scale when generating,
        // and left undivided while editing.
        float globalScale = isGenerate ? element.getGlobalScale() : 1f;
        float paintWidth = DensityUtils.dip2px(IxsatixApplication.getContext(), 44.0F) / globalScale;
        String brushUrl = element.getUrl();
        EditorManager.getInstance()
                .getConfig()
                .loadFilteredSized(brushUrl, element.getFilter(), paintWidth, paintWidth, new BitmapCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (!TextUtils.equals(element.getUrl(), brushUrl)) {
                            return;
                        }
                        clearBitmap();
                        // The brush bitmap, the background loaded earlier and the brush width go
                        // to the background task that paints the fill.
                        createBrushEffectBitmap(brushUrl, bitmap, bgBitmap, paintWidth, listener);
                    }

                    @Override
                    public void onFailure() {
                        if (!TextUtils.equals(element.getUrl(), brushUrl)) {
                            return;
                        }
                        clearBitmap();
                        listener.onLoadFail(new DataException(2203,
                                "马赛克画笔bitmap加载失败"));
                    }
                });
    }

    /**
     * 获取平铺图片
     */
    private void loadTileImage(boolean isGenerate, MosaicElementModel element, ElementLoadListener listener) {
        float globalScale = isGenerate ? 1f : element.getGlobalScale();
        // The tile size follows the same rule as the background: scaled by the global scale while
        // editing, model size when generating.
        float widthAfterFilter = element.getTileWidth() * globalScale;
        float heightAfterFilter = element.getTileHeight() * globalScale;
        String url = element.getUrl();
        //加载完图片之后，平铺模式使用该图片作为背景图渲染
        EditorManager.getInstance()
                .getConfig()
                .loadBitmap(url, element.getFilter(),
                        widthAfterFilter, heightAfterFilter, new BitmapCallback() {
                            @Override
                            public void onFailure() {
                                if (!TextUtils.equals(element.getUrl(), url)) {
                                    return;
                                }
                                clearBitmap();
                                listener.onLoadFail(new DataException(2203,
                                        "马赛克平铺图片加载失败"));
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                if (!TextUtils.equals(element.getUrl(), url)) {
                                    return;
                                }
                                clearBitmap();
                                // The tile bitmap is kept as loaded; draw repeats it from the
                                // element's origin.
                                mTileBitmap = bitmap;
                                listener.onLoadSuccess();
                            }
                        });
    }

    @Override
    public void draw(CanvasWrapper canvasWrapper) {
        MosaicElementModel model = mElementModel;
        if (model.isEmpty()) {
            return;
        }

        // A non-colour fill whose bitmap is still loading, or failed to load, draws nothing.
        if (model.getFillType() != MosaicElementModel.FillType.COLOR && mTileBitmap == null &&
                mFillBitmap == null) {
            return;
        }
        //保存当前状态，防止影响其余元素的绘制
        int saveCount = canvasWrapper.getDelegate().saveLayer(0, 0, getElementWidth(), getElementHeight());
        // The paths must come first: the fill drawn after them keeps only the pixels they covered.
        drawPaths(canvasWrapper, model);
        mElementRectF.set(0, 0, getElementWidth(), getElementHeight());
        if (model.getFillType() == MosaicElementModel.FillType.COLOR) {
            //纯色模式，直接绘制填充路径
            mBitmapPaint.setShader(null);
            mBitmapPaint.setColor(ColorUtils.parseColor(model.getColor()));
            canvasWrapper.getDelegate().drawRect(mElementRectF, mBitmapPaint);
        } else if (mTileBitmap != null) {
            //平铺模式
            BitmapShader bitmapShader = new BitmapShader(mTileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            mBitmapPaint.setShader(bitmapShader);
            canvasWrapper.getDelegate().drawRect(0, 0, getElementWidth(), getElementHeight(), mBitmapPaint);
        } else if (mFillBitmap != null) {
            //图片类型
            canvasWrapper.getDelegate().drawBitmap(mFillBitmap, null, mElementRectF, mBitmapPaint);
        }
        //恢复当前状态
        canvasWrapper.getDelegate().restoreToCount(saveCount);
    }

    @Override
    public void setElement(boolean isGenerate, MosaicElementModel model, ElementLoadListener listener) {
        super.setElement(isGenerate, model, listener);
        // Colour fills report success at once; every other fill type reports later, from a load
        // callback or a worker thread.
        if (model.getFillType() == MosaicElementModel.FillType.COLOR) {
            //纯色填充，直接返回成功
            listener.onLoadSuccess();
        } else if (model.getFillType() == MosaicElementModel.FillType.PIXEL ||
                model.getFillType() == MosaicElementModel.FillType.BLUR ||
                model.getFillType() == MosaicElementModel.FillType.BRUSH) {
            //像素化、模糊、画笔效果需要先加载背景图
            loadBackgroundImage(isGenerate, model, listener);
        } else {
            //图片-平铺
            loadTileImage(isGenerate, model, listener);
        }
    }
}
