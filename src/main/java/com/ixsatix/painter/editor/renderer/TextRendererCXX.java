/*
 * Wraps a native text engine: the constructor creates a native handle and configures it, and the
 * instance methods pass that handle to native layout and render calls. setElement first loads an
 * optional image-content bitmap and then runs setTextLayout. setTextLayout sizes a target bitmap
 * from the element plus its content insets, caps that size through BitmapUtils.shrinkSizeToArea,
 * reuses or reallocates the cached result bitmap, renders into it and reports the outcome. Each
 * outcome goes to both the draw listener and the element load listener. On success the draw
 * listener receives the cached bitmap itself, which the next layout on this instance may erase or
 * recycle.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.LayoutRes;
import com.ixsatix.painter.editor.util.PointF;
import com.ixsatix.painter.editor.util.SizeF;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

public class TextRendererCXX {

    private static final String TAG  = "TextRendererCXX";
    /**
     * Six density-independent pixels converted to pixels once, when the class is initialized, so
     * the application context must already exist at that point.
     */
    public static final int DEFAULT_PADDING = DensityUtils.dp2px(IxsatixApplication.getContext(), 6);

    protected ElementLoadListener mElementLoadListener;
    private TextRendererCXXHelper.TextRendererCXXListener mListener;
    private Bitmap mImageContentBitmap;
    private Bitmap mResultBitmap;
    /**
     * Handle returned by nInitRaster; every instance-level native call receives it as its first
     * argument.
     */
    private long mNativeEngineWrapper;
    static {
        // Loads the native library once, at class initialization, before any native method of this
        // class can run.
        try {
            System.loadLibrary("gdtextrenderer");
        } catch (Exception e) {
            Log.e("XText", "Error occurred. loading native library failed!" + e.toString());
        }
    }

    public static native LayoutRes nGetLayoutRect(long obj, TextElementModel element, SizeF containerSize);
    public static native int nRender(long obj, TextElementModel element, SizeF size, PointF offset,Bitmap dstBitmap, Bitmap imageContentBitmap);
    public static native void nInitConfig(long obj, String rootPath, boolean eyeProtection);
    private static native long nInitRaster(int width, int height);
    private static native long nGetNativeFinalizer();

    public TextRendererCXX() {
        // The handle is created with a zero raster size, and the download directory is passed as
        // the root path, with true for eyeProtection.
        mNativeEngineWrapper = nInitRaster(0, 0);
        nInitConfig(mNativeEngineWrapper, AppConfig.getInstance().downloadDir, true);
    }

    public static int initEnvironment(String fontRootPath, String iconFontPath) {
        return nInitEnvironment(fontRootPath, iconFontPath);
    }

    public static native int nInitEnvironment(String fontRootPath, String iconFontPath);

    public static float computeActualScaleFactor(TextElementModel element, float scale) {
        // Same as the three-argument overload with 0 as scaleRatio.
        return nComputeActualScaleFactor(element, scale, 0);
    }

    public static float computeActualScaleFactor(TextElementModel element, float scale, float scaleRatio) {
        return nComputeActualScaleFactor(element, scale, scaleRatio);
    }
    public static native float nComputeActualScaleFactor(TextElementModel element, float scale, float scaleRatio);

    /**
     * 获得文字布局的矩形
     *
     * @param containerSize 容器大小
     */
    public LayoutRes getLayoutRect(TextElementModel element, SizeF containerSize) {
        return nGetLayoutRect(mNativeEngineWrapper, element, containerSize);
    }

    /**
     * 渲染文字到画布
     *
     * @param canvas 画布
     * @param size   容器大小
     * @param offset 相对画布的偏移
     */
    public int render(TextElementModel element, SizeF size, PointF offset, Bitmap canvas, Bitmap imageContentbitmap) {
        return nRender(mNativeEngineWrapper, element, size, offset, canvas, imageContentbitmap);
    }

    /**
     * 设置文本布局
     */
    private void setTextLayout(boolean isGenerate,TextElementModel element) {
        SizeF size;
        RectF textContentRect;
        TextElementModel clonedElement = element;

        // When not generating, the caller's element is left untouched because a clone is changed
        // instead: the clone grows by 1 in width and height and is then scaled by its own global
        // scale. When generating, the element itself is used.
        if(!isGenerate){

            clonedElement = clonedElement.clone();
            clonedElement.setWidth(clonedElement.getWidth() + 1);
            clonedElement.setHeight(clonedElement.getHeight() + 1);

            float globalScale = clonedElement.getGlobalScale();
            clonedElement.onParentScale(globalScale, globalScale);
        }

        size = new SizeF(clonedElement.getWidth(), clonedElement.getHeight());

        // The insets are added on both sides, e.g. a 100x40 element with insets left 6, right 6,
        // top 4, bottom 4 gives a 112x48 target size.
        textContentRect = clonedElement.getAllContentInsets(false);
        // 加上四周内容的内边距
        size.setWidth(size.getWidth() + (textContentRect.left + textContentRect.right));
        size.setHeight(size.getHeight() + (textContentRect.top + textContentRect.bottom));
        // The float size is truncated to whole pixels for the bitmap.
        int bitmapWidth = (int) size.getWidth();
        int bitmapHeight = (int) size.getHeight();
        // 当矩阵分辨率太大, 缩小到规定范围
        int[] outSize = {bitmapWidth, bitmapHeight};
        // outSize is changed in place, so the comparison below detects whether the 2560 limit
        // altered the width.
        BitmapUtils.shrinkSizeToArea(outSize, (float) 2560);
        // Only the width is compared. The scale factor is the new width over the old one, e.g.
        // 5000 reduced to 2500 gives 0.5, and the element, size and insets are all scaled by it. A
        // fresh clone is taken so that a generating caller's element is not rescaled.
        if (bitmapWidth != outSize[0]) {
            float resizeScale = outSize[0] * 1.0f / bitmapWidth;
            clonedElement = clonedElement.clone();
            clonedElement.onParentScale(resizeScale, resizeScale);
            size.setWidth(size.getWidth() * resizeScale);
            size.setHeight(size.getHeight() * resizeScale);
            textContentRect.set(
                    textContentRect.left * resizeScale,
                    textContentRect.top * resizeScale,
                    textContentRect.right * resizeScale,
                    textContentRect.bottom * resizeScale
            );
            bitmapWidth = outSize[0];
            bitmapHeight = outSize[1];
        }

        // A cached bitmap of exactly the needed size is reused after clearing it to transparent,
        // which avoids a new allocation on each layout.
        if (mResultBitmap != null && !mResultBitmap.isRecycled()
                && mResultBitmap.getWidth() == bitmapWidth && mResultBitmap.getHeight() == bitmapHeight) {
            mResultBitmap.eraseColor(Color.TRANSPARENT);
        } else {
            // 重置原始值
            if (mResultBitmap != null) {
                // Recycling invalidates the bitmap that an earlier onSuccess handed out.
                mResultBitmap.recycle();
                mResultBitmap = null;
            }

            // A zero or negative dimension is reported as a failure, and no render is attempted.
            if (bitmapWidth > 0 && bitmapHeight > 0) {
                try {
                    mResultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError exception) {
                    notifyFailed(new DataException(-1, "TextRenderer Failed: create bitmap too big: [" + size.getWidth() + "" + size.getHeight() + "]"));
                    return;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    notifyFailed(new DataException(-1, "TextRenderer Failed: IllegalArgumentException"));
                    ShadowManager.getCrashReportBridge().postCatchedException(e);
                    return;
                }
            } else {
                notifyFailed(new DataException(-1, "[ " + clonedElement.getContent() + " ] can not create bitmap for : with = " + size.getWidth() + ", height = " + size.getHeight()));
                return;
            }
        }

        // The insets' left and top become the drawing offset, so the text lands inside the
        // padding. The native call returns 0 on success, and any other value is passed on as the
        // DataException code.
        int result = render(clonedElement, size, new PointF(textContentRect.left, textContentRect.top), mResultBitmap,mImageContentBitmap);
        if (result == 0) {
            notifySuccess();
        } else {
            notifyFailed(new DataException(result, "Load data failed, error code : " + result));
        }
    }


    /**
     * The listener is stored first. With an image-content URL, layout waits for the bitmap load
     * callback, so the result may arrive later. Without one, layout and notification run before
     * this method returns.
     */
    public void setElement(boolean isGenerate,TextElementModel element,ElementLoadListener listener) {
        this.mElementLoadListener = listener;
        if(!TextUtils.isEmpty(element.getImageContentUrl())){
            String imageUrl = element.getImageContentUrl();
            EditorManager.getInstance().getConfig().loadBitmap(
                    imageUrl,
                    null,
                    new BitmapCallback() {
                        @Override
                        public void onFailure() {
                            notifyFailed(new DataException(-1, "TextRenderer Failed: image content load failed"));
                        }

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // Kept in a field so that render passes it to the native engine with
                            // the target bitmap.
                            mImageContentBitmap = bitmap;
                            setTextLayout(isGenerate,element);
                        }
                    });
        }else {
            setTextLayout(isGenerate,element);
        }
    }

    /**
     * 加载失败，将数据返回
     */
    private void notifyFailed(DataException exception) {

        // The draw listener is notified before the element load listener, and either may be null.
        if (mListener != null) {
            mListener.onFail(exception);
        }
        if (mElementLoadListener != null) {
            mElementLoadListener.onLoadFail(exception);
        }
    }

    /**
     * 加载成功，并将数据返回
     */
    private void notifySuccess() {

        if (mListener != null) {
            // The cached result bitmap is passed as is, not copied.
            mListener.onSuccess(mResultBitmap);
        }

        if (mElementLoadListener != null) {
            mElementLoadListener.onLoadSuccess();
        }
    }

    /**
     * 文字绘制的监听器
     */
    public void setTextDrawListener(TextRendererCXXHelper.TextRendererCXXListener listener) {
        this.mListener = listener;
    }
}
