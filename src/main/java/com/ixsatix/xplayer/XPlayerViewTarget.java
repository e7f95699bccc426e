/*
 * View that hands its Android surface and size to the native view target inherited from
 * GDXViewTarget, and reports load, unload, resize and delete events to one registered
 * StatusCallback. mLastWidth and mLastHeight remember the last size from surfaceChanged. A nonzero
 * pair marks a surface that is already loaded, so the next change first reports an unload and a
 * size change. surfaceDestroyed detaches the surface and zeroes the pair. delete() frees the
 * native target, and after that every surface callback returns early.
 */
package com.ixsatix.xplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.ixsatix.illusion.XXXLog;
import com.ixsatix.illusion.target.GDXViewTarget;

/**
 * View target of the player on Android
 */
public class XPlayerViewTarget extends GDXViewTarget {

    /**
     * Only one callback is kept; registerCallback replaces it, and null turns off all
     * notifications.
     */
    private StatusCallback mStatusCallback;
    /**
     * Zero in both means no surface has loaded since creation or since the last surfaceDestroyed.
     */
    private int mLastWidth = 0;
    private int mLastHeight = 0;

    public XPlayerViewTarget(Context context) {
        super(context);
    }

    public XPlayerViewTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XPlayerViewTarget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 主动释放
    @Override
    public synchronized void delete(){
        // Synchronized so freeing the target and resetting mTargetPtr happen together; a second
        // call finds check() false and sends no second onViewDeleted.
        if (check()){
            nativeDeleteViewTarget(mTargetPtr);
            mTargetPtr = -1;
            if (mStatusCallback != null){
                mStatusCallback.onViewDeleted();
            }
        }
    }

    public void registerCallback(StatusCallback callback){
        mStatusCallback = callback;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        XXXLog.i("[XPlayerViewTarget] surfaceChanged check=" + check() + " width=" + width + " height=" + height);
        if (!check()) {
            return;
        }

        // 如果尺寸已经有值，说明是再次loaded，
        // 需要先通知上层卸载及尺寸变化
        if (mLastWidth != 0 || mLastHeight != 0) {
            // Example: a first change to 1080x1920 only calls onViewLoaded(1080, 1920). A later
            // change to 1920x1080 calls onViewUnloaded, then onViewSizeChanged(1080, 1920, 1920,
            // 1080), then onViewLoaded(1920, 1080).
            if (mStatusCallback != null) {
                mStatusCallback.onViewUnloaded();
                mStatusCallback.onViewSizeChanged(mLastWidth, mLastHeight, width, height);
            }
        }

        // The native target gets its surface and then its size before listeners hear onViewLoaded.
        nativeSetPlatformData(mTargetPtr, holder.getSurface());

        nativeSetViewTargetSize(getNativePtr(), width, height);

        if (mStatusCallback != null) {
            mStatusCallback.onViewLoaded(width, height);
        }

        // Stored last, so the next call compares against this size.
        mLastWidth = width;
        mLastHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        XXXLog.i("[XPlayerViewTarget] surfaceCreated check=" + check());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        XXXLog.i("[XPlayerViewTarget] surfaceDestroyed check=" + check());
        if (!check()) {
            return;
        }
        // Null detaches the destroyed surface from the native target.
        nativeSetPlatformData(mTargetPtr, null);

        if (mStatusCallback != null) {
            mStatusCallback.onViewUnloaded();
        }

        // Zeroing makes the next surfaceChanged count as a first load, with no extra unload or
        // size-change report.
        mLastWidth = 0;
        mLastHeight = 0;
    }

    public interface StatusCallback {
        /**
         * view被加载的时候，在surface尺寸确定后触发
         * @param width
         * @param height
         */
        void onViewLoaded(int width, int height);

        /**
         * view 卸载时调用
         */
        void onViewUnloaded();

        /**
         * view 尺寸变化时触发
         * @param oldWidth
         * @param oldHeight
         * @param newWidth
         * @param newHeight
         */
        void onViewSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight);

        /**
         * view删除时触发
         */
        void onViewDeleted();
    }

}
