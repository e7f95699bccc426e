/*
 * Generates QR code bitmaps and reads QR and 1D barcodes from images with ZXing. The public encode
 * and decode calls queue their work on one shared worker thread. encodeSync and decodeSync do that
 * work, and every result or thrown error is posted through one main-looper Handler to the
 * CodeBarListener or DecodeCallback. Decoding can be cut down to a region of the image and to the
 * format set chosen by DecodeType. bounds then shifts each hit's points back into full-image
 * coordinates for DecodeResult.
 */
package com.ixsatix.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixsatix.qrcode.config.QRCodeConfig;
import com.ixsatix.qrcode.decode.DecodeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 二维码/条码的生成与识别（zxing）。工作在后台线程，结果在主线程回调。
 */
public class GDCodeBar {

    /**
     * Chooses the formats that decodeSync gives ZXing as POSSIBLE_FORMATS: QRCode uses QR_FORMATS
     * only, BarCode uses BAR_FORMATS only, and Both uses their union. A null type passes both
     * inequality checks, so it also searches both.
     */
    public enum DecodeType {
        QRCode,
        BarCode,
        Both
    }

    private static final Set<BarcodeFormat> QR_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
    private static final Set<BarcodeFormat> BAR_FORMATS = EnumSet.of(
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.ITF,
            BarcodeFormat.CODABAR);

    /**
     * Every encode and decode runs on this one daemon thread, one job at a time in submission
     * order, so a slow decode delays the next encode.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GDCodeBar");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * All callbacks are posted through this handler, so listeners run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 按配置生成二维码位图
     */
    public static void encode(QRCodeConfig config, CodeBarListener listener) {
        // Any Throwable from encodeSync, including the IllegalArgumentException for an empty
        // message, goes to onFailure. On success, config.getMessage() is read again on the main
        // thread and passed along with the bitmap.
        WORKER.execute(() -> {
            try {
                Bitmap bitmap = encodeSync(config);
                MAIN.post(() -> listener.onSuccess(bitmap, config.getMessage()));
            } catch (Throwable e) {
                MAIN.post(() -> listener.onFailure(e));
            }
        });
    }

    /**
     * 识别图片文件中的码
     *
     * @param multiple true 时返回所有码，false 时只返回第一个
     */
    public static void decode(String path, boolean multiple, DecodeCallback callback, DecodeType type) {
        WORKER.execute(() -> {
            // A null or empty path, or a file BitmapFactory cannot decode, leaves bitmap null.
            // decodeSync rejects null, so these cases reach onFailure, not an empty onSuccess.
            Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
            decodeAndPost(bitmap, null, multiple, callback, type);
        });
    }

    /**
     * 识别位图中的码
     *
     * @param region 只在这个区域内识别，null 为整张图
     */
    public static void decode(Bitmap bitmap, @Nullable Rect region, boolean multiple, DecodeCallback callback, DecodeType type) {
        // The bitmap is only read later, on the worker thread, so it must stay unrecycled until
        // the callback arrives.
        WORKER.execute(() -> decodeAndPost(bitmap, region, multiple, callback, type));
    }

    /**
     * Finding nothing counts as success here: an empty list reaches onSuccess, and only thrown
     * errors reach onFailure.
     */
    private static void decodeAndPost(Bitmap bitmap, @Nullable Rect region, boolean multiple, DecodeCallback callback, DecodeType type) {
        try {
            List<DecodeResult> results = decodeSync(bitmap, region, multiple, type);
            MAIN.post(() -> callback.onSuccess(results));
        } catch (Throwable e) {
            MAIN.post(() -> callback.onFailure(e));
        }
    }

    /**
     * Rejects a null or empty message before encoding. The requested width and height become the
     * bitmap size, and MARGIN 1 keeps a one-module quiet zone around the code.
     */
    static Bitmap encodeSync(QRCodeConfig config) throws Exception {
        if (TextUtils.isEmpty(config.getMessage())) {
            throw new IllegalArgumentException("QR code message is empty");
        }
        int width = config.getWidth();
        int height = config.getHeight();
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        // 中间要盖图标或 logo 时用最高纠错等级
        hints.put(EncodeHintType.ERROR_CORRECTION,
                config.getIcon() != null || config.getLogo() != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        BitMatrix matrix = new QRCodeWriter().encode(config.getMessage(), BarcodeFormat.QR_CODE, width, height, hints);

        int[] front = null;
        // The fill image is stretched to exactly width by height, so index i points to the same
        // pixel in front and in pixels.
        if (config.getFrontImage() != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(config.getFrontImage(), width, height, true);
            front = new int[width * height];
            scaled.getPixels(front, 0, width, 0, 0, width, height);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The index is row-major: with width 400, the pixel at x 3, y 2 is 2 * 400 + 3 =
                // 803.
                int i = y * width + x;
                pixels[i] = matrix.get(x, y) ? (front != null ? front[i] : config.getFrontColor()) : config.getBackColor();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        Canvas canvas = new Canvas(bitmap);
        // The icon is drawn centred at its own size; an 80x80 icon on a 400x400 code starts at
        // (160, 160). The logo is drawn after it, so it lies on top.
        if (config.getIcon() != null) {
            Bitmap icon = config.getIcon();
            canvas.drawBitmap(icon, (width - icon.getWidth()) / 2f, (height - icon.getHeight()) / 2f, null);
        }
        if (config.getLogo() != null) {
            // A logo size of 0 or less falls back to the logo's own size. The logo is then scaled
            // into a centred rect; for example, width 100 on a 400-wide code spans 150 to 250.
            int logoWidth = config.getLogoWidth() > 0 ? config.getLogoWidth() : config.getLogo().getWidth();
            int logoHeight = config.getLogoHeight() > 0 ? config.getLogoHeight() : config.getLogo().getHeight();
            RectF dst = new RectF((width - logoWidth) / 2f, (height - logoHeight) / 2f,
                    (width + logoWidth) / 2f, (height + logoHeight) / 2f);
            canvas.drawBitmap(config.getLogo(), null, dst, null);
        }
        return bitmap;
    }

    static List<DecodeResult> decodeSync(Bitmap bitmap, @Nullable Rect region, boolean multiple, DecodeType type) throws Exception {
        if (bitmap == null) {
            throw new IllegalArgumentException("no image to decode");
        }
        // The region is copied because intersect changes the Rect it is called on; this keeps the
        // caller's Rect unchanged.
        Rect area = region != null ? new Rect(region) : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Clips the area to the bitmap: region (-50, -50, 100, 100) on a 400x300 bitmap becomes
        // (0, 0, 100, 100). A region that does not overlap the bitmap gives an empty list.
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return Collections.emptyList();
        }
        int[] pixels = new int[area.width() * area.height()];
        // The stride is the area width, so pixels holds only the cropped rows, packed without
        // gaps.
        bitmap.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(area.width(), area.height(), pixels)));

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if (type != DecodeType.BarCode) formats.addAll(QR_FORMATS);
        if (type != DecodeType.QRCode) formats.addAll(BAR_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        MultiFormatReader reader = new MultiFormatReader();
        List<Result> found;
        // With multiple set, every code found is returned; otherwise only one. NotFoundException
        // becomes an empty list, and any other exception goes on to onFailure.
        try {
            found = multiple
                    ? Arrays.asList(new GenericMultipleBarcodeReader(reader).decodeMultiple(binaryBitmap, hints))
                    : Collections.singletonList(reader.decode(binaryBitmap, hints));
        } catch (NotFoundException e) {
            return Collections.emptyList();
        }
        List<DecodeResult> results = new ArrayList<>();
        for (Result result : found) {
            // Each result records the full bitmap size, not the area's, to match bounds, which are
            // already in full-image coordinates.
            results.add(new DecodeResult(result.getText(), bounds(result.getResultPoints(), area),
                    bitmap.getWidth(), bitmap.getHeight()));
        }
        return results;
    }

    /**
     * 识别点（定位图案中心等）的外接矩形，换算回整张图的坐标
     */
    private static RectF bounds(ResultPoint[] points, Rect area) {
        // No points give an empty RectF. Otherwise the edges start inverted at plus or minus
        // MAX_VALUE, so the first point sets all four. A point at (10, 20) in an area that starts
        // at (100, 50) ends up at (110, 70).
        RectF rect = new RectF();
        if (points == null || points.length == 0) {
            return rect;
        }
        rect.set(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (ResultPoint point : points) {
            if (point == null) continue;
            rect.left = Math.min(rect.left, point.getX());
            rect.top = Math.min(rect.top, point.getY());
            rect.right = Math.max(rect.right, point.getX());
            rect.bottom = Math.max(rect.bottom, point.getY());
        }
        rect.offset(area.left, area.top);
        return rect;
    }
}
