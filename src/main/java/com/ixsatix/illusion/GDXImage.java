/*
 * Static front end to a native image engine: it loads the XFoundation and illusion libraries and
 * forwards layer, effect, background and render-target calls to native methods, passing each
 * object's native pointer. init sets the working directory and starts the native side. The first
 * time a resource version is seen, init also copies the ximage assets folder into that directory
 * on a background thread and records success in SharedPreferences. stop, prepare, setTarget and
 * isCurrentTarget are synchronized on the class. readBitmapAsnyc keeps its callback in a static
 * field that onReadBitmapSuccess reads.
 */
package com.ixsatix.illusion;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.illusion.callback.GDXReadBitmapCallback;
import com.ixsatix.illusion.effects.GDXEffect;
import com.ixsatix.illusion.target.GDXRenderTarget;
import com.ixsatix.xfoundation.XMediaLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * XImage 引擎。
 */
public class GDXImage {
    /**
     * Set only by init, read by isDebug, and also passed to nativeInit.
     */
    private static boolean sDebug = false;
    /**
     * Set when init starts a copy and never cleared, so a later init in the same process starts no
     * second copy thread.
     */
    private static boolean mHasInit = false;
    /**
     * SharedPreferences key whose true value records that the assets for this version were copied;
     * a different string makes init copy them again.
     */
    private static String sResourcesVersion = "0.0.0.75";
    private static String sConfigFile = "xxx_image_config";
    /**
     * Empty until init sets it to the corrected directory plus /ximage.
     */
    private static String sWorkingDir = "";
    /**
     * Callback from the latest readBitmapAsnyc call; each call replaces it, including with null.
     */
    private static GDXReadBitmapCallback sReadBitmapCallback;
    /**
     * Reset at the start of each copy run and set by any failed step, so after copyAssets returns
     * it tells whether the whole tree was copied.
     */
    private static volatile boolean sCopyFailed = false;

    static {
        // Runs once, when the class is first used; failures are only logged and the class still
        // loads, and init repeats the load to decide whether to call nativeInit.
        try {
            System.loadLibrary("XFoundation");
            System.loadLibrary("illusion");
        } catch (Exception e) {
            Log.e(GDXImage.class.getName(), "Error occurred. loading native library failed! " + e);
        } catch (Error e) {
            Log.e(GDXImage.class.getName(), "Error occurred. loading native library failed! " + e);
        }
    }

    /**
     * 添加一个全局特效。
     *
     * @param effect 特效
     */
    public static void addGlobalEffect(GDXEffect effect) {
        // A null effect is ignored, but addLayer and removeLayer have no null check and need a
        // non-null layer.
        if (null == effect) {
            return;
        }
        nativeAddGlobalEffect(effect.getNativePtr());
    }

    /**
     * 添加一个图层。
     *
     * @param layer 图层
     */
    public static void addLayer(GDXLayer layer) {
        nativeAddLayer(layer.getNativePtr());
    }

    /**
     * 清空所有全局特效。
     */
    public static void clearGlobalEffects() {
        nativeClearGlobalEffects();
    }

    /**
     * 清空所有图层。
     */
    public static void clearLayers() {
        nativeClearLayers();
    }

    // 拷贝文件
    private static void copy(Context context, String strAssetsPath, String strSDCardPath, boolean bOverwrite) {
        // Empty source or target paths copy nothing and are not counted as failures.
        if (TextUtils.isEmpty(strAssetsPath) || TextUtils.isEmpty(strSDCardPath)) {
            return;
        }

        File file = new File(strSDCardPath);
        // Without overwrite, an existing file is kept as it is; init always passes overwrite as
        // true.
        if (!bOverwrite && file.exists()) {
            return;
        }
        // The result of mkdirs is not checked; if the folder is missing, opening the output throws
        // FileNotFoundException and the run is marked failed.
        file.getParentFile().mkdirs();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(context.getAssets().open(strAssetsPath));
            out = new BufferedOutputStream(new FileOutputStream(file));
            int iByte;
            // Reads in 1024-byte chunks until read returns -1, writing only iByte bytes each round
            // so a short last chunk is copied exactly.
            byte[] bytes = new byte[1024];
            while ((iByte = in.read(bytes)) != -1) {
                out.write(bytes, 0, iByte);
            }
        } catch (FileNotFoundException e) {
            // Any failure marks the whole run as failed, so init does not record the version and
            // the copy is tried again on a later launch.
            sCopyFailed = true;
            XXXLog.e("[Illusion][GDXImage|copy|FNF] failed", e);
        } catch (IOException e) {
            sCopyFailed = true;
            XXXLog.e("[Illusion][GDXImage|copy|IO1] failed", e);
        } finally {
            // Closing out flushes the buffered bytes, so an error here may leave the file
            // incomplete and counts as a failure; an error closing the input is only logged.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                sCopyFailed = true;
                XXXLog.e("[Illusion][GDXImage|copy|IO2] failed", e);
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                XXXLog.e("[Illusion][GDXImage|copy|IO2] failed", e);
            }
        }

    }

    // 递归拷贝 assets 目录
    private static void copyAssets(Context context, String strAssetsPath, String strSDCardPath, boolean bOverwrite) {
        if (TextUtils.isEmpty(strAssetsPath) || TextUtils.isEmpty(strSDCardPath)) {
            return;
        }

        String filenames[];
        String separator = File.separator;
        try {
            // An asset path that has entries is treated as a folder and walked recursively; an
            // empty list is treated as a single file and handed to copy.
            filenames = context.getResources().getAssets().list(strAssetsPath);
            if (filenames.length > 0) {
                File file = new File(strSDCardPath);
                // 不存在创建目录
                if (!file.exists()) {
                    // If the target folder cannot be created, that whole subtree is skipped and
                    // the run is marked failed.
                    if (!file.mkdirs()) {
                        sCopyFailed = true;
                        return;
                    }
                }
                for (String filename : filenames) {
                    // Both paths grow by the same name, so an asset at ximage/a/b is written to
                    // sWorkingDir/a/b.
                    copyAssets(context, strAssetsPath + separator + filename, strSDCardPath + separator + filename, bOverwrite);
                }
            } else {
                copy(context, strAssetsPath, strSDCardPath, bOverwrite);
            }
        } catch (Exception e) {
            sCopyFailed = true;
            XXXLog.e("[Illusion][GDXImage|copyAssets] failed", e);
        }
    }

    /**
     * 获取工作目录。
     */
    public static String getWorkingDir() {
        return sWorkingDir;
    }

    /**
     * 初始化。
     *
     * @param context context
     * @param runnable 初始化之后
     */
    public static void init(Context context, String workingDir, boolean debug, Runnable runnable) {
        sDebug = debug;
        // The result is whatever XImageUtil.correctDirectory returns with /ximage appended; both
        // the asset copy and nativeInit use this same path.
        sWorkingDir = XImageUtil.correctDirectory(workingDir) + "/ximage";
        boolean soLoadSuccess = false;
        // The libraries are loaded again here, although the static block already tried, so that
        // init knows whether it can start the native side. nativeInit is skipped if loading fails,
        // but the asset copy still runs.
        try {
            System.loadLibrary("XFoundation");
            System.loadLibrary("illusion");
            soLoadSuccess = true;
        } catch (Exception e) {
            soLoadSuccess = false;
            Log.e(GDXImage.class.getName(), "Error occurred. loading native library failed! " + e);
        } catch (Error e) {
            soLoadSuccess = false;
            Log.e(GDXImage.class.getName(), "Error occurred. loading native library failed! " + e);
        }
        if (soLoadSuccess) {
            nativeInit(context, sWorkingDir, XMediaLoader.getICUDataPath(context), debug);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(sConfigFile, Context.MODE_PRIVATE);
        // True only after a copy for sResourcesVersion finished with no failure.
        boolean version = sharedPreferences.getBoolean(sResourcesVersion, false);
        // runnable runs after the copy when a copy starts; otherwise it runs right away on the
        // caller's thread.
        if (!version && !mHasInit) {
            mHasInit = true;
            // mHasInit is set before the thread starts, so if a copy is still running, a later
            // init takes the else branch and runs its runnable at once.
            new Thread(() -> {
                sCopyFailed = false;
                // Overwrite is !version, which is always true in this branch, so every asset file
                // is rewritten.
                copyAssets(context, "ximage", sWorkingDir, !version);
                // Marked done only when no file failed, so a failed copy is tried again next time.
                if (!sCopyFailed) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(sResourcesVersion, true);
                    editor.apply();
                }
                if (runnable != null) {
                    runnable.run();
                }
            }).start();
        } else if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 是否是指定的渲染目标
     * @param textureHandler 渲染目标句柄
     * @return textureHandler 为无效值（0 或 -1）时返回 false
     */
    public static synchronized boolean isCurrentTarget(long textureHandler) {
        // Handles of 0 or -1 return false without calling native code.
        if (textureHandler == 0 || textureHandler == -1) return false;
        return nativeIsCurrentTarget(textureHandler);
    }

    /**
     * XImage 是否处于日志调试模式。
     * @return  true 已经开启
     */
    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * Native methods take the pointer from getNativePtr rather than the Java object; setTarget and
     * setBackgroundLayer pass -1 when there is no object.
     */
    private static native void nativeAddGlobalEffect(long effectPtr);

    private static native void nativeAddLayer(long layerPtr);

    private static native void nativeClearGlobalEffects();

    private static native void nativeClearLayers();

    private static native void nativeInit(Context context, String workingDir, String icuDataPath, boolean debug);

    private static native boolean nativeIsCurrentTarget(long gl_tex_id);

    private static native void nativePrepare();

    public static native void nativePrintLeak();

    private static native void nativeReadBitmapAsync(int x, int y, int visualWidth, int visualHeight);

    private static native void nativeRemoveGlobalEffect(long effectPtr);

    private static native void nativeRemoveLayer(long layerPtr);

    private static native void nativeSetBackgroundColor(float red, float green, float blue, float alpha);

    private static native void nativeSetBackgroundLayer(long layerPtr, long effectPtr);

    private static native void nativeSetTarget(long targetPtr);

    private static native void nativeShutdown();

    private static native void nativeStop();

    // 由 native 层在位图读取完成后回调
    private static void onReadBitmapSuccess(Bitmap bitmap, long textureId) {
        // The field is read once into a local so that a readBitmapAsnyc call clearing it between
        // the check and the call cannot lead to a call on null.
        GDXReadBitmapCallback callback = sReadBitmapCallback;
        if (null != callback) {
            callback.onSuccess(bitmap, textureId);
        }
    }

    /**
     * 准备工作。
     */
    public static synchronized void prepare() {
        nativePrepare();
    }

    /**
     * 使用异步操作读取画面的位图。
     *
     * <p>读取完成后通过回调返回 {@link Bitmap}。</p>
     *
     * @param rect 期望读取的位图矩形，为 null 时各值传 0
     * @param cb   读取完成的回调
     */
    public static void readBitmapAsnyc(Rect rect, GDXReadBitmapCallback cb) {
        // The callback is stored before the read starts; a null cb clears the stored callback and
        // starts no read, and a new call replaces the callback of any read still pending.
        sReadBitmapCallback = cb;
        if (null != cb) {
            // Passes position plus size, not right and bottom: left 10, top 20, right 110, bottom
            // 70 gives 10, 20, 100, 50.
            nativeReadBitmapAsync(
                    (null == rect) ? 0 : rect.left,
                    (null == rect) ? 0 : rect.top,
                    (null == rect) ? 0 : rect.width(),
                    (null == rect) ? 0 : rect.height()
            );
        }
    }

    /**
     * 移除指定的全局特效。
     *
     * @param effect 特效
     */
    public static void removeGlobalEffect(GDXEffect effect) {
        if (null == effect) {
            return;
        }
        nativeRemoveGlobalEffect(effect.getNativePtr());
    }

    /**
     * 移除指定的图层。
     *
     * @param layer 图层
     */
    public static void removeLayer(GDXLayer layer) {
        nativeRemoveLayer(layer.getNativePtr());
    }

    /**
     * 设置背景纯色。
     *
     * @param red   红色分量。
     * @param green 绿色分量。
     * @param blue  蓝色分量。
     * @param alpha 透明分量。
     */
    public static void setBackgroundColor(float red, float green, float blue, float alpha) {
        // Clears any background layer and effect first by passing -1 for both, then sets the solid
        // colour.
        setBackgroundLayer(null, null);
        nativeSetBackgroundColor(red, green, blue, alpha);
    }

    /**
     * 用图层设置背景。
     *
     * @param backgroundLayer 背景图层。
     */
    public static void setBackgroundLayer(GDXLayer backgroundLayer) {
        setBackgroundLayer(backgroundLayer, null);
    }

    /**
     * 用图层和特效设置背景。
     *
     * @param backgroundLayer  背景图层。
     * @param backgroundEffect 背景特效。
     */
    public static void setBackgroundLayer(GDXLayer backgroundLayer, GDXEffect backgroundEffect) {
        nativeSetBackgroundLayer(
                backgroundLayer == null ? -1 : backgroundLayer.getNativePtr(),
                backgroundEffect == null ? -1 : backgroundEffect.getNativePtr());
    }

    /**
     * 设置渲染目标。
     *
     * @param renderTarget 渲染目标。
     */
    public static synchronized void setTarget(GDXRenderTarget renderTarget) {
        nativeSetTarget(renderTarget == null ? -1 : renderTarget.getNativePtr());
    }

    /**
     * 销毁资源，停止渲染。
     */
    public static void shutdown() {
        // Only stop takes the class lock; the two clears and nativeShutdown run without it.
        stop();
        clearLayers();
        clearGlobalEffects();
        nativeShutdown();
    }

    /**
     * 停止渲染。
     */
    public static synchronized void stop() {
        nativeStop();
    }
}
