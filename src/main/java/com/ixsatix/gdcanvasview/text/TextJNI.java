/*
 * Static bridge to the native text engine. A static initializer loads the native libraries,
 * initAsset hands the asset manager to native code once, and initICU then loads ICU data, which it
 * only attempts after assets are initialized. Every layout and render entry point first calls
 * initICU; if that fails, it throws in debug mode and otherwise returns a neutral result, either
 * null or a scale of 1. Native code returns results by filling RectF objects allocated here, which
 * are then packed into TextShapeResult or Screenshot. Font metadata lookups are delegated to a
 * process-wide Callback.
 */
package com.ixsatix.gdcanvasview.text;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixsatix.gdcanvasview.engine.loader.FlutterLoader;

import java.io.File;
import java.util.List;

public class TextJNI {
    /**
     * Supplies font metadata for a font file path; fontInfo and subFontInfo delegate to it and
     * return null when none is set.
     */
    public interface Callback {
        FontInfo fontInfo(@NonNull String fontPath);
        List<FontInfo> subFontInfo(@NonNull String fontPath);
    }
    private static Callback callback;

    static {
        // Runs on first use of the class, so native methods are linked before any of them is
        // called; the loader skips loading if it already ran.
        FlutterLoader.getInstance().loadLibrary();
    }
    /**
     * Process-wide flags: debug mode turns ICU failures into exceptions, asset setup runs its
     * native step once, and ICU is retried until it succeeds.
     */
    private static boolean mIsDebug = false;
    private static boolean mAssetInitalized = false;
    private static boolean mIcuInitalized = false;

    /**
     * 字体注册
     */
    private static native void nativeRegisterFont(int id, String family,
                                                  String fontName, String kind, String fontPath);

    /**
     * 合并效果字符串
     */
    @Nullable private static native String nativeJoinedString(@Nullable String oldStr, @Nullable String newStr);

    private static native boolean nativeInitICU(@NonNull String filename);

    private static native void nativeInitAsset(String assetsPath, @NonNull AssetManager assetsManager);

    private static native long nativeCreateText(@NonNull ITextElement element);

    private static native void nativeDeleteText(long native_textHandle);

    private static native float nativeScaleFactor(@NonNull ITextElement element, float fontSizeFactor, float fontScaleFactor);

    private static native void nativeSizeThatFits(@NonNull ITextElement element, @NonNull RectF boxRectF,
                                                  RectF boundsRectF, RectF renderRectF,
                                                  boolean autoScale);

    private static native void nativeRenderRect(
            @NonNull ITextElement element,
            @NonNull RectF renderRectF,
            float scaleFactor,
            boolean autoScale);

    private static native Bitmap nativeTextRender(
            @NonNull ITextElement element, float scaleFactor,
            RectF renderRectF, boolean autoScale);

    public static long createText(@NonNull ITextElement element) {
        return nativeCreateText(element);
    }

    public static void deleteText(long native_textHandle) {
        // A handle of zero means there is no native text, so it is ignored rather than passed to
        // native deletion.
        if (native_textHandle != 0) {
            nativeDeleteText(native_textHandle);
        }
    }

    public static void setCallback(TextJNI.Callback cb) {
        callback = cb;
    }

    public static FontInfo fontInfo(@NonNull String fontPath) {
        if (null != callback) {
            return callback.fontInfo(fontPath);
        }
        return null;
    }

    public static List<FontInfo> subFontInfo(@NonNull String fontPath) {
        if (null != callback) {
            return callback.subFontInfo(fontPath);
        }
        return null;
    }

    public static void initAsset(@NonNull AssetManager assetsManager, boolean debug) {
        // The debug flag is updated on every call, while native asset setup runs only on the
        // first.
        mIsDebug = debug;
        if (!mAssetInitalized) {
            String assetsPath = "xtext";
            nativeInitAsset(assetsPath, assetsManager);
            mAssetInitalized = true;
        }
    }

    public static boolean initICU() {
        // Without assets, ICU is never attempted and false is returned. A failed attempt leaves
        // the flag false, so the next call tries again.
        if (mAssetInitalized && !mIcuInitalized) {
            String icu = "icudtl.dat";
            mIcuInitalized = nativeInitICU(icu);
        }
        return mIcuInitalized;
    }

    @Nullable
    public static String joinedString(@Nullable String oldStr, @Nullable String newStr) {
        // Native merging only runs when at least one side is non-empty; two null or empty strings
        // give null.
        if ((oldStr != null && oldStr.length() > 0) || (null != newStr && newStr.length() > 0)) {
            return nativeJoinedString(oldStr, newStr);
        }
        return null;
    }

    public static void registerFont(int id, String family, @NonNull String fontName, @NonNull String kind, @NonNull String fontPath) {
        File file = new File(fontPath);
        // A missing font file is skipped silently: no font is registered and no error is reported.
        if (!file.exists()) {
            return;
        }
        nativeRegisterFont(id, family, fontName, kind, fontPath);
    }


    public static float scaleFactor(@NonNull ITextElement element,
                                    float fontSizeFactor, float fontScaleFactor)
    {
        if (!initICU()) {
            if (mIsDebug) {
                throw new RuntimeException("icu initalized error");
            }
            // A scale of 1 leaves sizes unchanged, the neutral result when ICU is unavailable
            // outside debug mode.
            return 1.f;
        }
        return nativeScaleFactor(element, fontSizeFactor, fontScaleFactor);
    }

    @Nullable
    public static TextShapeResult sizeThatFits(
            @NonNull ITextElement element,
            @NonNull SizeF boundsSizeF) {
        return sizeThatFits(element, boundsSizeF, false);
    }

    @Nullable
    public static TextShapeResult sizeThatFits(
            @NonNull ITextElement element,
            @NonNull SizeF boundsSizeF, boolean autoScale) {
        if (!initICU()) {
            if (mIsDebug) {
                throw new RuntimeException("icu initalized error");
            }
            return null;
        }
        // Bounds start at the origin, so a 300 by 120 size becomes the rectangle (0, 0, 300, 120).
        RectF boundsRectF = new RectF();
        boundsRectF.right = boundsSizeF.getWidth();
        boundsRectF.bottom = boundsSizeF.getHeight();

        RectF boxRectF = new RectF();
        RectF renderRectF = new RectF();
        // Native code writes the box and render rectangles into the empty RectFs in place.
        nativeSizeThatFits(element, boundsRectF, boxRectF, renderRectF, autoScale);


        TextShapeResult textShapeResult = new TextShapeResult();
        // Only the box's width and height are kept and its position is dropped, while the render
        // rectangle is kept whole.
        SizeF boxSizeF = new SizeF(boxRectF.width(), boxRectF.height());
        textShapeResult.boxSizeF = boxSizeF;
        textShapeResult.renderRectF = renderRectF;
        return textShapeResult;
    }

    @Nullable
    public static RectF renderRect(@NonNull ITextElement element) {
        return renderRect(element, false);
    }
    @Nullable
    public static RectF renderRect(@NonNull ITextElement element, boolean autoScale) {
        // Overloads without a scale factor use 1.0, and the shortest one also uses autoScale
        // false.
        return renderRect(element, 1.0f, autoScale);
    }

    @Nullable
    public static RectF renderRect(@NonNull ITextElement element, float scaleFactor, boolean autoScale) {
        if (!initICU()) {
            if (mIsDebug) {
                throw new RuntimeException("icu initalized error");
            }
            return null;
        }
        RectF renderRectF = new RectF();
        nativeRenderRect(element, renderRectF, scaleFactor, autoScale);
        return renderRectF;
    }

    @Nullable
    public static Screenshot textRender(@NonNull ITextElement element) {
        return textRender(element, false);
    }

    @Nullable
    public static Screenshot textRender(
            @NonNull ITextElement element,
            boolean autoScale) {
        // Like renderRect, the shorter overloads default to scale 1.0 and autoScale false.
        return textRender(element, 1.0f, autoScale);
    }

    @Nullable
    public static Screenshot textRender(
            @NonNull ITextElement element,
            float scaleFactor, boolean autoScale) {
        if (!initICU()) {
            if (mIsDebug) {
                throw new RuntimeException("icu initalized error");
            }
            return null;
        }
        RectF renderRectF = new RectF();
        // Native code returns the bitmap and fills renderRectF in place.
        Bitmap bitmap = nativeTextRender(element, scaleFactor, renderRectF, autoScale);
        Screenshot screenshot = new Screenshot();
        screenshot.renderRectF = renderRectF;
        screenshot.bitmap = bitmap;
        return screenshot;
    }
}
