/*
 * Holds one logo bitmap for a sticker and draws it into the layout's logo frame, mapped through
 * the parent's matrix. The bitmap comes from the local image store when present, otherwise from a
 * network load that also saves it to that store. In either case setBitmap stores it and asks the
 * parent to redraw the last drawn area. Drawing can round the corners and add a border, and it
 * copies the parent paint's alpha.
 */
package com.evrinia.daydaytobusiness.view.Sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.BitmapUtils;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.foundations.sdk.log.Logger;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

/**
 * @description logo
 */
public class StickerLogo {
    /**
     * Screen-space area of the last draw; it stays empty until draw first runs and is the area
     * invalidateBounds asks the parent to redraw.
     */
    private RectF bounds = new RectF();
    private StickerContent2 parent;
    private Paint paint;
    private WaterMarkContentModel.Logo logo;
    private Bitmap logoBitmap;
    /**
     * Recorded by setBitmap from its caller; loadLogo always sets it to true.
     */
    private boolean fromCache = true;

    public StickerLogo(StickerContent2 parent, WaterMarkContentModel.Logo logo) {
        this.parent = parent;
        this.logo = logo;
        initPaint();
        loadLogo(logo);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Hands out the bitmap only when a new one is asked for and it was set with fromCache false;
     * otherwise returns null.
     */
    public Bitmap getBitmap(boolean newBitmap) {
        return newBitmap && !fromCache ? logoBitmap : null;
    }

    protected void invalidateBounds() {
        parent.invalidateRect(bounds);
    }

    public void setBitmap(Bitmap bitmap, boolean fromCache) {
        this.logoBitmap = bitmap;
        this.fromCache = fromCache;
        invalidateBounds();
    }

    public void draw(Canvas canvas, WaterMarkContentModel.Layout layout) {
        if (logoBitmap == null) return;
        final RectF frame = parent.parseRect(layout.logoFrame);
        int color = 0;
        // A border color that cannot be parsed is logged and leaves color at 0, fully transparent.
        try {
            color = Color.parseColor(ColorUtils.normalizeHexColor(logo.borderColor));
        } catch (Exception e) {
            Logger.error("StickerLogo", "draw - logo.borderColor 色值格式错误");
        }
        Bitmap bitmap = this.logoBitmap;
        if (logo.cornerRadius > 0 && logo.cornerRadius > 0) {
            // A corner radius of exactly 0.5 means half the bitmap's shorter side, giving fully
            // rounded ends; any other value is scaled by the parent's scale, as the border width
            // is.
            bitmap = BitmapUtils.roundCorner(bitmap, (logo.cornerRadius == 0.5 ? Math.min(logoBitmap.getWidth(), logoBitmap.getHeight()) / 2 : logo.cornerRadius) * parent.getScale(), logo.borderWidth * parent.getScale(), color);
        }
        // Mapping into bounds keeps the invalidation area in step with where the logo is actually
        // drawn.
        parent.getMatrix().mapRect(bounds, frame);
        paint.setAlpha(parent.getPaint().getAlpha());
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    protected void loadLogo(WaterMarkContentModel.Logo logo) {
        final String url = logo.logoDefault;
        DataImageResource imageResource = DbHelper.loadDataImageResource(IxsatixApplication.getContext(), url);
        if (imageResource != null && imageResource.image != null) {
            setBitmap(imageResource.image, true);
        } else if (StringUtils.isNotEmpty(url)) {
            // The load may complete later, and until the callback sets a bitmap, draw returns
            // without drawing.
            ImageLoader.getInstance().loadBitmap(url, new LoadCallback() {
                public void onBitmapLoaded(Bitmap bitmap, boolean freeCache) {
                    setBitmap(bitmap, true);
                    DataImageResource tmpDataImageResource = DataImageResource.getInstance(url, bitmap);
                    tmpDataImageResource.save(IxsatixApplication.getContext());
                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onSuccess(Object result, boolean isInstant) {
                    // Forwards the result to onBitmapLoaded, which stores it, triggers a redraw
                    // and saves it to the local store.
                    onBitmapLoaded((Bitmap) result, isInstant);
                }
            });
        }
    }
}
