/*
 * Draws the text lines of a sticker layout, each inside its own frame, either straight with left,
 * right or centered alignment or along an arc through CurveTextRenderer. Each line's text comes
 * from the contacts list when one is in use, otherwise from the layout's placeholder. Contacts
 * whose type lacks "word" get a tinted icon beside the text. All lines reuse one Paint, so
 * drawLayout sets the color, typeface, shadow, size and alpha again for each line. Every mapped
 * frame is merged into bounds, which invalidateBounds hands to the view when the contacts change
 * or an icon finishes loading.
 */
package com.evrinia.daydaytobusiness.view.Sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.ColorUtils;
import com.ixsatix.foundations.sdk.core.FloatParser;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.Contacts;
import com.evrinia.daydaytobusiness.modle.datamodle.DataImageResource;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @description  文本内容展示类
 */
public class StickerText {
    protected String content;
    protected Typeface typeface = null;
    protected ArrayList<Contacts> contacts;
    protected boolean useContacts;
    /**
     * True for any non-null curve list, even an empty one; drawLayout still checks each line with
     * findCurves.
     */
    private boolean hasCurves = false;
    private StickerContent2 view;
    private Paint paint;
    /**
     * Union of every frame drawn so far; it is null until the first drawLayout and only ever
     * grows.
     */
    private RectF bounds;
    private int layoutNum;
    private CurveTextRenderer curveRenderer;
    /**
     * 0 means no override, so each line's fontColor is used.
     */
    private int color;

    public StickerText(StickerContent2 view, List<WaterMarkContentModel.Curves> curves) {
        this.view = view;
        initPaint();
        this.hasCurves = hasCurveList(curves);
        if (hasCurves) {
            curveRenderer = new CurveTextRenderer(view, curves, paint);
        }
    }

    /**
     * Returns the width at the size left in paint. When the text is too wide, the size restarts at
     * maxWidth divided by the character count and steps down by 1 until the text fits; 10
     * characters in 200 pixels start at size 20.
     */
    private float fitTextSize(String text, float textWidth, float maxWidth) {
        if (textWidth > maxWidth) {
            float size = maxWidth / text.length();
            this.paint.setTextSize(size);
            textWidth = this.paint.measureText(text);
            while (textWidth > maxWidth) {
                size -= 1.0F;
                this.paint.setTextSize(size);
                textWidth = this.paint.measureText(text);
            }
        }

        return textWidth;
    }

    /**
     * Tries the view's cache, then the local image store, then starts a network load and returns
     * null. The load callback saves and caches the bitmap and invalidates, so the next draw finds
     * it.
     */
    private Bitmap loadIcon(final String url) {
        if (view.getCachedBitmap(url) != null) {
            return view.getCachedBitmap(url);
        }
        DataImageResource imageResource = DbHelper.loadDataImageResource(IxsatixApplication.getContext(), url);
        if (imageResource != null && imageResource.image != null) {
            view.cacheBitmap(url, imageResource.image);
            return imageResource.image;
        }
        ImageLoader.getInstance().loadBitmap(url, new LoadCallback() {
            public void onBitmapLoaded(Bitmap bitmap, boolean freeCache) {
                DataImageResource tmpDataImageResource = DataImageResource.getInstance(url, bitmap);
                tmpDataImageResource.save(IxsatixApplication.getContext());
                view.cacheBitmap(url, tmpDataImageResource.image);
                invalidateBounds();
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(Object result, boolean isInstant) {
                onBitmapLoaded((Bitmap) result, isInstant);
            }
        });
        return null;
    }

    private RectF getFrame(boolean useLogoFrame, WaterMarkContentModel.Texts texts) {
        return useLogoFrame ? view.parseRect(texts.logoTextFrame) : view.parseRect(texts.frame);
    }

    /**
     * With contacts in use, index selects the contact and an out-of-range index gives an empty
     * string; placeholdertext is used unless it is empty, then placeholder.
     */
    private String getText(int index, WaterMarkContentModel.Texts texts) {
        if (useContacts) {
            if (contacts.size() == 0 || index > contacts.size() - 1) {
                return "";
            }
            Contacts contact = contacts.get(index);
            return StringUtils.isEmpty(contact.placeholdertext) ? contact.placeholder : contact.placeholdertext;
        }
        return texts.placeholder;
    }

    private void unionBounds(RectF frame) {
        if (bounds == null) {
            bounds = new RectF(frame);
        } else {
            bounds.left = bounds.left < frame.left ? bounds.left : frame.left;
            bounds.top = bounds.top < frame.top ? bounds.top : frame.top;
            bounds.right = bounds.right > frame.right ? bounds.right : frame.right;
            bounds.bottom = bounds.bottom > frame.bottom ? bounds.bottom : frame.bottom;
        }
    }

    //文字阴影处理
    private void applyShadow(WaterMarkContentModel.Texts texts) {
        float[] shadowOffset = FloatParser.parseFloatArray(texts.shadowOffset);
        // The shadow is cleared when both offsets are 0 because the shared paint would otherwise
        // keep the previous line's shadow.
        if (shadowOffset[0] != 0 || shadowOffset[1] != 0) {
            paint.setShadowLayer(1, shadowOffset[0], shadowOffset[1], Color.parseColor(ColorUtils.normalizeHexColor(texts.shadowColor)));
        } else {
            paint.clearShadowLayer();
        }
    }

    private boolean hasCurveList(List<WaterMarkContentModel.Curves> curces){
        return curces != null;
    }


    private Typeface getTypeface(WaterMarkContentModel.Texts texts) {
        // A typeface set on the sticker overrides every line's fontName.
        return this.typeface == null ? DbHelper.getTypefaceSafe(texts.fontName) : typeface;
    }

    private int getTextColor(WaterMarkContentModel.Texts texts) {
        return this.color == 0 ? Color.parseColor(ColorUtils.normalizeHexColor(texts.fontColor)) : this.color;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    public String getContent() {
        return content;
    }

    public void setColor(int color) {
        this.color = color;
    }

    protected void draw(Canvas canvas, WaterMarkContentModel.Layout layout) {
        drawLayout(canvas, layout,false);
    }

    /**
     * Draws each Texts entry of the layout in order, using the logo text frame instead of the
     * normal frame when useLogoFrame is set.
     */
    protected void drawLayout(Canvas canvas, WaterMarkContentModel.Layout layout,boolean useLogoFrame) {
        this.layoutNum = layout.num;
        ArrayList<WaterMarkContentModel.Texts> list_texts = layout.texts;
        int size = list_texts.size();
        RectF textRec;
        for (int i = 0; i < size; i++) {
            WaterMarkContentModel.Texts texts =list_texts.get(i);
            textRec = this.getFrame(useLogoFrame,texts);
            // Maps the frame into screen space in place before it widens bounds.
            this.view.getMatrix().mapRect(textRec);
            this.unionBounds(textRec);
            int color = this.getTextColor(texts);
            this.paint.setColor(color);
            this.paint.setTypeface(this.getTypeface(texts));
            this.applyShadow(texts);
            this.paint.setTextSize(texts.fontSize * this.view.getScale());
            String str = this.getText(i, texts);
            float textWidth = this.paint.measureText(str);
            // The icon is a square as tall as the frame.
            float iconTolerance = textRec.height();
            float padding = 1.0F * this.view.getScale();
            float textWrapWidth = textRec.width();
            if (useContacts && i < contacts.size() && !contacts.get(i).type.contains("word")) {
                // The icon and padding take room from the wrap width; a 300 by 40 frame at scale 2
                // leaves 300 - 40 - 2 = 258.
                textWrapWidth = textWrapWidth - iconTolerance - padding;
            }
            textWidth = this.fitTextSize(str, textWidth, textWrapWidth);
            Paint.FontMetricsInt fontMetricsInt = this.paint.getFontMetricsInt();
            // Half the vertical space left after the text size; drawY lifts the baseline from the
            // frame bottom by this amount plus half the font's bottom extent.
            float fontHeight = (textRec.height() - this.paint.getTextSize()) / 2.0F;
            float drawY = 0.0F;
            float drawX = 0.0F;
            Bitmap icon = null;
            RectF iconRect = null;
            boolean useCurves = this.hasCurves;
            if (useCurves) {
                WaterMarkContentModel.Curves curves = this.curveRenderer.findCurves(i);
                // With no matching arc, this line falls back to straight drawing.
                if (curves == null) {
                    useCurves = false;
                }
            }

            if (this.useContacts && i < contacts.size() && !contacts.get(i).type.contains("word")) {
                Contacts contact = contacts.get(i);
                icon = this.view.getCachedBitmap(contact.icon);
                if (icon == null){
                    icon = this.loadIcon(contact.icon);
                    if (icon == null){
                        // While the icon is still loading, drawing stops here for this line and
                        // all later ones; the load callback invalidates so everything is drawn
                        // again.
                        return;
                    }
                }
                if (!useCurves){
                    if (texts.textAlign.equals("left")) {
                        drawX = textRec.left + iconTolerance + padding;
                        drawY = textRec.bottom - fontMetricsInt.bottom / 2 - fontHeight;
                        iconRect = new RectF(textRec.left, textRec.top, textRec.left + textRec.height(), textRec.top + textRec.height());
                    } else if (texts.textAlign.equals("right")) {
                        drawX = textRec.left + textRec.width() - textWidth;
                        drawY = textRec.bottom - fontMetricsInt.bottom / 2 - fontHeight;
                        // the icon sits directly left of the right-aligned text
                        iconRect = new RectF(drawX - iconTolerance - padding, textRec.top, drawX - padding, textRec.top + textRec.height());
                    } else {
                        // In the centered case drawX first marks the icon's left edge, placing
                        // icon, padding and text about the centre but shifted left by one padding;
                        // it then moves past the icon and padding to where the text starts.
                        drawX = textRec.left + textRec.width() / 2.0F - textWidth / 2.0F - iconTolerance / 2.0F - padding;
                        drawY = textRec.bottom - fontMetricsInt.bottom / 2 - fontHeight;
                        iconRect = new RectF(drawX, textRec.top, drawX + textRec.height(), textRec.top + textRec.height());
                        drawX = padding + drawX + iconTolerance;
                    }
                }

            } else if (!useCurves) {
                if (texts.textAlign.equals("left")) {
                    drawX = textRec.left;
                    drawY = textRec.bottom - fontMetricsInt.bottom / 2 - fontHeight;
                } else if (texts.textAlign.equals("right")) {
                    drawX = textRec.right - textWidth;
                    drawY = textRec.bottom - fontMetricsInt.bottom / 2 - fontHeight;
                } else {
                    drawX = textRec.left + textRec.width() / 2.0F - textWidth / 2.0F;
                    drawY = textRec.bottom - fontMetricsInt.bottom / 2 - fontHeight;
                }
            }
            // Applied after setColor, because setColor replaced the alpha with that of the line
            // color.
            this.paint.setAlpha(this.view.getPaintAlpha());

            if (useCurves){
                // The icon is tinted with the line's text color and becomes the leading bitmap
                // slot on the arc. drawOnCurve resets the text size, so the size fitted above is
                // not used on this path.
                Bitmap iconColor = null;
                if (icon != null){
                    iconColor = ImageUtils.tintBitmap(icon, color);
                }
                this.curveRenderer.drawOnCurve(i, canvas, iconColor, str, texts);
            }else {
                canvas.drawText(str, drawX, drawY, this.paint);
                if (icon != null && iconRect != null){
                    // The tinted icon is drawn after the text, using the view's paint rather than
                    // the text paint.
                    canvas.drawBitmap(ImageUtils.tintBitmap(icon, color), null, iconRect,view.getPaint());
                }
            }
        }
    }

    public void setContacts(ArrayList<Contacts> list) {
        // Contacts are used only when the list has at least one entry; invalidating then redraws
        // the area covered by earlier draws.
        this.useContacts = list.size() > 0;
        this.contacts = list;
        invalidateBounds();
    }

    public void setUseContacts(boolean use) {
        this.useContacts = use;
    }

    /**
     * Returns the not-empty message as soon as a checked contact has an empty placeholdertext, and
     * the limit message formatted with max when fewer than max contacts are checked. Returns null
     * otherwise, or when no contacts were set.
     */
    public String getContactLimitMessage(int max) {
        if (this.contacts != null) {
            int checkCount = 0;
            for (int i = 0; i < this.contacts.size(); i++) {
                Contacts contact = this.contacts.get(i);
                if (contact.isCheck) {
                    if (StringUtils.isEmpty(contact.placeholdertext)) {
                        return IxsatixApplication.getContext().getString(R.string.foundation_sticker_contact_not_empty);
                    }
                    ++checkCount;
                }
            }

            if (checkCount < max) {
                return String.format(IxsatixApplication.getContext().getString(R.string.foundation_sticker_contact_limit), max);
            }
        }

        return null;
    }

    protected void invalidateBounds() {
        view.invalidateRect(bounds);
    }
}
