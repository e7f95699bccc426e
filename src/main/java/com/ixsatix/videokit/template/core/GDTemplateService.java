/*
 * Wraps a native template service behind a long handle. The constructor creates it from Lottie
 * JSON, a fonts path, an output size and a scale, but only when XMediaLoader reports both a
 * working directory and an ICU data path; otherwise the handle stays -1. Every public method
 * checks the handle first and does nothing when it is -1. delete frees the native service and
 * resets the handle to -1, so later calls on the same object do nothing. Edit data from GDEditData
 * is flattened into primitive and String arrays before crossing to native code.
 */
package com.ixsatix.videokit.template.core;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatix.illusion.XXXLog;
import com.ixsatix.illusion.target.GDXRenderTarget;
import com.ixsatix.xfoundation.XMediaLoader;

import java.util.List;

public class GDTemplateService {
    /**
     * -1 means no native service exists, either because creation was skipped or because delete
     * ran.
     */
    private long mNativePtr;

    public GDTemplateService(Context context, String lottieJson, String fontsPath, float width, float height, float scale) {
        // Set before the early return so a failed setup leaves the object inert, rather than
        // holding the default 0, which check would accept.
        mNativePtr = -1L;
        String workingDir = XMediaLoader.getWorkingDir(context);
        String icuData = XMediaLoader.getICUDataPath(context);
        if (TextUtils.isEmpty(workingDir) || TextUtils.isEmpty(icuData)) {
            XXXLog.e("[GDTemplate][GDTemplateService|create] call XMediaLoader load first.");
            return;
        }

        // A null fontsPath is sent as an empty string.
        mNativePtr = nativeCreateTemplateService(lottieJson, fontsPath == null ? "" : fontsPath, width, height, scale, workingDir, icuData);
    }

    /**
     * Reads the handle under the lock on this. The lock is reentrant, so delete, exportFile and
     * start can call check while already holding it.
     */
    private boolean check() {
        boolean valid = false;
        synchronized (this) {
            valid = mNativePtr != -1;
        }
        return valid;
    }

    public void setViewTarget(GDXRenderTarget target) {
        // Also skips a null target or one whose own native handle is -1.
        if (!check() || null == target || target.getNativePtr() == -1) {
            return;
        }
        nativeSetViewTarget(mNativePtr, target.getNativePtr());
    }

    public void setWatermarkPosition(float x, float y, float width, float height) {
        if (!check()) {
            return;
        }
        nativeSetWatermarkPosition(x, y, width, height, mNativePtr);
    }

    /**
     * mEditData数据准备
     */
    private float[] getArrayFromList(List<Float> values) {
        // Copies the values in order; for example, [1.5, 2.0] becomes {1.5f, 2.0f}.
        float[] valuesArray = new float[values.size()];
        for (int i = 0; i < values.size(); i++) {
            valuesArray[i] = values.get(i);
        }
        return valuesArray;
    }

    /**
     * 编辑模版传入数据
     */
    private void setupEditData(List<Integer> textId
            , List<String> textArray
            , List<String> assetIDArray
            , List<String> videoPaths
            , List<String> pathArray
            , List<Float> widthArray
            , List<Float> heightArray
            , List<Float> rotateArray
            , List<Float> scaleArray
            , List<Float> initScaleArray
            , List<Float> transXArray
            , List<Float> transYArray
            , List<Float> selfStartTime
            , List<Float> selfEndTime
            , List<Float> volumeArray) {
        // Integer ids are unboxed into an int array the same way getArrayFromList handles floats.
        int[] textIdArray = new int[textId.size()];
        for (int i = 0; i < textId.size(); i++) {
            textIdArray[i] = textId.get(i);
        }
        // The arrays go across in the same order as GDEditData's fields, with the handle last;
        // each String list is copied into an array of its own size.
        nativeSetupEditData(textIdArray
                , textArray.toArray(new String[textArray.size()])
                , assetIDArray.toArray(new String[assetIDArray.size()])
                , videoPaths.toArray(new String[videoPaths.size()])
                , pathArray.toArray(new String[pathArray.size()])
                , getArrayFromList(widthArray)
                , getArrayFromList(heightArray)
                , getArrayFromList(rotateArray)
                , getArrayFromList(scaleArray)
                , getArrayFromList(initScaleArray)
                , getArrayFromList(transXArray)
                , getArrayFromList(transYArray)
                , getArrayFromList(selfStartTime)
                , getArrayFromList(selfEndTime)
                , getArrayFromList(volumeArray)
                , mNativePtr);
    }

    /**
     * editData must be non-null. Its lists are copied as they stand at this call, so later changes
     * to them take effect only through another setEditData.
     */
    public void setEditData(GDEditData editData) {
        if (!check()) {
            return;
        }
        setupEditData(editData.getTextIds()
                , editData.getTextArray()
                , editData.getAssetIDArray()
                , editData.getVideoPathArray()
                , editData.getPathArray()
                , editData.getWidthArray()
                , editData.getHeightArray()
                , editData.getRotateArray()
                , editData.getScaleArray()
                , editData.getInitScaleArray()
                , editData.getTransXArray()
                , editData.getTransYArray()
                , editData.getSelfStartTime()
                , editData.getSelfEndTime()
                , editData.getVolumeArray());
    }

    public void setBackgroundAudio(String audioPath, float startTime, float volume) {
        if (!check()) {
            return;
        }

        nativeSetupBackgroundAudio(audioPath, startTime, volume, mNativePtr);
    }

    /**
     * The callback is handed to native code as is; null is not rejected here.
     */
    public void setEventCallback(GDTemplateEventCallback callback) {
        if (!check()) {
            return;
        }
        nativeSetEventCallback(mNativePtr, callback);
    }

    public void buildTracks() {
        if (!check()) {
            return;
        }
        nativeBuildTracks(mNativePtr);
    }

    /**
     * Check, native delete and reset all happen under one lock, so exportFile and start, which
     * take the same lock, never use the handle mid-free. A second delete finds -1 and returns.
     */
    public void delete() {
        synchronized (this) {
            if (!check()) {
                return;
            }
            nativeDeleteService(mNativePtr);
            mNativePtr = -1L;
        }
    }

    /**
     * The lock is held for the whole native export call, so a concurrent delete waits until it
     * returns; the arguments go to native code unchanged.
     */
    public void exportFile(String filePath, int frameRate, int bitRate, int codec) {
        synchronized (this) {
            if (!check()) {
                return;
            }
            nativeExportFile(mNativePtr, filePath, frameRate, bitRate, codec);
        }
    }

    public void start() {
        synchronized (this) {
            if (!check()) {
                return;
            }
            nativeStart(mNativePtr);
        }
    }

    /**
     * stop does not take the lock, so it can run while exportFile or start is inside its
     * synchronized native call.
     */
    public void stop() {
        if (!check()) {
            return;
        }
        nativeStopExport(mNativePtr);
    }

    /**
     * JNI
     */
    private native long nativeCreateTemplateService(String lottieJson, String fontsPath, float width, float height, float scale, String workingDir, String icuDataPath);

    private native void nativeSetViewTarget(long ptr, long targetPtr);

    private native void nativeSetWatermarkPosition(float x, float y, float width, float height, long mNativePtr);

    private native void nativeExportFile(long otr, String filePath, int frameRate, int bitRate, int codec);

    private native void nativeDeleteService(long ptr);

    private native void nativeStart(long ptr);

    private native void nativeSetupEditData(
            int[] textId
            , String[] textArray
            , String[] assetIDArray
            , String[] videoPaths
            , String[] pathArray
            , float[] widthArray
            , float[] heightArray
            , float[] rotateArray
            , float[] scaleArray
            , float[] initScaleArray
            , float[] transXArray
            , float[] transYArray
            , float[] selfStartTime
            , float[] selfEndTime
            , float[] volumeArray
            , long ptr);

    private native void nativeSetupBackgroundAudio(String filePath, float volume, float start, long ptr);

    private native void nativeSetEventCallback(long ptr, GDTemplateEventCallback callback);

    private native void nativeBuildTracks(long ptr);

    private native void nativeStopExport(long ptr);
}
