/*
 * Builds the bitmap for a QR code element through a chain of asynchronous steps. generateQRCode
 * first loads the optional icon through the editor config's loadBitmap, then crops it and adds a
 * border. Next it loads the optional front image, and finally it either draws a dashed placeholder
 * when the message is empty or encodes the code with GDCodeBar. QRCodeCallback hears
 * onIconPrepared, then onFrontImagePrepared, then onQRCodeResultBitmapPrepared. A skipped or
 * failed load is passed on as a null bitmap instead of stopping the chain.
 */
package com.ixsatix.painter.editor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.renderer.QRCodeGenerator.QRCodeInfo;
import com.ixsatix.qrcode.CodeBarListener;
import com.ixsatix.qrcode.GDCodeBar;
import com.ixsatix.qrcode.config.QRCodeConfig;

import javax.annotation.Nullable;

public class QRCodeUtil {
    /**
     * Empty colour strings and null bitmaps leave the builder's own defaults in place. Non-empty
     * colours go through Color.parseColor, which throws IllegalArgumentException for strings it
     * cannot parse. The logo size is cut to whole pixels.
     */
    public static QRCodeConfig buildQRCode(String content,
                                           int width,
                                           int height,
                                           String backColor,
                                           String frontColor,
                                           Bitmap frontImage,
                                           Bitmap icon,
                                           Bitmap logo,
                                           float logoWidth,
                                           float logoHeight) {
        QRCodeConfig.QRCodeConfigBuilder builder = new QRCodeConfig.QRCodeConfigBuilder()
                .setMessage(content)
                .setWidth(width)
                .setHeight(height);

        if (!TextUtils.isEmpty(backColor)) builder.setBackColor(Color.parseColor(backColor));
        if (!TextUtils.isEmpty(frontColor)) builder.setFrontColor(Color.parseColor(frontColor));
        if (frontImage != null) builder.setFrontImage(frontImage);
        if (icon != null) builder.setIcon(icon);
        if (logo != null) builder.setLogo(logo, (int) logoWidth, (int) logoHeight);
        return builder.build();
    }

    private static void drawPlaceholder(ImageBoxElementModel model, Bitmap icon, QRCodeCallback callback) {
        // The bitmap is the model size cut to int; Bitmap.createBitmap throws if either side comes
        // out zero or less.
        Bitmap bitmap = Bitmap.createBitmap((int) model.getWidth(), (int) model.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        String text = "此处生成二维码";

        Paint textPaint = new Paint();
        textPaint.setTextSize(model.getWidth() / 9);
        textPaint.setColor(Color.parseColor("#808080"));

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        // The dash stroke width is 4% of the smaller quarter side: a 400x300 model gives min(100,
        // 75) * 0.04 = 3.
        float iconSize = Math.min((int) (model.getWidth() * 0.25f), (int) (model.getHeight() * 0.25f)) * 0.04f;
        paint.setStrokeWidth(iconSize);

        float size = DensityUtils.dpToPx(IxsatixApplication.getApplication(), 2f);
        DashPathEffect effects = new DashPathEffect(new float[]{size, size}, 0);
        paint.setPathEffect(effects);
        RectF rect = new RectF(0, 0, model.getWidth(), model.getHeight());
        // Insetting by the 2dp dash length keeps the dashed border inside the bitmap rather than
        // cut off at its edges.
        rect.inset(size, size);
        canvas.drawRect(rect, paint);
        if (icon != null) {
            //draw icon
            float iconLeft = (model.getWidth() - icon.getWidth()) / 2;
            float iconTop = (model.getHeight() - icon.getHeight()) / 2;

            canvas.drawBitmap(icon, iconLeft, iconTop, null);
        }
        //draw text
        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Moves the baseline so the text's font box is vertically centred on the model's middle:
        // half the box height minus the part below the baseline.
        float baseY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        baseY = model.getHeight() / 2 + baseY;

        float textX = (model.getWidth() - textWidth) / 2;
        canvas.drawText(text, textX, baseY, textPaint);
        // An empty encode text marks the placeholder result. A failed encode reports null text and
        // a null bitmap instead.
        callback.onQRCodeResultBitmapPrepared("", bitmap);
    }

    public static void generateQRCode(ImageBoxElementModel model, QRCodeInfo qrcode, QRCodeCallback callback) {
        loadIcon(model, qrcode, callback);
    }

    private static void encodeQRCode(QRCodeConfig config, QRCodeCallback callback) {
        GDCodeBar.encode(config, new CodeBarListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String text) {
                callback.onQRCodeResultBitmapPrepared(text, bitmap);
            }

            @Override
            public void onFailure(Throwable throwable) {
                callback.onQRCodeResultBitmapPrepared(null, null);
            }
        });
    }

    /**
     * Crops the icon to a quarter of the model's width and height, then adds a border. The stroke
     * width is 7% of the smaller side, and iconRect is inset by half of it so the stroke stays
     * inside the bitmap. Example for a 400x400 model: the icon is 100x100 and the stroke is 7.
     * iconRect runs from 3.5 to 96.5 and round = Math.round(46.5) = 47. The mask circle radius is
     * then 47 - 1.75 = 45.25 and the border radius is (int)(47 - 4) = 43.
     */
    private static Bitmap makeRoundIcon(QRCodeInfo qrcode, ImageBoxElementModel model, Bitmap icon) {
        int iconW = (int) (model.getWidth() * 0.25f);
        int iconH = (int) (model.getHeight() * 0.25f);
        Canvas canvas = new Canvas();
        float strokeWidth = Math.min(iconW, iconH) * 0.07f;
        RectF iconRect = new RectF(strokeWidth / 2, strokeWidth / 2, iconW - strokeWidth / 2, iconH - strokeWidth / 2);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Bitmap result = Bitmap.createBitmap(iconW, iconH, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);

        Bitmap scaled = Bitmap.createScaledBitmap(icon, iconW, iconH, true);

        int round = Math.round(Math.min(iconRect.width(), iconRect.height()) / 2);
        // The shape mask is drawn first in the paint's default opaque colour, and SRC_IN then
        // keeps the scaled icon only where the mask is. Only oval and round give a circle; any
        // other value, including null, gives a rounded rectangle.
        if ("oval".equals(qrcode.iconShape) ||
                "round".equals(qrcode.iconShape)) {
            canvas.drawCircle(iconRect.centerX(), iconRect.centerY(), round - strokeWidth / 4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaled, 0, 0, paint);
            // The transfer mode is cleared before the border pass so the stroke is not limited to
            // the icon's existing pixels.
            paint.setXfermode(null);
        } else {
            float radius = Math.min(iconRect.width(), iconRect.height()) / 4 - strokeWidth / 2;
            canvas.drawRoundRect(iconRect, radius, radius, paint);
            paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaled, 0, 0, paint);
            paint.setXfermode(null);
        }
        // borderColor is converted from RGBA to ARGB order before it is parsed. An empty value
        // gives a white border.
        paint.setColor(TextUtils.isEmpty(qrcode.borderColor) ? Color.WHITE :
                Color.parseColor(ColorConverter.convertRGBA2ARGB(qrcode.borderColor)));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        //draw border
        if ("oval".equals(qrcode.iconShape) || "round".equals(qrcode.iconShape)) {
            canvas.drawCircle(iconRect.centerX(), iconRect.centerY(), (int) (round - Math.ceil(strokeWidth / 2)), paint);
        } else {
            float radius = Math.min(iconRect.width(), iconRect.height()) / 4 - strokeWidth / 2;
            canvas.drawRoundRect(iconRect, radius, radius, paint);
        }
        return result;
    }

    private static void renderQRCode(ImageBoxElementModel model, QRCodeInfo qrcode, Bitmap icon, Bitmap frontImage, QRCodeCallback callback) {
        if (TextUtils.isEmpty(qrcode.message)) {
            drawPlaceholder(model, icon, callback);
        } else {
            // The logo is always null here, so only the front image and the icon reach the
            // builder, at the model's size cut to int.
            encodeQRCode(buildQRCode(qrcode.message, (int) model.getWidth(), (int) model.getHeight(), qrcode.backColor, qrcode.frontColor, frontImage, icon, null, 0, 0), callback);
        }
    }

    private static void loadFrontImage(ImageBoxElementModel model, QRCodeInfo qrcode, Bitmap icon, QRCodeCallback callback) {
        // With no front image url the last step runs at once with a null front image. A failed
        // load falls back the same way.
        if (TextUtils.isEmpty(qrcode.frontImage)) {
            callback.onFrontImagePrepared(icon, null);
            renderQRCode(model, qrcode, icon, null, callback);
        } else {
            EditorManager.getInstance().getConfig().loadBitmap(qrcode.frontImage, null, new BitmapCallback() {
                @Override
                public void onFailure() {
                    callback.onFrontImagePrepared(icon, null);
                    renderQRCode(model, qrcode, icon, null, callback);
                }

                @Override
                public void onSuccess(@Nullable Bitmap bitmapResult) {
                    callback.onFrontImagePrepared(icon, bitmapResult);
                    renderQRCode(model, qrcode, icon, bitmapResult, callback);
                }
            });
        }
    }

    private static void loadIcon(ImageBoxElementModel model, QRCodeInfo qrcode, QRCodeCallback callback) {
        // Start of the chain: an empty icon url skips loading and goes on with a null icon.
        if (TextUtils.isEmpty(qrcode.iconUrl)) {
            callback.onIconPrepared(null);
            loadFrontImage(model, qrcode, null, callback);
        } else {
            EditorManager.getInstance().getConfig().loadBitmap(qrcode.iconUrl, null, new BitmapCallback() {
                @Override
                public void onSuccess(@Nullable Bitmap iconRaw) {
                    Bitmap icon = null;
                    // A successful load may still give null, and then no rounded icon is made.
                    if (iconRaw != null) {
                        icon = makeRoundIcon(qrcode, model, iconRaw);
                    }
                    callback.onIconPrepared(icon);
                    loadFrontImage(model, qrcode, icon, callback);
                }

                @Override
                public void onFailure() {
                    callback.onIconPrepared(null);
                    loadFrontImage(model, qrcode, null, callback);
                }
            });
        }
    }

    /**
     * Receives each stage's bitmap in the order icon, front image, final result.
     * onFrontImagePrepared passes the icon again next to the front image.
     */
    public interface QRCodeCallback {
        void onIconPrepared(Bitmap icon);
        void onFrontImagePrepared(Bitmap icon, Bitmap bitmap);
        void onQRCodeResultBitmapPrepared(String encodeText, Bitmap bitmap);
    }
}
