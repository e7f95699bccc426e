/*
 * Base class for the watermark stickers hosted by StickerParentView. Subclass constructors set the
 * model, layout index, bounds and layers. The parent view then calls measure once to build matrix,
 * scale and displayRect, and calls draw on each paint. The class shares one lazily built Paint and
 * a bitmap cache keyed by path with its background, text and logo layers. Colour, contact, logo
 * and alpha choices become layer updates followed by a repaint of displayRect.
 */
package com.evrinia.daydaytobusiness.view.Sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.core.TextUtil;
import com.evrinia.daydaytobusiness.modle.Contacts;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class StickerContent2 {
    /**
     * Model-space extent of the sticker before the matrix is applied.
     */
    protected RectF bounds;
    /**
     * On-screen extent set by measure; while it is null, refresh does nothing.
     */
    protected RectF displayRect;
    protected WaterMarkContentModel model;
    /**
     * Index into model.layout of the layout being drawn; applying contacts can switch it.
     */
    protected int layoutIndex;
    protected boolean logoChosen;
    protected float scale = 1f;
    protected Matrix matrix;
    protected BackgroundLayer backgroundLayer;
    protected StickerText textLayer;
    protected StickerParentView parentView;
    protected StickerLogo logoLayer;
    protected Paint paint;
    /**
     * Keyed by image path or URL; entries stay for the lifetime of this object.
     */
    protected HashMap<String, Bitmap> bitmapCache = new HashMap<>();



    protected abstract void measure(int width, int height);

    protected abstract void draw(Canvas canvas);

    /**
     * Needs at least four comma-separated numbers, "left,top,width,height"; e.g. "5,10,40,20"
     * gives 5,10 to 45,30. Fewer parts or a non-number throw.
     */
    protected RectF parseRect(String rectStr) {
        String[] f = rectStr.split(",");
        float left = Float.parseFloat(f[0]);
        float top = Float.parseFloat(f[1]);
        float width = Float.parseFloat(f[2]);
        float height = Float.parseFloat(f[3]);
        return new RectF(left, top, left + width, top + height);
    }

    public void refresh() {
        invalidateRect(displayRect);
    }

    public void invalidateRect(RectF dirty) {
        if (parentView == null || dirty == null) {
            return;
        }
        // Widens the dirty area by 5 pixels on each side so anti-aliased edges repaint too;
        // postInvalidate may be called from a thread other than the UI thread.
        parentView.postInvalidate((int) (dirty.left - 5), (int) (dirty.top - 5), (int) (dirty.right + 5), (int) (dirty.bottom + 5));
    }

    public void applyColorStyle(WaterMarkContentModel.ColorInfo color) {
        // With null, the defaults return: no paint filter, zero text and filter colour, and the
        // background of the active layout.
        if (color == null) {
            getPaint().setColorFilter(null);
            textLayer.setColor(0);
            backgroundLayer.setFilterColor(0);
            backgroundLayer.loadBackground(model.layout.get(layoutIndex).bgImage);
        } else {
            applyBackground(color);
            textLayer.setColor(Color.parseColor(StringUtils.formatColor(color.textcolor)));
        }
        refresh();
    }

    private void applyBackground(WaterMarkContentModel.ColorInfo color){
        // The background changes only when the model allows it with "1"; otherwise a colour style
        // changes only the text colour.
        if (model.isBackgroundChange != null && "1".equals(model.isBackgroundChange)) {
            //没有背景图时取背景色，再没有则取文字颜色
            if (TextUtil.isNotEmpty(color.backgroundimage)) {
                backgroundLayer.loadBackground(color.backgroundimage);
            } else if (TextUtil.isNotEmpty(color.backgroundcolor)) {
                backgroundLayer.setFilterColor(Color.parseColor(StringUtils.formatColor(color.backgroundcolor)));
            } else {
                backgroundLayer.setFilterColor(Color.parseColor(StringUtils.formatColor(color.textcolor)));
            }
        }
    }

    protected Bitmap getCachedBitmap(String url) {
        return bitmapCache.get(url);
    }

    protected void cacheBitmap(String url, Bitmap bitmap) {
        bitmapCache.put(url, bitmap);
    }


    protected void updateLayoutForContacts(ArrayList<Contacts> contactsList) {
        // Picks the first layout whose num equals the contact count; if none matches, layoutIndex
        // keeps its value.
        int max = contactsList.size();
        for (int i = 0; i < model.layout.size(); i++) {
            WaterMarkContentModel.Layout layout = model.getLayoutWithIndex(i);
            if (layout.num == max) {
                layoutIndex = i;
                break;
            }
        }
    }


    protected void applyContactChoose(boolean checked) {
        textLayer.setUseContacts(checked);
    }

    protected void applyContacts(ArrayList<Contacts> contactsList) {
        updateLayoutForContacts(contactsList);
        // The chosen layout may use a different background image, so that image is reloaded before
        // the contacts reach the text layer.
        backgroundLayer.loadBackground(model.layout.get(layoutIndex).bgImage);
        textLayer.setContacts(contactsList);
    }

    public void setLogoChoose(boolean checked) {
        logoChosen = checked;
        refresh();
    }

    protected Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        return paint;
    }

    protected int getPaintAlpha() {
        // Reports opaque (255) without creating the paint.
        return paint == null ? 255 : paint.getAlpha();
    }

    protected Matrix getMatrix() {
        return matrix;
    }

    protected float getScale() {
        return scale;
    }

    protected String getFontName() {
        return textLayer.getContent();
    }

    public Bitmap getLogoBitmap() {
        return logoLayer == null ? null : logoLayer.getBitmap(logoChosen);
    }

    public String getContactCompleteToast() {
        int max = 1;
        if (model != null && model.layout != null && model.layout.size() > 0) {
            // The limit is the first layout's num, or 1 when there are no layouts.
            max = model.layout.get(0).num;
        }
        return textLayer.getContactLimitMessage(max);
    }

    public RectF getDisplayRect() {
        return displayRect;
    }

    public void setAlpha2(int a) {
        getPaint().setAlpha(a);
        refresh();
    }

    public int getAlpha2() {
        return getPaint().getAlpha();
    }

    public void resetAlpha() {
        // Does not repaint; getExportBitmap calls this before rendering so the export is drawn at
        // full opacity.
        getPaint().setAlpha(255);
    }

}
