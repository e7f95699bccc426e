/*
 * Wraps a native player handle, created in the constructor, in a Java API for building a timeline
 * and for controlling playback and export. Every public method first runs check(), which treats
 * only a handle above zero as live. After a failed create or after release(), each call does
 * nothing and returns -1, false or null. The element and instruction lists mirror what the native
 * side accepted: an object is added or removed only when the native call returns X_CODE_OK, and
 * lookups by ID search these lists. release() is also run from finalize(); it stops playback,
 * frees the native player and clears the Java state.
 */
package com.ixsatix.xplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ixsatix.illusion.XXXLog;
import com.ixsatix.xfoundation.XMediaLoader;
import com.ixsatix.xplayer.callback.XPlayerEventCallback;
import com.ixsatix.xplayer.element.XElement;
import com.ixsatix.xplayer.instruction.XInstruction;

import java.util.ArrayList;

/**
 * 播放器
 */
public class XPlayer {

    /**
     * Starts at -1; check() accepts only values above zero, so both -1 and 0 count as no player.
     */
    private long mPlayerPtr = -1; // pointer to the native player

    // XElement非拥有性，list不管理其析构
    private ArrayList<XElement> mElements = new ArrayList<>();

    /**
     * Holds only instructions whose native add returned X_CODE_OK; getInstruction searches it by
     * ID.
     */
    private ArrayList<XInstruction> mInstructions = new ArrayList<>();

    /**
     * Holds the last target passed to setViewTarget() while a player existed; release() resets it
     * to null.
     */
    private XPlayerViewTarget mViewTarget = null;

    /**
     * 构造播放器对象
     *
     * @param context      上下文
     * @param useHwAccel   是否使用硬件加速
     */
    public XPlayer(Context context, boolean useHwAccel) {
        // Both paths come from XMediaLoader; an empty one is only logged, and the native create is
        // still attempted with it.
        String workingDir = XMediaLoader.getWorkingDir(context);
        String icuArg = XMediaLoader.getICUDataPath(context);
        if (TextUtils.isEmpty(workingDir) || TextUtils.isEmpty(icuArg)) {
            XXXLog.e("[XPlayer-android] create player failed path is empty.");
        }
        // The native create receives the context, both paths and the acceleration flag; a return
        // of -1 is logged, and check() then keeps every other method inert.
        mPlayerPtr = nativeCreatePlayer(context, workingDir, icuArg, useHwAccel);
        if (mPlayerPtr == -1) {
            XXXLog.e("[XPlayer-android] create player failed.");
        }
    }

    /**
     * Synchronized so it reads mPlayerPtr under the same lock release() holds while resetting it.
     */
    private synchronized boolean check() {
        return mPlayerPtr > 0;
    }

    private native long nativeCreatePlayer(Context context, String nativeCacheDirPath, String nativeIcuArg, boolean useHwAccel);

    private native void nativeDeletePlayer(long playerPtr);

    // ========================================================
    // TIMELINE
    // ========================================================

    public void addElement(XElement element) {
        // A null element is ignored, so nothing reaches native code.
        if (element == null) {
            return;
        }
        // The Java list grows only when the native add succeeds, which keeps mElements in step
        // with what the native player holds.
        if (check() && nativePlayerAddElement(mPlayerPtr, element.getNativePtr()) == XConstants.X_CODE_OK) {
            mElements.add(element);
        }
    }

    private native int nativePlayerAddElement(long playerPtr, long elementPtr);

    public void removeElement(XElement element) {
        if (element == null) {
            return;
        }
        if (check() && nativePlayerRemoveElement(mPlayerPtr, element.getNativePtr()) == XConstants.X_CODE_OK) {
            // remove() uses equals(), which XElement does not override, so only this same object
            // is dropped, not another one with the same ID.
            mElements.remove(element);
        }
    }

    private native int nativePlayerRemoveElement(long playerPtr, long elementPtr);

    public void clearElements() {
        if (check()) {
            // The native clear reports no status, so the Java list is cleared whenever the player
            // is live.
            nativePlayerClearElements(mPlayerPtr);
            mElements.clear();
        }
    }

    private native void nativePlayerClearElements(long playerPtr);

    public XElement getElement(int elementID) {
        if (!check()) return null;
        // Searches only elements added through this player. getID() asks native code for the ID,
        // so an element with no live handle reports -1.
        for (XElement it : mElements) {
            if (it.getID() == elementID) return it;
        }
        return null;
    }

    public void addInstruction(XInstruction instruction) {
        // Records the instruction in mInstructions only when the native add returns X_CODE_OK.
        if (check() && nativePlayerAddInstruction(mPlayerPtr, instruction.getNativePtr()) == XConstants.X_CODE_OK) {
            mInstructions.add(instruction);
        }
    }

    private native int nativePlayerAddInstruction(long playerPtr, long instructionPtr);

    public void removeInstruction(XInstruction instruction) {
        if (instruction == null) return;
        if (check() && nativePlayerRemoveInstruction(mPlayerPtr, instruction.getNativePtr()) == XConstants.X_CODE_OK) {
            mInstructions.remove(instruction);
        }
    }

    private native int nativePlayerRemoveInstruction(long playerPtr, long instructionPtr);

    public void clearInstructions() {
        if (check()) {
            nativePlayerClearInstructions(mPlayerPtr);
            mInstructions.clear();
        }
    }

    private native void nativePlayerClearInstructions(long playerPtr);

    public XInstruction getInstruction(int instructionID) {
        if (!check())
            return null;
        // Linear search that returns the first accepted instruction with a matching ID, or null.
        for (XInstruction it : mInstructions) {
            if (it.getID() == instructionID) return it;
        }
        return null;
    }

    public long getDuration() {
        if (check())
            return nativePlayerGetDuration(mPlayerPtr);
        // -1 also serves as the answer when there is no player.
        return -1;
    }

    private native long nativePlayerGetDuration(long playerPtr);

    public void activate() {
        if (check()){
            nativePlayerActivate(mPlayerPtr);
        }
    }

    private native void nativePlayerActivate(long playerPtr);

    public int nailElement(int elementId, XNailPosition position) {
        if (check()) {
            // Sends the enum's integer (BEGIN is 1, END is 2) and returns the native result
            // unchanged.
            return nativePlayerNailElement(mPlayerPtr, elementId, position.getValue());
        }
        return -1;
    }

    private native int nativePlayerNailElement(long playerPtr, int elementId, int flag);

    public int disableNailFunc() {
        if (check()) {
            return nativePlayerDisableNailFunc(mPlayerPtr);
        }
        // -1 with no player; otherwise the native result is returned as is.
        return -1;
    }

    private native int nativePlayerDisableNailFunc(long playerPtr);

    // ========================================================
    // PLAYBACK RELATED
    // ========================================================

    public void start() {
        if (check())
            nativePlayerStart(mPlayerPtr);
    }

    private native void nativePlayerStart(long playerPtr);

    public void stop(boolean doClear) {
        if (check())
            nativePlayerStop(mPlayerPtr, doClear);
    }

    private native void nativePlayerStop(long playerPtr, boolean doClear);

    public void pause() {
        if (check())
            nativePlayerPause(mPlayerPtr);
    }

    private native void nativePlayerPause(long playerPtr);

    public boolean isStarted() {
        if (check()) {
            return nativePlayerIsStarted(mPlayerPtr);
        }
        return false;
    }

    private native boolean nativePlayerIsStarted(long playerPtr);

    public boolean isPaused() {
        if (check()) {
            return nativePlayerIsPaused(mPlayerPtr);
        }
        return false;

    }

    private native boolean nativePlayerIsPaused(long playerPtr);

    public boolean isStopped() {
        if (check())
            return nativePlayerIsStopped(mPlayerPtr);
        return false;
    }

    private native boolean nativePlayerIsStopped(long playerPtr);

    public void seekTo(long time) {
        if (check()) {
            nativePlayerSeekTo(mPlayerPtr, time);
        }
    }

    private native void nativePlayerSeekTo(long playerPtr, long time);

    public void setEventCallback(XPlayerEventCallback callback) {
        if (check()) {
            // The callback goes only to native code; this class keeps no field for it.
            nativePlayerSetEventCallback(mPlayerPtr, callback);
        }
    }

    private native void nativePlayerSetEventCallback(long playerPtr, XPlayerEventCallback callback);

    public void setLoop(boolean loop) {
        if (check()) {
            nativePlayerSetLoop(mPlayerPtr, loop);
        }
    }

    private native void nativePlayerSetLoop(long playerPtr, boolean loop);

    public void setVolume(float volume) {
        if (check()) {
            nativePlayerSetVolume(mPlayerPtr, volume);
        }
    }

    private native void nativePlayerSetVolume(long playerPtr, float volume);

    public void startExport(String dstPath, int width, int height, int frameRate) {
        if (check()) {
            // Path, size and frame rate are passed unchanged, with no range checks on the Java
            // side.
            nativePlayerStartExport(mPlayerPtr, dstPath, width, height, frameRate);
        }
    }

    private native void nativePlayerStartExport(long playerPtr, String dstPath, int width, int height, int frameRate);

    public void stopExport() {
        if (check()) {
            nativePlayerStopExport(mPlayerPtr);
        }
    }

    private native void nativePlayerStopExport(long playerPtr);

    public long getCurrentClock() {
        if (check()) {
            return nativePlayerGetCurrentClock(mPlayerPtr);
        }
        // -1 when there is no player.
        return -1;
    }

    private native long nativePlayerGetCurrentClock(long playerPtr);

    public Bitmap readPixels(Rect rect) {
        if (check()) {
            // A null rect becomes 0, 0, 0, 0; a Rect(10, 20, 110, 70) is sent as left 10, top 20,
            // width 100, height 50.
            return nativePlayerReadPixels(mPlayerPtr, rect != null ? rect.left : 0, rect != null ? rect.top : 0, rect != null ? rect.width() : 0, rect != null ? rect.height() : 0);
        }
        return null;
    }

    private native Bitmap nativePlayerReadPixels(long playerPtr, int left, int top, int width, int height);

    public synchronized void release() {
        // Runs at most once per player: after mPlayerPtr is reset, check() fails and later calls
        // do nothing.
        if (check()) {
            // Playback is stopped with clearing before the native player is deleted.
            nativePlayerStop(mPlayerPtr, true);
            nativeDeletePlayer(mPlayerPtr);
            mElements.clear();
            mInstructions.clear();
            mViewTarget = null;
            // From here on, every public method sees check() as false.
            mPlayerPtr = -1;
        }
    }

    public void setViewTarget(XPlayerViewTarget viewTarget) {
        if (check()) {
            mViewTarget = viewTarget;
            // Null detaches the target by sending -1 as its native pointer; nothing is stored when
            // there is no player.
            nativeSetViewTarget(mPlayerPtr, viewTarget != null ? viewTarget.getNativePtr() : -1);
        }
    }

    private native void nativeSetViewTarget(long playerPtr, long viewTargetPtr);

    public boolean isReleased() {
        // True both after release() and when native creation failed.
        return !check();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Frees the native player if the owner never called release(); when the player is
            // already released, this call does nothing.
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Maps nail positions to the integers passed to nativePlayerNailElement.
     */
    public enum XNailPosition {
        BEGIN(1),
        END(2);

        int value;

        XNailPosition(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }
}
