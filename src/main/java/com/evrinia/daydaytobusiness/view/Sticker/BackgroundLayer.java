/*
 * Loads one background bitmap for a sticker, draws it stretched into a rectangle mapped through
 * the owner's matrix, and tints it through the owner's shared paint. A bitmap is looked up first
 * in the owner's in-memory cache, then in the local database, and last fetched asynchronously
 * through ImageLoader, whose result is stored in both. Each completed load or colour change ends
 * by asking the owner to repaint the last drawn bounds.
 */
package com.evrinia.daydaytobusiness.view.Sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

public class BackgroundLayer {
    /**
     * Screen-space rectangle of the last draw, reused as the dirty area for repaints; it stays
     * empty until the first draw.
     */
    private RectF bounds = new RectF();
    private StickerContent2 owner;
    private Bitmap bitmap;
    /**
     * Zero means this layer applies no tint.
     */
    private int filterColor;

    public BackgroundLayer(StickerContent2 stickerContent, WaterMarkContentModel.Layout layout) {
        owner = stickerContent;
        loadBackground(layout.bgImage);
    }

    protected void invalidateBounds() {
        owner.invalidateRect(bounds);
    }

    public void drawBackground(Canvas canvas, WaterMarkContentModel.Layout layout) {
        // Nothing is drawn until a load has completed.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix matrix = owner.getMatrix();
        RectF bgRect = owner.parseRect(layout.bgFrame);
        // bgFrame is "left,top,width,height" in model units; e.g. "10,20,100,50" at scale 2 with
        // no offset maps to 20,40 to 220,140.
        matrix.mapRect(bounds, bgRect);
        Paint paint = owner.getPaint();
        // The paint is shared with the owner, so its alpha and any colour filter apply here too.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    protected void loadBackground(final String path) {
        if (owner.getCachedBitmap(path) != null) {
            bitmap = owner.getCachedBitmap(path);
            applyColorFilter();
            return;
        }
        DataImageResource dir = DbHelper.loadDataImageResource(IxsatixApplication.getContext(), path);
        if (dir != null && dir.image != null) {
            owner.cacheBitmap(path, dir.image);
            bitmap = dir.image;
            applyColorFilter();
        }
        else {
            // On a miss in both caches the bitmap arrives later in the callback; a failed load
            // leaves the previous bitmap in place.
            ImageLoader.getInstance().load(path, new LoadCallback<Bitmap>() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onSuccess(Bitmap bmp, boolean isGif) {
                    // Persisting here lets the next load of the same path be served from the
                    // database.
                    DataImageResource dir = DataImageResource.getInstance(path, bmp);
                    dir.save(IxsatixApplication.getContext());
                    owner.cacheBitmap(path, bmp);
                    bitmap = bmp;
                    applyColorFilter();
                }
            });
        }
    }

    protected void setFilterColor(int filterColor) {
        this.filterColor = filterColor;
        applyColorFilter();
    }


    private void applyColorFilter() {
        // With a zero colour the paint's existing filter is left as it is; the owner clears it.
        if (filterColor != 0 && bitmap != null) {
            if (!bitmap.isMutable()) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            Paint paint = owner.getPaint();
            // SRC_IN keeps the bitmap's alpha and replaces its colour with filterColor, turning
            // the background into a solid-coloured silhouette.
            ColorFilter colorFilter = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
            paint.setColorFilter(colorFilter);
        }
        invalidateBounds();
    }

}
