/*
 * Custom view that hosts one StickerContent2, chosen by the model's waterType, and forwards
 * drawing and every user choice to it. The content is measured once, at the first layout pass
 * after it is set, using the view's size. For tiled content, export returns two bitmaps, a scaled
 * grid and a single tile. For other content it returns one crop of the drawing cache. Before
 * either, it stores the user's alpha and resets the paint to opaque.
 */
package com.evrinia.daydaytobusiness.view.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evrinia.daydaytobusiness.modle.Contacts;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

import java.util.ArrayList;

public class StickerParentView extends View {
    /**
     * Sticker alpha captured at export, from 0 to 255, reported by getAlpha as 0 to 1.
     */
    private int alpha = 255;
    private StickerContent2 stickerContent;
    /**
     * Set once content is measured; later layout passes, even after new content is set, do not
     * measure again.
     */
    private boolean sized;

    public StickerParentView(Context context) {
        super(context);
    }

    public StickerParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (stickerContent != null) {
            stickerContent.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sized) {
            return;
        }
        if (stickerContent != null) {
            sized = true;
            stickerContent.measure(getWidth(), getHeight());
        }
    }

    public void setStickerContent(WaterMarkContentModel contentModel) {
        // 0 is single, 1 tiled and 2 column; any other value keeps the previous content, or none.
        switch (contentModel.waterType) {
            case 0:
                stickerContent = new SingleStickerContent(this, contentModel);
                break;
            case 1:
                stickerContent = new TiledStickerContent(this, contentModel);
                break;
            case 2:
                stickerContent = new ColumnStickerContent(this, contentModel);
                break;
        }
    }

    public void setContactsList(ArrayList<Contacts> contactsList) {
        if (stickerContent != null) {
            stickerContent.applyContacts(contactsList);
        }
    }

    public String getFontName() {
        return stickerContent.getFontName();
    }

    @Override
    public float getAlpha() {
        // e.g. 128 gives about 0.502.
        return alpha * 1.0f / 255;
    }

    public void setContactChoose(boolean checked) {
        stickerContent.applyContactChoose(checked);
    }

    public void setColorStyle(WaterMarkContentModel.ColorInfo color) {
        stickerContent.applyColorStyle(color);
    }

    public void setLogoChoose(boolean checked) {
        stickerContent.setLogoChoose(checked);
    }

    public Bitmap getLogoBitmap() {
        return stickerContent.getLogoBitmap();
    }

    public Bitmap[] getExportBitmap() {
        alpha = stickerContent.getAlpha2();
        stickerContent.resetAlpha();
        Bitmap[] bmp = new Bitmap[2];
        // Tiled content renders itself into new bitmaps, so its export does not depend on what the
        // view shows.
        if (stickerContent instanceof TiledStickerContent) {
            bmp[0] = ((TiledStickerContent) stickerContent).exportScaled();
            bmp[1] = ((TiledStickerContent) stickerContent).exportOriginal();
        } else {
            this.setDrawingCacheEnabled(true); //开始缓存
            // Crops the sticker's on-screen area from the view's cached rendering; bmp[1] stays
            // null for these types.
            bmp[0] = cropBitmap(this.getDrawingCache(), stickerContent.getDisplayRect());
        }
        return bmp;
    }

    public String getContactCompleteToast() {
        return stickerContent.getContactCompleteToast();
    }

    public void setStickerAlpha(int alpha) {
        stickerContent.setAlpha2(alpha);
    }

    @Override
    public void invalidate() {
        // A plain invalidate repaints only the sticker's displayRect plus its margin, through
        // postInvalidate; content must already be set.
        stickerContent.refresh();
    }

    private Bitmap cropBitmap(Bitmap bg, RectF rect) {
        // Edges are truncated to whole pixels; e.g. 10.7,20.2 to 110.9,70.5 gives x 10, y 20,
        // width 100, height 50.
        return Bitmap.createBitmap(bg, (int) rect.left, (int) rect.top, (int) (rect.right - rect.left), (int) (rect.bottom - rect.top));
    }

}
