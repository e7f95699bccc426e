/*
 * Draws one fixed template image, or a solid color block when the resource has no image, inside
 * the element's content rectangle, both on screen and in exported output. The constructor marks
 * the element as a logo and then calls loadBackground, which picks a source. An empty image name
 * gives a fill paint; a ".gif" name uses the first frame of a cached file; any other name tries
 * the database cache and then an asynchronous ImageLoader request. Every bitmap source goes
 * through applyOpacityAndFilter, which sets fixedBitmap and fixedBitmapRect. draw and exportImage
 * then map that bitmap into place with computeControlMatrix. A logo draws nothing while
 * isRemoveLogo is set, and only a logo that is shown accepts touches.
 */
package com.ixsatix.module.tools.base.photo.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.HashUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.module.tools.base.photo.template.base.TemElement;
import com.ixsatix.module.tools.base.photo.util.ImageFilterProcessor;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.util.gifmaker.GifDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TemFixedElement extends TemElement {
    private Paint backgroundPaint;
    private Rect fixedBitmapRect;
    public boolean isLogo;
    private boolean isRemoveLogo;
    /**
     * Created lazily, only for ".gif" sources, and exposed through getGifDecoder.
     */
    private GifDecoder mGifDecoder;
    /**
     * Turns on bitmap filtering and is set on the canvas before the scaled bitmap is drawn.
     */
    private PaintFlagsDrawFilter mPaintFliter;
    private Bitmap fixedBitmap;
    private TemplateDetailsResource.Fixedelement fixedElementRes;

    /**
     * One shared instance: computeControlMatrix resets and returns it on every call, so a caller
     * must not keep it across calls.
     */
    private Matrix mControlMatrix = new Matrix();

    public TemFixedElement(TemplateEditView parentView, float downX, float downY, TemplateDetailsResource.Element elementRes, boolean isRemoveLogo, int index) {
        super(parentView, downX, downY, elementRes, index);
        paint.setDither(true);
        mPaintFliter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

        this.fixedElementRes = (TemplateDetailsResource.Fixedelement) elementRes;
        this.isRemoveLogo = isRemoveLogo;
        // An element counts as a logo when is_logo is 1 or when its image name contains
        // "ttxs_sign".
        if (this.fixedElementRes.is_logo == 1) {
            isLogo = true;
        } else if (this.fixedElementRes.background_image != null && this.fixedElementRes.background_image.contains("ttxs_sign")) {
            isLogo = true;
        }
        // Runs last because it reads fixedElementRes and may already set fixedBitmap here.
        loadBackground();
    }

    // 把固定图缩放并平移到目标区域
    private Matrix computeControlMatrix(RectF destRect) {
        // Order matters: the default matrix comes first, then a uniform scale, then a translate to
        // the destination corner. Example: a bitmap 200 wide and a destination 100 wide at (50,30)
        // give scale 0.5 and place the origin at (50,30).
        mControlMatrix.reset();
        mControlMatrix.postConcat(getDefaultMatrix());
        // The scale comes from the widths only, so the height is scaled by the same factor.
        // fixedBitmapRect must already be set by applyOpacityAndFilter.
        float cScale = destRect.width() / fixedBitmapRect.width();
        mControlMatrix.postScale(cScale, cScale);
        mControlMatrix.postTranslate(destRect.left, destRect.top);
        return mControlMatrix;
    }

    private void loadBackground() {
        // With no image, the element is a filled rectangle in background_color, normalized before
        // parsing.
        if (StringUtils.isEmpty(this.fixedElementRes.background_image)) {
            backgroundPaint = new Paint();
            backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(Color.parseColor(ColorUtils.normalizeHexColor(this.fixedElementRes.background_color)));
        } else {
            if (this.fixedElementRes.background_image.endsWith(".gif")) {
                if (mGifDecoder == null) {
                    mGifDecoder = new GifDecoder();
                }
                // The cache file name is the MD5 of the URL. If the file is missing, neither a
                // bitmap nor a paint is set, so the element draws nothing.
                String fileName = HashUtils.md5Decimal(this.fixedElementRes.background_image);
                String imagePath = AppConfig.getInstance().imageCacheDir + fileName + ".gif";
                File file = new File(imagePath);
                if (file.exists()) {
                    FileInputStream fin = null;
                    try {
                        fin = new FileInputStream(new File(imagePath));
                        mGifDecoder.read(IoUtils.readBytes(fin));
                        // Only frame 0 is kept, as a still bitmap.
                        mGifDecoder.selectFrame(0);
                        applyOpacityAndFilter(mGifDecoder.getCurrentFrame());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        IoUtils.closeAndLog(fin);
                    }
                }
            } else {
                // The database cache is tried first. On a hit, the bitmap is filtered, the
                // resource is cleared and the network load is skipped.
                DataImageResource dataImageResource = DbHelper.loadDataImageResource(this.parentView.getContext(), this.fixedElementRes.background_image);
                if (dataImageResource != null) {
                    Bitmap originBitmap = dataImageResource.getImage();
                    if (originBitmap != null) {
                        applyOpacityAndFilter(originBitmap);
                        dataImageResource.clear();
                        return;
                    }

                    // The resource is cleared even when it has no image, and the code then falls
                    // through to the loader.
                    dataImageResource.clear();
                }

                final String imageUrl = this.fixedElementRes.background_image;

                // Asynchronous: the callback sets fixedBitmap later, and postInvalidate redraws.
                // onError does nothing, so the element stays blank.
                ImageLoader.getInstance().loadImage(imageUrl, new LoadCallback() {
                    public void onImageLoaded(Bitmap loadedImage, boolean isGif) {
                        applyOpacityAndFilter(loadedImage);
                        // The loaded bitmap is saved to the database so that the next construction
                        // finds it in the cache.
                        DataImageResource.getInstance(imageUrl, loadedImage)
                                .save(parentView.getContext());
                    }

                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onSuccess(Object result, boolean isGif) {
                        // The result is cast to Bitmap and handled like onImageLoaded.
                        onImageLoaded((Bitmap) result, isGif);
                    }
                });
            }
        }
    }

    private void applyOpacityAndFilter(Bitmap originBitmap) {
        // A null or recycled input is ignored and leaves the current state unchanged.
        if (originBitmap != null && !originBitmap.isRecycled()) {
            Bitmap opacityBitmap = originBitmap;
            // Only an opacity in [0,1) changes alpha; 1 or any value outside that range keeps the
            // bitmap as it is.
            if (this.fixedElementRes.opacity >= 0 && this.fixedElementRes.opacity < 1) {
                opacityBitmap = ImageUtils.setBitmapAlpha(opacityBitmap, this.fixedElementRes.opacity);
            }
            TemplateDetailsResource.Filter filter = this.fixedElementRes.filter;
            fixedBitmap = ImageFilterProcessor.getInstance(parentView.getContext()).applyElementFilter(opacityBitmap
                    , filter.hueRotate, filter.saturate, filter.brightness, filter.gaussianBlur);

            // Measured on the filtered bitmap, because this rectangle is the scale reference for
            // computeControlMatrix.
            fixedBitmapRect = new Rect(0, 0, fixedBitmap.getWidth(), fixedBitmap.getHeight());

            postInvalidate();
        }

    }

    @Override
    public void clear() {
        super.clear();
        // The bitmap owned here is recycled. With the paint and rectangle also nulled, a later
        // draw paints nothing.
        if (null != fixedBitmap) {
            fixedBitmap.recycle();
            fixedBitmap = null;
        }
        backgroundPaint = null;
        fixedBitmapRect = null;
    }

    @Override
    protected void onClick() {
        parentView.clearTextHints();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // A hidden logo skips only its own painting; super.draw still runs.
        if (isLogo && isRemoveLogo) {
            return;
        }
        // An image is preferred over the color fill.
        if (null != fixedBitmap && !fixedBitmap.isRecycled()) {
            canvas.setDrawFilter(mPaintFliter);
            canvas.drawBitmap(fixedBitmap, computeControlMatrix(mContentByMatrix), paint);
        } else if (backgroundPaint != null) {
            canvas.drawRect(mContentByMatrix, backgroundPaint);
        }
    }

    @Override
    public void exportImage(Canvas canvas) {
        super.exportImage(canvas);
        if (isLogo && isRemoveLogo) {
            return;
        }
        // The export target rectangle is computed for the export canvas, not taken from the
        // on-screen rectangle.
        RectF rectF = calculationExportImageDrawRect(canvas);
        if (fixedBitmap != null) {
            canvas.save();
            // setMatrix replaces the canvas matrix rather than adding to it; save and restore put
            // the previous one back.
            canvas.setMatrix(computeControlMatrix(rectF));
            canvas.drawBitmap(fixedBitmap, 0, 0, paint);
            canvas.restore();
        } else if (backgroundPaint != null) {
            canvas.drawRect(rectF, backgroundPaint);
        }
    }

    public GifDecoder getGifDecoder() {
        return mGifDecoder;
    }

    @Override
    public boolean isTouch(float x, float y) {
        // Only a logo that is shown can be hit; non-logo elements always return false here.
        if (isLogo && !isRemoveLogo) {
            if (mContentByMatrix.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns the bitmap without redrawing and without updating fixedBitmapRect.
     */
    public void setFixedBitmapAndWithoutInvalidate(Bitmap fixedBitmap) {
        this.fixedBitmap = fixedBitmap;
    }

    public void setRemoveLogo(boolean isRemoveLogo) {
        this.isRemoveLogo = isRemoveLogo;
        // Redraws so that the logo appears or disappears at once.
        postInvalidate();
    }
}
